/*
 * Robolectric tests of VideoZhiboFragment, the live page inside MainActivity's video tab, which is
 * held by the fragment tagged 报料. livePage opens that tab through VideoTabsFragmentTest and finds
 * the page among that fragment's child fragments. It then waits until the header title, the three
 * TV channel tiles, the hot video grid and the replay list are filled. Tests tap views and read
 * the started Intent through tap, which reads the main field that livePage sets, so livePage must
 * run first. The last test runs its own seeded server and brings back the default one afterwards.
 */
package com.example.sdtz.smapull.View.video_zhibo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.Video.VideoContentActivity;
import com.example.sdtz.smapull.View.Video.VideoTabsFragmentTest;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoZhiboFragmentTest {
    private MainActivity main;

    /** The live page, the video tab's page shown first, once its sections have arrived. */
    private View livePage() throws Exception {
        main = VideoTabsFragmentTest.openVideoTab();
        View page = null;
        // The page is found by type among the child fragments; if none matches, page stays null
        // and the first findViewById on it fails.
        for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("报料").getChildFragmentManager().getFragments())
            if (f instanceof VideoZhiboFragment) page = f.getView();
        final View live = page;
        // The wait covers each part the tests read: exactly three channel tiles, at least one
        // laid-out hot grid child, at least one replay row and a non-empty header title.
        StubServerSupport.await(() -> ((ViewGroup) live.findViewById(R.id.kandianshi)).getChildCount() == 3
                && ((GridView) live.findViewById(R.id.remen)).getChildCount() > 0
                && ((ViewGroup) live.findViewById(R.id.jincai)).getChildCount() > 0
                && ((TextView) live.findViewById(R.id.zhibo_title)).length() > 0);
        return live;
    }

    /** Taps the view and returns the screen it opens. */
    private Intent tap(View view) {
        view.performClick();
        // Robolectric only records started activities; getNextStartedActivity takes the oldest
        // recorded Intent, or gives null when nothing was started, which the last test relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String title(GridView grid, int i) {
        // getChildAt counts laid-out cells only, so this needs the grid to have its children,
        // which the waits before each call ensure.
        return ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsLiveHeaderReplaysTvChannelsAndHotVideos() throws Exception {
        View live = livePage();
        assertEquals("潍坊新闻综合频道直播", ((TextView) live.findViewById(R.id.zhibo_title)).getText().toString());
        assertEquals("每晚18:30 潍坊新闻", ((TextView) live.findViewById(R.id.zhibo_littltitle)).getText().toString());
        StandardGSYVideoPlayer player = live.findViewById(R.id.detail_player);
        player.getStartButton().performClick();
        assertEquals("http://mobile.news-portal.example/stub/media/live-1.m3u8", StubServerSupport.playing(player));

        // A replay row holds its tappable view at child 0 and its title text at child 1.
        ViewGroup replay = (ViewGroup) ((ViewGroup) live.findViewById(R.id.jincai)).getChildAt(0);
        assertEquals("直播回放：新闻发布会", ((TextView) replay.getChildAt(1)).getText().toString());
        Intent article = tap(replay.getChildAt(0));
        assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1023", article.getStringExtra("id"));

        // Child 1 of the channel strip is the second tile, and its own child 0 takes the tap, so
        // this opens the second channel.
        Intent tv = tap(((ViewGroup) ((ViewGroup) live.findViewById(R.id.kandianshi)).getChildAt(1)).getChildAt(0));
        assertEquals(ZhiBoContentActivity.class.getName(), tv.getComponent().getClassName());
        assertEquals("潍坊经济生活", tv.getStringExtra("title"));

        GridView hot = live.findViewById(R.id.remen);
        assertEquals(4, hot.getCount());
        assertEquals("微视：早安潍坊", title(hot, 0));
        // performItemClick with position 1 and id 0 calls the grid's item listener as a tap on the
        // second cell would, which opens the second hot video.
        hot.performItemClick(hot.getChildAt(1), 1, 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("微视：潍坊美食", video.getStringExtra("title"));
    }

    @Test
    public void nextFourShowsTheFollowingHotVideos() throws Exception {
        View live = livePage();
        live.findViewById(R.id.refer).performClick();
        final GridView hot = live.findViewById(R.id.remen);
        // The second page holds only two videos, and the wait checks that count both in the
        // adapter and among the laid-out children before reading cell 0.
        StubServerSupport.await(() -> hot.getCount() == 2 && hot.getChildCount() == 2);
        assertEquals("微视：富华游乐园", title(hot, 0));
        // past the column's end it starts again from the first four
        live.findViewById(R.id.refer).performClick();
        StubServerSupport.await(() -> hot.getCount() == 4 && hot.getChildCount() == 4);
        assertEquals("微视：早安潍坊", title(hot, 0));
    }

    @Test
    public void backOnTheVideoTabTvChannelsShowOnce() throws Exception {
        livePage();
        TabWidget bottom = ((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget();
        // Switching to bottom tab 0 and back to tab 2 shows the live page a second time;
        // idleMainLooper runs the queued tab change before the strip is looked up.
        bottom.getChildTabViewAt(0).performClick();
        bottom.getChildTabViewAt(2).performClick();
        ShadowLooper.idleMainLooper();
        final ViewGroup tv = main.findViewById(R.id.kandianshi);
        StubServerSupport.await(() -> tv.getChildCount() > 0);
        // Three, not six: the tiles from the first showing must not be kept next to new ones.
        assertEquals(3, tv.getChildCount());
    }

    @Test
    public void radioIconsOpenTheirStations() throws Exception {
        final View live = livePage();
        // the stations come in their own answer; until it is in, a tap has nothing to open
        Intent first = StubServerSupport.await(() -> {
            try {
                return tap(live.findViewById(R.id.ting1));
            } catch (IndexOutOfBoundsException notYet) {
                return null;
            }
        });
        assertEquals("潍坊新闻广播", first.getStringExtra("title"));
        assertEquals("潍坊经济广播", tap(live.findViewById(R.id.ting2)).getStringExtra("title"));
        Intent third = tap(live.findViewById(R.id.ting3));
        assertEquals(ZhiBoContentActivity.class.getName(), third.getComponent().getClassName());
        assertEquals("潍坊交通广播", third.getStringExtra("title"));
    }

    @Test
    public void eachButtonOpensItsScreen() throws Exception {
        View live = livePage();
        // Each button's Intent is checked for its screen and for the extra that picks its content:
        // node_id for the two live lists, channel for the video lists.
        Intent hotLive = tap(live.findViewById(R.id.rdzb));
        assertEquals(RmZhiboTabActivity.class.getName(), hotLive.getComponent().getClassName());
        assertEquals("1", hotLive.getStringExtra("node_id"));
        assertEquals(KanTVActivity.class.getName(), tap(live.findViewById(R.id.kds)).getComponent().getClassName());
        Intent radio = tap(live.findViewById(R.id.tgb));
        assertEquals(RmZhiboActivity.class.getName(), radio.getComponent().getClassName());
        assertEquals("2", radio.getStringExtra("node_id"));
        assertEquals("81", tap(live.findViewById(R.id.spxw)).getStringExtra("channel"));
        Intent shortVideos = tap(live.findViewById(R.id.dsp));
        assertEquals(DuanShiPinActivity.class.getName(), shortVideos.getComponent().getClassName());
        assertEquals("297", shortVideos.getStringExtra("channel"));
        assertEquals("81", tap(live.findViewById(R.id.moreVideo)).getStringExtra("channel"));
        Intent topic = tap(live.findViewById(R.id.head_iamge));
        assertEquals(WebContentActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals("http://interface.news-portal.example/stub/page/zhuanti", topic.getStringExtra("url"));
    }

    @Test
    public void withTwoStationsTheIconOfAThirdOpensNothing() throws Exception {
        StubServerSupport.start();
        // startWithSeed gives a server of its own, which the finally block stops before start()
        // brings back the default one for the tests that follow.
        StubServer server = StubServerSupport.startWithSeed("13|2|潍坊经济广播", "13|9|潍坊经济广播");
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(2).performClick();
            ShadowLooper.idleMainLooper();
            // Drops the Intents recorded while the main screen and its tab opened, so the first
            // one that tap reads is the icon's.
            shadowOf(main).clearNextStartedActivities();
            View page = null;
            for (Fragment f : main.getSupportFragmentManager().findFragmentByTag("报料").getChildFragmentManager().getFragments())
                if (f instanceof VideoZhiboFragment) page = f.getView();
            final View live = page;
            Intent second = StubServerSupport.await(() -> {
                try {
                    return tap(live.findViewById(R.id.ting3));
                } catch (IndexOutOfBoundsException notYet) {
                    return null;
                }
            });
            assertEquals("潍坊交通广播", second.getStringExtra("title"));
            // ting2 has no station behind it here; getNextStartedActivity gives null because the
            // ting3 Intent was already taken.
            assertNull(tap(live.findViewById(R.id.ting2)));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
