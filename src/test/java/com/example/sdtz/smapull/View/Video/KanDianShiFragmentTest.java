/*
 * Robolectric tests open the video tab of the main screen and check its "看电视" page with four
 * sub-tabs (TV groups, video news, short videos, small videos) and its radio page. They check the
 * rows loaded from the stub server, the intents that row taps start, and how pull-down refresh and
 * pull-up load-more change each list. subTab opens the video tab, selects the first top tab, finds
 * the KanDianShiFragment page, selects one of its sub-tabs and returns that sub-tab's fragment;
 * fragment finds pager children by their tag suffix, and row polls until a row is laid out. Tests
 * that need other server data start a seeded StubServer and, in finally, stop it and call
 * StubServerSupport.start so that later tests get the default data again.
 */
package com.example.sdtz.smapull.View.Video;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.DianboContent.DianboContentActivity;
import com.example.sdtz.smapull.View.LittleVideo.LittleVideoActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Radio.DianboListFragment;
import com.example.sdtz.smapull.Zhibo.ZhiBoContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class KanDianShiFragmentTest {
    /**
     * Set by subTab or by a test that opens the video tab itself; tests read the intents that row
     * taps start from this activity, so one of those calls must run first.
     */
    private MainActivity main;

    /** The video tab's "看电视" page (KanDianShiFragment) with its sub-tab at the given index selected. */
    private Fragment subTab(int index) throws Exception {
        main = VideoTabsFragmentTest.openVideoTab();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(0).select();
        // Idling the main looper runs the tab switch and its fragment transactions, so the page
        // can be found in the fragment manager afterwards.
        ShadowLooper.idleMainLooper();
        // The page holding the sub-tabs is the KanDianShiFragment at pager page 0 inside the
        // fragment tagged "报料".
        final Fragment kan = fragment(main.getSupportFragmentManager().findFragmentByTag("报料"), KanDianShiFragment.class, 0);
        ((TabLayout) kan.getView().findViewById(R.id.tabLayout)).getTabAt(index).select();
        ShadowLooper.idleMainLooper();
        // Any Fragment type is accepted, because each sub-tab is a different class; callers read
        // views from it or look the page up again with its own type.
        return fragment(kan, Fragment.class, index);
    }

    /** The child of parent's pager at the given page. */
    private static <T extends Fragment> T fragment(Fragment parent, Class<T> type, int page) {
        // A pager child is matched by its tag ending in a colon and the page index, so page 1
        // matches a tag ending ":1" but not one ending ":11"; the type check is needed as well.
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f) && f.getTag().endsWith(":" + page)) return type.cast(f);
        // This fails the test when no child of that type exists at that page, for example when the
        // pager has not created the page yet.
        throw new AssertionError("no page " + page);
    }

    /** The given list's row at position once the list shows more than position rows. */
    private static View row(final AbsListView list, final int position) throws Exception {
        // Polls until the adapter holds more than position items and that many row views are laid
        // out; getChildAt counts views on screen, so position equals the adapter position only
        // while the list is scrolled to the top.
        return StubServerSupport.await(() -> list.getCount() > position && list.getChildCount() > position ? list.getChildAt(position) : null);
    }

    private static String title(View row) {
        return ((TextView) row.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void showsTvGroupsVideoNewsShortVideosAndSmallVideos() throws Exception {
        Fragment tv = subTab(0);
        TabLayout tabs = tv.getParentFragment().getView().findViewById(R.id.tabLayout);
        // The four labels are joined into one string, so a failure shows all of them together.
        assertEquals("看电视 视频新闻 短视频 小视频", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText()
                + " " + tabs.getTabAt(2).getText() + " " + tabs.getTabAt(3).getText());
        assertEquals("WFTV-1", title(row((AbsListView) tv.getView().findViewById(R.id.list), 0)));
        // the video news start with the pinned item of column 287
        ListView news = fragment(tv.getParentFragment(), VideoFragment.class, 1).getView().findViewById(R.id.list);
        assertEquals("潍坊新闻 5月10日", title(row(news, 0)));
        assertEquals("微视：早安潍坊", title(row(news, 1)));
        // The short-video page is reached by selecting its tab and idling, so that its fragment
        // and view exist before the lookup.
        tabs.getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        AbsListView shortVideos = fragment(tv.getParentFragment(), UserVideoListFragment.class, 2).getView().findViewById(R.id.listview);
        assertEquals("拍客：风筝放飞瞬间", title(row(shortVideos, 0)));
        tabs.getTabAt(3).select();
        ShadowLooper.idleMainLooper();
        AbsListView small = fragment(tv.getParentFragment(), VideoGridFragment.class, 3).getView().findViewById(R.id.list);
        // Only waits until the grid has loaded; the row view itself is not used.
        row(small, 0);
        String titles = "";
        // Titles are read from the adapter items rather than from row views, so items beyond the
        // laid-out tiles count too; the trailing semicolon stops a longer title that merely begins
        // with a wanted one from matching.
        for (int i = 0; i < small.getCount(); i++) titles += ((Dianshi) small.getItemAtPosition(i)).getTitle() + ";";
        assertTrue(titles, titles.contains("暴雨中的交警;") && titles.contains("广场舞大赛;"));
    }

    @Test
    public void tvGroupEntryOpensItsProgrammes() throws Exception {
        Fragment tv = subTab(0);
        View group = row((AbsListView) tv.getView().findViewById(R.id.list), 0);
        // Each TV group row holds its own grid of entries, and the click goes to the first entry's
        // icon.
        AbsListView entries = group.findViewById(R.id.grid_fuwu);
        row(entries, 0).findViewById(R.id.im_ic).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(DianboContentActivity.class.getName(), open.getComponent().getClassName());
        // The id "53" and head "潍坊新闻" come from the stub data for the first group's first entry.
        assertEquals("53", open.getStringExtra("id"));
        assertEquals("潍坊新闻", open.getStringExtra("head"));
    }

    @Test
    public void radioTabRowOpensTheLivePlayer() throws Exception {
        main = VideoTabsFragmentTest.openVideoTab();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        // The radio list is a DianboListFragment at page 2 of the same "报料" pager, reached from
        // top tab 2 rather than through subTab.
        DianboListFragment radio = fragment(main.getSupportFragmentManager().findFragmentByTag("报料"), DianboListFragment.class, 2);
        ListView list = radio.getView().findViewById(R.id.list);
        assertEquals("潍坊交通广播", title(row(list, 1)));
        // Row 1, the second row, is the traffic station checked above; its title and id "12" go
        // into the live player's intent.
        list.performItemClick(row(list, 1), 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ZhiBoContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("潍坊交通广播", open.getStringExtra("title"));
        assertEquals("12", open.getStringExtra("id"));
    }

    @Test
    public void videoNewsRowOpensItsVideoAndRefreshWithoutMoreSaysSo() throws Exception {
        Fragment news = subTab(1);
        ListView list = news.getView().findViewById(R.id.list);
        list.performItemClick(row(list, 0), 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("潍坊新闻 5月10日", open.getStringExtra("title"));
        // A pull-down refresh that finds nothing new shows the toast awaited next.
        StubServerSupport.pullDown(news.getView().findViewById(R.id.smart));
        StubServerSupport.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
        // Seven is the pinned item plus the six videos of the first page, unchanged by the empty
        // refresh.
        assertEquals(7, list.getCount());
    }

    /** Selects the given sub-tabs of page's parent one after another, as a user stepping through them. */
    private static void walk(Fragment page, int... tabs) {
        StubServerSupport.walk(page.getParentFragment().getView().findViewById(R.id.tabLayout), tabs);
    }

    @Test
    public void videoNewsPullDownPinsItsItemOnceAndTheViewComesBackFromTheFirstPage() throws Exception {
        Fragment news = subTab(1);
        final ListView list = news.getView().findViewById(R.id.list);
        // Waits for the first load to finish before the seeded server replaces the default one.
        StubServerSupport.await(() -> list.getCount() == 7);
        // the column now has 20 older videos too
        StringBuilder older = new StringBuilder();
        for (int i = 0; i < 20; i++)
            older.append(3000 + i).append("|81|微视||往期微视").append(i).append("|往期。|往期|2025-04-01 08:00:00|10|0|ws1.png|ws1.mp4||潍坊电视台|往期。\n");
        StubServer server = StubServerSupport.startWithSeed("1091|81|", older + "1091|81|");
        try {
            // A refresh installs a new adapter, so awaiting a different adapter object tells that
            // the refreshed data is in place.
            final Object adapter = list.getAdapter();
            StubServerSupport.pullDown(news.getView().findViewById(R.id.smart));
            StubServerSupport.await(() -> list.getAdapter() != adapter);
            // the pinned item once, the 6 videos from offset 20, the 6 shown before
            assertEquals("潍坊新闻 5月10日", ((Dianshi) list.getItemAtPosition(0)).getTitle());
            assertEquals(13, list.getCount());
            // Stepping two sub-tabs away and back rebuilds the page's view, which must then load
            // from the first page again.
            walk(news, 2, 3, 2, 1);
            ListView again = news.getView().findViewById(R.id.list);
            assertEquals("微视：早安潍坊", title(row(again, 1)));
            // 21 is the pinned item plus twenty videos, a full first page now that the column
            // holds the older videos.
            assertEquals(21, again.getCount());
        } finally {
            // Runs even when an assertion fails, so that the default server is back for the next
            // test.
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void shortVideosLoadMoreAppendsTheNextPage() throws Exception {
        Fragment shortVideos = subTab(2);
        final ListView list = shortVideos.getView().findViewById(R.id.listview);
        row(list, 0);
        // Twenty rows make up the first page of short videos; a pull-up then appends the two on
        // the next page.
        assertEquals(20, list.getCount());
        StubServerSupport.pullUp(shortVideos.getView().findViewById(R.id.smart), list);
        StubServerSupport.await(() -> list.getCount() == 22);
        assertEquals("拍客：随手拍第2期", ((Dianshi) list.getItemAtPosition(20)).getTitle());
        // two sub-tabs away and back: the page's view is built again, from the first page
        walk(shortVideos, 1, 0, 1, 2);
        AbsListView again = shortVideos.getView().findViewById(R.id.listview);
        assertEquals("拍客：风筝放飞瞬间", title(row(again, 0)));
        assertEquals(20, again.getCount());
    }

    @Test
    public void shortVideoTapAfterRefreshOpensTheRowShown() throws Exception {
        Fragment shortVideos = subTab(2);
        final ListView list = shortVideos.getView().findViewById(R.id.listview);
        row(list, 0);
        StubServerSupport.pullDown(shortVideos.getView().findViewById(R.id.smart));
        StubServerSupport.await(() -> list.getCount() == 22);
        // The count already holds 22, but row 0 may still be the view laid out before the refresh;
        // idling lets the list lay out the new rows first.
        ShadowLooper.idleMainLooper();
        View first = row(list, 0);
        assertEquals("拍客：随手拍第1期", title(first));
        list.performItemClick(first, 0, 0);
        // The started intent carries the tapped row's title, so the click is mapped to the row now
        // shown and not to the row held there before the refresh.
        assertEquals("拍客：随手拍第1期", shadowOf(main).getNextStartedActivity().getStringExtra("title"));
        // a second pull-down finds no more: the rows pulled down before keep their order
        final Object adapter = list.getAdapter();
        StubServerSupport.pullDown(shortVideos.getView().findViewById(R.id.smart));
        // The second refresh also swaps the adapter, and the count staying at 22 shows that
        // nothing was added twice.
        StubServerSupport.await(() -> list.getAdapter() != adapter);
        assertEquals("拍客：随手拍第1期", ((Dianshi) list.getItemAtPosition(0)).getTitle());
        assertEquals(22, list.getCount());
    }

    @Test
    public void smallVideoTileOpensThePagerAtThatVideo() throws Exception {
        Fragment small = subTab(3);
        AbsListView grid = small.getView().findViewById(R.id.list);
        grid.performItemClick(row(grid, 1), 1, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LittleVideoActivity.class.getName(), open.getComponent().getClassName());
        String id = ((Dianshi) grid.getItemAtPosition(1)).getId();
        assertEquals(id, open.getStringExtra("id"));
        // The "int" extra carries the tapped position, so the pager opens at tile 1.
        assertEquals(1, open.getIntExtra("int", -1));
        // The id list is in grid order, so index 1 holds the tapped video's id.
        assertEquals(id, open.getStringArrayListExtra("dianshiList").get(1));
        // two videos with one cover: each id still comes with its own cover
        StubServer server = StubServerSupport.startWithSeed("dance.png|dance.mp4", "police.png|dance.mp4");
        try {
            final Object adapter = grid.getAdapter();
            StubServerSupport.pullDown(small.getView().findViewById(R.id.smart));
            StubServerSupport.await(() -> grid.getAdapter() != adapter);
            grid.performItemClick(row(grid, 1), 1, 0);
            open = shadowOf(main).getNextStartedActivity();
            // The cover sent at index 1 must be that tile's own class image, even though two
            // videos now share one file.
            assertEquals(((Dianshi) grid.getItemAtPosition(1)).getClassImage(), open.getStringArrayListExtra("imagesList").get(1));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void smallVideosComeBackFromTheFirstPageAfterLoadMore() throws Exception {
        Fragment small = subTab(3);
        final AbsListView grid = small.getView().findViewById(R.id.list);
        // Waits for at least two tiles before the server is swapped.
        row(grid, 1);
        // 20 older small videos too
        StringBuilder older = new StringBuilder();
        for (int i = 0; i < 20; i++)
            older.append(6000 + i).append("|2|1|往期小视频").append(i).append("|往期。|2025-04-01 08:00:00|1|police.png|police.mp4|1|13800000001|高新区\n");
        StubServer server = StubServerSupport.startWithSeed("5102|2|", older + "5102|2|");
        try {
            StubServerSupport.pullUp(small.getView().findViewById(R.id.smart), grid);
            // The pull-up reaches the seeded server, and the grid grows to four items.
            StubServerSupport.await(() -> grid.getCount() == 4);
            walk(small, 2, 1, 2, 3);
            AbsListView again = small.getView().findViewById(R.id.list);
            assertEquals("暴雨中的交警", title(row(again, 0)));
            // After the view is rebuilt, the grid holds the twenty items of the first page, topped
            // by "暴雨中的交警".
            assertEquals(20, again.getCount());
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void smallVideoRefreshShowsEachVideoOnce() throws Exception {
        Fragment small = subTab(3);
        final AbsListView grid = small.getView().findViewById(R.id.list);
        row(grid, 1);
        int shown = grid.getCount();
        final Object adapter = grid.getAdapter();
        StubServerSupport.pullDown(small.getView().findViewById(R.id.smart));
        StubServerSupport.await(() -> grid.getAdapter() != adapter);
        // A refresh that brings nothing new must keep the count it had, with no repeated items.
        assertEquals(shown, grid.getCount());
    }
}
