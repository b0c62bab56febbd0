/*
 * Robolectric tests of the recommend feed, the news home's first channel. openFeed builds
 * MainActivity, finds the visible HomeFragment under the 新闻 fragment and waits for the list to
 * fill. The tests then tap rows, the banner, header buttons and the video strip, and check the
 * intents MainActivity starts. The fields main, controller, home and list are set by openFeed and
 * read by row, started and every test, so openFeed must run first. Refresh is triggered by taking
 * SwipeRefreshLayout's private mListener through reflection and calling onRefresh on it, and tests
 * with seeded data restore the default stub server in finally.
 */
package com.example.sdtz.smapull.View.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.Main.GongjiaoActivity;
import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.Jiaofei.JiaofeiActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.Login.LoginActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Main.MainActivityTest;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.video_zhibo.KanTVActivity;
import com.example.sdtz.smapull.View.video_zhibo.RmZhiboTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private MainActivity main;
    /**
     * Kept so the late-answer test can pause, stop and destroy the screen.
     */
    private ActivityController<MainActivity> controller;
    private HomeFragment home;
    /**
     * The feed list; its first child view holds the banner and the header buttons.
     */
    private ListView list;

    /** Opens the main screen and waits for the recommend feed (the news home's first channel) to show its news. */
    private void openFeed() throws Exception {
        MainActivityTest.grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        home = ChannelTabFragmentTest.child(main.getSupportFragmentManager().findFragmentByTag("新闻"), HomeFragment.class);
        list = home.getView().findViewById(R.id.list);
        // A count above one means rows beyond the first have arrived.
        StubServerSupport.await(() -> list.getCount() > 1);
    }

    /**
     * Returns the first position whose item is a News with exactly this title, skipping items of
     * other types.
     */
    private int row(String title) {
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) instanceof News && title.equals(((News) list.getItemAtPosition(i)).getTitle())) return i;
        // A missing row fails with the title in the message instead of returning an index the
        // caller would misuse.
        throw new AssertionError("no row " + title);
    }

    private Intent started() {
        // Robolectric's getNextStartedActivity removes the intent it returns, so each call sees
        // the next one, or null.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void feedListsTheNewsAndOpensAnArticle() throws Exception {
        StubServerSupport.start();
        openFeed();
        list.performItemClick(null, row("寿光蔬菜博览会吸引客商"), 0);
        Intent open = started();
        assertEquals(MainContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", open.getStringExtra("id"));
        // The recommend feed's article carries channel 286 along with its id.
        assertEquals("286", open.getStringExtra("channel"));
    }

    @Test
    public void outlinkRowAsksForLoginThenOpensWithTheUser() throws Exception {
        StubServerSupport.start();
        openFeed();
        list.performItemClick(null, row("市民投票评选十佳公园"), 0);
        // With no user logged in, the outlink row opens LoginActivity; await is used because that
        // start can come after the click returns.
        assertEquals(LoginActivity.class.getName(), StubServerSupport.await(this::started).getComponent().getClassName());
        StubServerSupport.login("wfuser", "123456");
        // Clears the intents started by the login flow so started returns the outlink's own
        // intent.
        shadowOf(main).clearNextStartedActivities(); // the login screen's own next screen
        list.performItemClick(null, row("市民投票评选十佳公园"), 0);
        Intent open = StubServerSupport.await(this::started);
        assertEquals(WebOutlinkActivity.class.getName(), open.getComponent().getClassName());
        // The url carries the logged-in user's id and the percent-encoded display name 潍坊网友 in its
        // query.
        assertTrue(open.getStringExtra("url").startsWith("http://toupiao.example/index.php/AppInteger?userId=1&userName=" + Uri.encode("潍坊网友") + "&"));
    }

    @Test
    public void outlinkAnsweredAfterTheScreenIsLeftOpensNothing() throws Exception {
        StubServer server = StubServerSupport.start();
        openFeed();
        // The screen is torn down before the outlink's answer arrives, and the test expects opened
        // to report no started screen.
        StubServerSupport.answerLate(server, () -> list.performItemClick(null, row("市民投票评选十佳公园"), 0), () -> controller.pause().stop().destroy());
        assertNull(StubServerSupport.opened());
    }

    @Test
    public void slideAdAndHeaderButtonsOpenTheirScreens() throws Exception {
        StubServerSupport.start();
        openFeed();
        View head = list.getChildAt(0);
        // The banner's first child holds the slide views.
        ViewGroup slides = (ViewGroup) ((ViewGroup) head.findViewById(R.id.banner)).getChildAt(0);
        slides.getChildAt(0).performClick();
        // The first slide opens article 1021.
        assertEquals("1021", started().getStringExtra("id"));
        // topAddress only becomes visible once its ad has loaded, so the test waits for it before
        // clicking.
        StubServerSupport.await(() -> head.findViewById(R.id.topAddress).getVisibility() == View.VISIBLE);
        head.findViewById(R.id.topAddress).performClick();
        Intent ad = started();
        assertEquals(GongjiaoActivity.class.getName(), ad.getComponent().getClassName());
        // The top ad opens GongjiaoActivity with the kite page in the url extra.
        assertEquals("http://interface.news-portal.example/stub/page/kite", ad.getStringExtra("url"));
        // Parallel arrays: buttons[i] must open screens[i], so a new button needs its screen at
        // the same index.
        int[] buttons = {R.id.zhiboview, R.id.dianbo, R.id.minsheng, R.id.baoliao, R.id.jiaofei};
        Class<?>[] screens = {RmZhiboTabActivity.class, KanTVActivity.class, WebContentActivity.class, BaoliaoActivity.class, JiaofeiActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            head.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        head.findViewById(R.id.gongjiao).performClick();
        // The bus screen starts only after a reply, hence the wait; its url extra is the bus page.
        Intent bus = StubServerSupport.await(this::started);
        assertEquals(GongjiaoActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("http://interface.news-portal.example/stub/page/gong", bus.getStringExtra("url"));
    }

    @Test
    public void videoStripOpensThePagerWithEachVideosCover() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // two videos with one cover
        StubServer server = StubServerSupport.startWithSeed("dance.png|dance.mp4", "police.png|dance.mp4");
        try {
            openFeed();
            // Builds row 4 of the adapter afresh on each try until its group holds more than one
            // child, that is, both videos.
            ViewGroup strip = StubServerSupport.await(() -> {
                View v = list.getAdapter().getView(4, null, list);
                ViewGroup g = v.findViewById(R.id.group);
                return g != null && g.getChildCount() > 1 ? g : null;
            });
            strip.getChildAt(1).performClick();
            Intent video = started();
            assertEquals(LittleVideoActivity.class.getName(), video.getComponent().getClassName());
            // the tapped video's page gets the tapped video's cover
            int page = video.getStringArrayListExtra("dianshiList").indexOf(video.getStringExtra("id"));
            assertEquals(video.getStringExtra("url"), video.getStringArrayListExtra("imagesList").get(page));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void anInlineAdAfterTheTopAdShowsInTheFeedAfterARefresh() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // a second main ad after the seed's top one, placed inline at row 2
        String top = "1|main|风筝会直播入口|ad-main.png|http://interface.news-portal.example/stub/page/kite|top|0|1\n";
        // Keeps the seed's top ad line and appends a second main ad whose place field is 2 instead
        // of top.
        StubServer server = StubServerSupport.startWithSeed(top, top + "5|main|同城便民|ad-local.png|http://interface.news-portal.example/stub/page/local|2|0|1\n");
        try {
            openFeed();
            SwipeRefreshLayout layout = home.getView().findViewById(R.id.smart);
            // The refresh listener is read from SwipeRefreshLayout's private mListener field and
            // called directly, bypassing the swipe gesture; this depends on the support library's
            // field name.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
            // The check is the wait itself: it passes once 同城便民 shows as a News row after the
            // refresh.
            StubServerSupport.await(() -> {
                for (int i = 0; i < list.getCount(); i++)
                    if (list.getItemAtPosition(i) instanceof News && "同城便民".equals(((News) list.getItemAtPosition(i)).getTitle())) return true;
                return false;
            });
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void pullDownAndPullUpBringMoreNews() throws Exception {
        // a longer feed than the seed's: 40 older news in the recommend column
        StringBuilder older = new StringBuilder();
        // Ids 2000 to 2039, all in column 286 and dated earlier than the seed, are inserted before
        // the seed's @contribute line.
        for (int i = 0; i < 40; i++)
            older.append(2000 + i).append("|286|推荐||往期新闻").append(i).append("|往期。|往期|2025-04-01 08:00:00|10|0||||潍坊新闻网|往期。\n");
        StubServer server = StubServerSupport.startWithSeed("@contribute ", older + "@contribute ");
        try {
            openFeed();
            int first = list.getCount();
            SwipeRefreshLayout layout = home.getView().findViewById(R.id.smart);
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
            // The refresh must grow the list, and 往期新闻15 then has to be among the rows.
            StubServerSupport.await(() -> list.getCount() > first);
            row("往期新闻15"); // the second page of 20
            int refreshed = list.getCount();
            // A pull-up must add rows again, bringing in 往期新闻35 from the next page.
            StubServerSupport.pullUp(layout, list);
            StubServerSupport.await(() -> list.getCount() > refreshed);
            row("往期新闻35"); // and the third
            assertTrue(list.getCount() > refreshed);
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
