package com.example.sdtz.smapull.Main;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Main.MainActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
    @Test
    public void savedChannelTabListsItsColumnAndOpensAnArticle() throws Exception {
        StubServerSupport.start();
        // the channel list as the channel editor saves it: six fixed channels, then 新闻 (column 46)
        RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE).edit()
                .putString("Menu", "[{\"id\":\"1\",\"name\":\"推荐\"},{\"id\":\"3\",\"name\":\"本地\"},{\"id\":\"11\",\"name\":\"政情\"},"
                        + "{\"id\":\"12\",\"name\":\"公益\"},{\"id\":\"10\",\"name\":\"活动\"},{\"id\":\"7\",\"name\":\"专题\"},"
                        + "{\"id\":\"46\",\"name\":\"新闻\"}]").commit();
        MainActivityTest.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.pst)).getTabAt(6).select();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("新闻");
        final MenuFragment menu = StubServerSupport.await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) if (f instanceof MenuFragment) return (MenuFragment) f;
            return null;
        });
        final ListView list = menu.getView().findViewById(R.id.list);
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("潍坊港新航线首航", title.getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1021", open.getStringExtra("id"));
        assertEquals("46", open.getStringExtra("channel"));
    }
}
