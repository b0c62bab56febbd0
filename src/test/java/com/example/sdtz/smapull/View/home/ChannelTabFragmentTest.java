/*
 * Robolectric tests of the news home's 本地 channel. Each test starts the stub server, builds
 * MainActivity, selects the second top tab and waits for the visible ChannelTabFragment under the
 * 新闻 fragment. It then reads either the city feed (RecommendFragment) or a district list
 * (PolicyListFragment) and checks the rows and the intents a tap starts. The helpers share the
 * main and controller fields, which openLocal sets, so openLocal must run before opened or any
 * lifecycle call. Tests that seed the server with changed data stop that server in finally and
 * start the default one again for the tests after them.
 */
package com.example.sdtz.smapull.View.home;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.example.sdtz.smapull.Enty.News;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Main.MainActivityTest;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;
import com.example.sdtz.smapull.View.policy.PolicyListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChannelTabFragmentTest {
    /**
     * Set by openLocal; opened reads the started intents from this activity's shadow.
     */
    private MainActivity main;
    /**
     * Kept so a test can pause, stop and destroy the activity while a request is still
     * outstanding.
     */
    private ActivityController<MainActivity> controller;

    /**
     * Finds the visible child fragment of the given type under parent. The lambda returns null
     * until one is present, and the test relies on await to wait past that. Also used by
     * HomeFragmentTest.
     */
    static <T extends Fragment> T child(final Fragment parent, final Class<T> type) throws Exception {
        return StubServerSupport.await(() -> {
            // isVisible skips an instance of the same class that is hidden or not shown, so after
            // a tab switch the fragment now on screen is picked.
            for (Fragment f : parent.getChildFragmentManager().getFragments()) if (type.isInstance(f) && f.isVisible()) return type.cast(f);
            return null;
        });
    }

    /** Opens the news home's 本地 channel and returns its district tabs. */
    private ChannelTabFragment openLocal() throws Exception {
        // The storage permission is granted before setup so MainActivity starts with it in place.
        MainActivityTest.grantStorage();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.pst)).getTabAt(1).select();
        // Tab index 1 is the 本地 channel; its fragment is looked for among the children of the
        // fragment tagged 新闻.
        return child(main.getSupportFragmentManager().findFragmentByTag("新闻"), ChannelTabFragment.class);
    }

    /**
     * Waits until the list has an adapter and exactly rows entries, so the expected count is
     * checked by the wait rather than by an assertion.
     */
    private static ListView listOf(Fragment f, final int rows) throws Exception {
        final ListView list = f.getView().findViewById(R.id.list);
        StubServerSupport.await(() -> list.getAdapter() != null && list.getCount() == rows);
        return list;
    }

    private Intent opened(ListView list, int position) {
        // Clicks the row at position with no view and id 0, the way a tap reaches the list's
        // item-click listener.
        list.performItemClick(null, position, 0);
        // Each call takes the next intent started from MainActivity, or null if there is none.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void cityAndDistrictTabsListTheirNews() throws Exception {
        StubServerSupport.start();
        ChannelTabFragment local = openLocal();
        TabLayout districts = local.getView().findViewById(R.id.zhibo);
        // The default seed gives the local channel 17 district tabs.
        assertEquals(17, districts.getTabCount());
        ListView city = listOf(child(local, RecommendFragment.class), 4); // three news and the local ad
        Intent article = opened(city, 0);
        assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
        // The city feed's article carries channel 285, whereas the recommend feed's article in
        // HomeFragmentTest carries 286.
        assertEquals("1011", article.getStringExtra("id"));
        assertEquals("285", article.getStringExtra("channel"));
        districts.getTabAt(1).select(); // 奎文区
        // Selecting 奎文区 shows a PolicyListFragment in place of the city feed, and the default seed
        // gives it one row.
        ListView district = listOf(child(local, PolicyListFragment.class), 1);
        assertEquals("奎文区开展政务服务进社区", ((News) district.getItemAtPosition(0)).getTitle());
        assertEquals("1041", opened(district, 0).getStringExtra("id"));
    }

    @Test
    public void aDistrictBuiltAgainAfterLoadMorePagesOnFromItsFirstPage() throws Exception {
        // 20 newer 奎文区 items push the seed's one to page two
        StringBuilder newer = new StringBuilder();
        // Builds ids 1500 to 1519 with times 10:10 to 10:29, all for 奎文区, each line a
        // pipe-separated record in the seed's format.
        for (int i = 0; i < 20; i++)
            newer.append(1500 + i).append("|79|政务||奎文区简讯").append(i).append("|简讯。|奎文区|2025-05-09 10:")
                    .append(10 + i).append(":00|10|0||||奎文区政府|简讯。\n");
        // The 20 lines go in front of the seed's line starting 1041|, so with 20 rows a page, page
        // one holds only the new items and 1041 falls alone onto page two.
        StubServer server = StubServerSupport.startWithSeed("1041|", newer + "1041|");
        try {
            ChannelTabFragment local = openLocal();
            TabLayout districts = local.getView().findViewById(R.id.zhibo);
            districts.getTabAt(1).select(); // 奎文区
            PolicyListFragment kuiwen = child(local, PolicyListFragment.class);
            final ListView list = listOf(kuiwen, 20);
            // A pull-up loads page two, which adds only 1041, for a count of 21.
            StubServerSupport.pullUp(kuiwen.getView().findViewById(R.id.smart), list);
            StubServerSupport.await(() -> list.getCount() == 21);
            // two districts away and back: its view is built again, and its load-more asks for page two
            StubServerSupport.walk(districts, 2, 3, 2, 1);
            // After walking to tabs 2, 3, 2 and back to 1, the fragment's view is rebuilt; listOf
            // reads the new view and waits for a first page of 20.
            final ListView again = listOf(kuiwen, 20);
            StubServerSupport.pullUp(kuiwen.getView().findViewById(R.id.smart), again);
            // Waits for any change from 20, so a wrong page shows up as a failed count below
            // instead of a stall.
            StubServerSupport.await(() -> again.getCount() != 20);
            assertEquals(21, again.getCount());
            // Row 20 is the last row and must be 1041 from page two; a load-more that skipped
            // ahead would leave it out.
            assertEquals("1041", opened(again, 20).getStringExtra("id"));
        } finally {
            server.stop();
            // Restores the default stub server for the tests that follow.
            StubServerSupport.start();
        }
    }

    @Test
    public void localAdSitsAtItsPlaceAndOpensItsPage() throws Exception {
        StubServerSupport.start();
        // Four rows in the city feed: three news items and the local ad.
        ListView city = listOf(child(openLocal(), RecommendFragment.class), 4);
        assertEquals("同城生活圈", ((News) city.getItemAtPosition(2)).getTitle());
        Intent page = opened(city, 2);
        // The ad opens WebOutlinkActivity with its page address in the url extra, not the article
        // screen.
        assertEquals(WebOutlinkActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://interface.news-portal.example/stub/page/local", page.getStringExtra("url"));
    }

    /** An outlink tapped just before the screen is left: the answer that comes after opens nothing. */
    @Test
    public void outlinkAnsweredAfterTheScreenIsLeftOpensNothing() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        StubServer server = StubServerSupport.startWithSeed("1004|286|", "1004|285|"); // the vote link in the city feed
        try {
            // With 1004 moved into column 285, the city feed shows five rows.
            final ListView city = listOf(child(openLocal(), RecommendFragment.class), 5);
            int vote = 0;
            while (!"市民投票评选十佳公园".equals(((News) city.getItemAtPosition(vote)).getTitle())) vote++;
            final int row = vote;
            // The click is made first and the teardown second; the test expects the outlink's
            // answer to arrive only after pause, stop and destroy.
            StubServerSupport.answerLate(server, () -> city.performItemClick(null, row, 0), () -> controller.pause().stop().destroy());
            assertNull(StubServerSupport.opened());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    /** The local ad's answer comes after the city feed's: the ad still joins the feed at its place. */
    @Test
    public void localAdAnsweredAfterTheFeedJoinsItAtItsPlace() throws Exception {
        StubServer server = StubServerSupport.start();
        // Holds back the answer to /App/getBendi, the local ad's request, so the feed shows its
        // three news items first.
        StubServerSupport.Step release = StubServerSupport.holdBack(server, "/App/getBendi");
        ListView city = listOf(child(openLocal(), RecommendFragment.class), 3);
        // Releasing the answer must grow the list to four, with the ad at index 2, the same place
        // it takes when it answers first.
        release.run();
        StubServerSupport.await(() -> city.getCount() == 4);
        assertEquals("同城生活圈", ((News) city.getItemAtPosition(2)).getTitle());
    }

    /** The city feed has three news: the page after it is short, and load-more keeps the list. */
    @Test
    public void loadMorePastTheLastNewsKeepsTheList() throws Exception {
        StubServerSupport.start();
        RecommendFragment feed = child(openLocal(), RecommendFragment.class);
        final ListView city = listOf(feed, 4);
        // The adapter shown before load-more; the wait below ends when the list gets a new one,
        // which marks that the short page has been handled.
        final Object shown = city.getAdapter();
        StubServerSupport.pullUp(feed.getView().findViewById(R.id.smart), city);
        StubServerSupport.await(() -> city.getAdapter() != shown);
        // The short page adds nothing, and the four rows stay.
        assertEquals(4, city.getCount());
    }
}
