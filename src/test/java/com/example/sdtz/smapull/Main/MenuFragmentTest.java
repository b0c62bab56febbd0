/*
 * Tests the news tab's channel list. open() saves a channel list of six fixed channels plus one
 * chosen channel to the "wfconfig" preferences and starts MainActivity. It then selects tab index
 * 6 and polls the "新闻" fragment's child fragments until a MenuFragment exists. The tests check a
 * row's title and the extras its tap starts, that a load-more page is not kept for the next start,
 * and that a tap made during a pull-down still opens its article.
 */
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
    /** Opens the news tab on the channel (id, name) that the channel editor saved after the six fixed ones. */
    private static MenuFragment open(String id, String name) throws Exception {
        // The list is written before MainActivity is built, so its tabs come from this list.
        RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE).edit()
                .putString("Menu", "[{\"id\":\"1\",\"name\":\"推荐\"},{\"id\":\"3\",\"name\":\"本地\"},{\"id\":\"11\",\"name\":\"政情\"},"
                        + "{\"id\":\"12\",\"name\":\"公益\"},{\"id\":\"10\",\"name\":\"活动\"},{\"id\":\"7\",\"name\":\"专题\"},"
                        + "{\"id\":\"" + id + "\",\"name\":\"" + name + "\"}]").commit();
        MainActivityTest.grantStorage();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.pst)).getTabAt(6).select();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("新闻");
        // The lambda returns null until the fragment is added, which keeps await polling; await
        // then returns the fragment.
        return StubServerSupport.await(() -> {
            for (Fragment f : home.getChildFragmentManager().getFragments()) if (f instanceof MenuFragment) return (MenuFragment) f;
            return null;
        });
    }

    @Test
    public void savedChannelTabListsItsColumnAndOpensAnArticle() throws Exception {
        StubServerSupport.start();
        final MenuFragment menu = open("46", "新闻");
        final ListView list = menu.getView().findViewById(R.id.list);
        // Channel "46" starts with three rows.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        TextView title = list.getAdapter().getView(0, null, list).findViewById(R.id.title);
        assertEquals("潍坊港新航线首航", title.getText().toString());
        // Tapping row 0 must start MainContentActivity with that row's article id and the channel
        // id as extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(menu.getActivity()).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1021", open.getStringExtra("id"));
        assertEquals("46", open.getStringExtra("channel"));
    }

    @Test
    public void aLaterStartShowsTheFirstPageAfterALoadMore() throws Exception {
        StubServerSupport.start();
        MenuFragment menu = open("297", "拍客");
        final ListView list = menu.getView().findViewById(R.id.list);
        // Channel "297" fills a first page of 20 rows, and pulling up adds two more for 22.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        StubServerSupport.pullUp(menu.getView().findViewById(R.id.smart), list);
        StubServerSupport.await(() -> list.getAdapter().getCount() == 22);
        // the next start shows the saved list at once: page one, not the two of the load-more
        assertEquals(20, ((ListView) open("297", "拍客").getView().findViewById(R.id.list)).getAdapter().getCount());
    }

    @Test
    public void aRowTappedWhileRefreshingOpensItsArticle() throws Exception {
        StubServerSupport.start();
        final MenuFragment menu = open("46", "新闻");
        final ListView list = menu.getView().findViewById(R.id.list);
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The tap follows the pull-down with no wait for the refresh, and it must still read the
        // row's article id.
        StubServerSupport.pullDown(menu.getView().findViewById(R.id.smart));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent open = shadowOf(menu.getActivity()).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1021", open.getStringExtra("id"));
    }
}
