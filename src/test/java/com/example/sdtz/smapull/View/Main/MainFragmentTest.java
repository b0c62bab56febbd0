/*
 * Tests the news home inside the main screen: its channel tabs, weather, header buttons, channel
 * editing and the news tab returning to the first channel. tabs() reads the channel strip as one
 * space-separated string and shown() finds the page the pager holds at a position, so each test
 * compares tab titles and page arguments. The editing test seeds the saved menu before the
 * activity is built, opens the editor for a result, changes it there and delivers the result back
 * to the main screen.
 */
package com.example.sdtz.smapull.View.Main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.EditMenuActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.Search.SearchActivity;
import com.example.sdtz.smapull.View.home.ChannelTabFragment;
import com.example.sdtz.smapull.View.Weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {
    static String tabs(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.pst);
        StringBuilder s = new StringBuilder();
        // Each title is followed by a space and trim() drops the last one, so six tabs give six
        // words separated by single spaces.
        for (int i = 0; i < tabs.getTabCount(); i++) s.append(tabs.getTabAt(i).getText()).append(' ');
        return s.toString().trim();
    }

    static String started(Activity activity) {
        // Returns the class of the next started activity and removes it from the queue, so
        // successive calls see successive launches.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsChannelsWeatherAndItsButtons() throws Exception {
        StubServerSupport.start();
        MainActivityTest.grantStorage();
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("推荐 本地 政情 公益 活动 专题", tabs(main));
        final TextView weather = main.findViewById(R.id.weather);
        // The weather text is taken as loaded once it ends with ℃.
        StubServerSupport.await(() -> weather.getText().toString().endsWith("℃"));
        assertEquals("20℃", weather.getText().toString());
        // Each button is followed by started(), which pops its launch, so the three checks read
        // the three launches in order.
        main.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
        main.findViewById(R.id.baoliao).performClick();
        assertEquals(BaoliaoActivity.class.getName(), started(main));
        main.findViewById(R.id.yun).performClick();
        assertEquals(WeatherActivity.class.getName(), started(main));
    }

    /** The page the pager shows at position, among the news home's child fragments. */
    static Fragment shown(MainActivity main, int position) {
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("新闻");
        // The pager's pages are child fragments of the 新闻 fragment, tagged
        // "android:switcher:<pager id>:<position>".
        return home.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp + ":" + position);
    }

    @Test
    public void channelEditsRebuildTheTabsWithTheirOwnPages() throws Exception {
        StubServerSupport.start();
        MainActivityTest.grantStorage();
        // The saved menu is written before the activity is built, so the strip starts with these
        // eight channels.
        RuntimeEnvironment.getApplication().getSharedPreferences("wfconfig", Context.MODE_PRIVATE).edit()
                .putString("Menu", "[{\"id\":\"1\",\"name\":\"推荐\"},{\"id\":\"3\",\"name\":\"本地\"},{\"id\":\"11\",\"name\":\"政情\"},"
                        + "{\"id\":\"12\",\"name\":\"公益\"},{\"id\":\"10\",\"name\":\"活动\"},{\"id\":\"7\",\"name\":\"专题\"},"
                        + "{\"id\":\"162\",\"name\":\"汽车\"},{\"id\":\"149\",\"name\":\"房产\"}]").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout strip = main.findViewById(R.id.pst);
        strip.getTabAt(6).select();
        ShadowLooper.idleMainLooper();
        // Tab 6 is the seventh channel, whose id in the saved menu is 162.
        assertEquals("162", shown(main, 6).getArguments().getString("id"));
        // both channel pages are opened, then left: the pager detaches them
        strip.getTabAt(7).select();
        strip.getTabAt(0).select();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.add).performClick();
        // The add button starts the editor for a result; the recorded intent is used both to build
        // the editor and to return the result.
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        ActivityController<EditMenuActivity> editor = Robolectric.buildActivity(EditMenuActivity.class, forResult.intent).setup();
        GridView mine = editor.get().findViewById(R.id.userGridView);
        // User grid position 6 holds 汽车, so clicking it removes that channel.
        mine.performItemClick(mine.getChildAt(6), 6, 6); // 汽车 leaves
        GridView other = editor.get().findViewById(R.id.otherGridView);
        other.performItemClick(other.getChildAt(3), 3, 3); // 新闻 joins
        // Runs main-looper tasks posted within the next second, letting the editor finish the
        // moves before back is pressed.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        editor.get().findViewById(R.id.back).performClick();
        // The result is RESULT_CANCELED with no data, yet the tabs below must show the edited
        // list.
        shadowOf(main).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
        // With 汽车 removed, 房产 moves from position 7 to 6 and 新闻 is added at 7.
        assertEquals("推荐 本地 政情 公益 活动 专题 房产 新闻", tabs(main));
        ShadowLooper.idleMainLooper();
        // Position 1 is asserted to be a ChannelTabFragment after the rebuild.
        assertTrue(shown(main, 1) instanceof ChannelTabFragment);
        strip.getTabAt(7).select();
        ShadowLooper.idleMainLooper();
        // Positions 6 and 7 must hold the pages of their new channels, ids 149 and 46, not pages
        // left over from before the edit.
        assertEquals("149", shown(main, 6).getArguments().getString("id"));
        assertEquals("46", shown(main, 7).getArguments().getString("id"));
    }

    @Test
    public void newsTabClickReturnsToTheFirstChannel() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.pst);
        // A channel other than the first is selected before the news tab is pressed.
        tabs.getTabAt(2).select();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
