/*
 * Tests the news home's 政情 tab (index 2 of the pst TabLayout). Rows open articles, an outlink row
 * opens the web screen, and the head opens a profile page. Pulling up appends the next page, and
 * refresh returns to the first. open() sets the shared fields main, tab and list, and click()
 * reads them, so open() must run first in each test. Two tests start a stub server seeded with 20
 * extra newer items, so the seed's own item (id 1044) lands on page two; each restores the default
 * server in finally.
 */
package com.example.sdtz.smapull.View.ZhengQing;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutlinkActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhengQingFragmentTest {
    private MainActivity main;
    private View tab;
    private ListView list;

    /** The news home's 政情 tab, as a person opens it; waits for its first page. */
    private void open() throws Exception {
        // A new MainActivity per call, so a second open() inside one test would replace main and
        // invalidate intents read from the old one.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.pst)).getTabAt(2).select();
        ShadowLooper.idleMainLooper();
        final Fragment f = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp)).getAdapter()).getItem(2);
        // await hands back the first non-null result, polling while the pager creates and attaches
        // the fragment's view.
        tab = StubServerSupport.await(() -> f.getView());
        list = tab.findViewById(R.id.listview);
        // Both conditions are needed: the adapter may be set before its first page arrives, and
        // count alone would read a list with no adapter.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getCount() > 0);
    }

    private Intent click(int position) {
        // The clicked view is passed as null and id equals position, so the list's item-click
        // listener must work from position alone.
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listOpensTheArticleAndTheHeadOpensTheProfile() throws Exception {
        StubServerSupport.start();
        open();
        // The first row's title is produced by calling the adapter's getView directly, with no
        // layout pass.
        assertEquals("市领导调研重点项目建设", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.title)).getText().toString());
        Intent article = click(0);
        assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
        // The article intent carries the item's id as a String extra, not an int.
        assertEquals("1044", article.getStringExtra("id"));

        tab.findViewById(R.id.head).performClick();
        Intent profile = shadowOf(main).getNextStartedActivity();
        // The profile intent is fed to a fresh ZhengQingContentActiviy; its title and body must
        // equal the tqy and tqyjianli string resources.
        ZhengQingContentActiviy page = Robolectric.buildActivity(ZhengQingContentActiviy.class, profile).setup().get();
        assertEquals(page.getString(R.string.tqy), ((TextView) page.findViewById(R.id.headTitle)).getText().toString());
        assertEquals(page.getString(R.string.tqyjianli), ((TextView) page.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void loadMoreAddsTheNextPageAndRefreshStartsOver() throws Exception {
        // 20 newer items on the same person (the newest an outlink) push the seed's item to page two
        StringBuilder newer = new StringBuilder();
        // Each line is one pipe-separated seed record; the minute field is 10 + i, so i = 19 is
        // the newest, and only that record fills the link field with an outlink URL.
        for (int i = 0; i < 20; i++)
            newer.append(1300 + i).append("|11|政情||调研活动").append(i).append("|简讯。|田庆盈|2025-05-10 10:")
                    .append(10 + i).append(":00|10|0|||").append(i == 19 ? "http://interface.news-portal.example/stub/page/local" : "")
                    .append("|潍坊新闻网|简讯。\n");
        // The marker is replaced by the new records followed by the marker again, so they go in
        // just before that section's existing rows.
        StubServer server = StubServerSupport.startWithSeed("@contribute ", newer + "@contribute ");
        try {
            open();
            // 20 rows: the first page is filled entirely by the 20 newer items, so the seed's item
            // is not on it.
            assertEquals(20, list.getCount());
            // Row 0 is the newest record, the one with the outlink, so its intent carries that
            // address in the url extra.
            assertEquals("http://interface.news-portal.example/stub/page/local", click(0).getStringExtra("url"));
            // Pulling up loads page two, which holds only the seed's item: 20 + 1 = 21 rows.
            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            StubServerSupport.await(() -> list.getCount() == 21);
            assertEquals("1044", click(20).getStringExtra("id"));

            SwipeRefreshLayout layout = tab.findViewById(R.id.smart);
            // The refresh listener is read from SwipeRefreshLayout's private mListener field and
            // called directly, as a swipe would call it.
            ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
            // Back to 20 rows: refresh drops the appended page and starts again from page one.
            StubServerSupport.await(() -> list.getCount() == 20);
            Intent outlink = click(0);
            // The same outlink row, after a refresh, still opens WebOutlinkActivity.
            assertEquals(WebOutlinkActivity.class.getName(), outlink.getComponent().getClassName());
        } finally {
            // The seeded server is stopped and the default one started again, so later tests see
            // the normal seed even when an assertion fails.
            server.stop();
            StubServerSupport.start();
        }
    }

    @Test
    public void theViewBuiltAgainAfterLoadMorePagesOnFromItsFirstPage() throws Exception {
        // 20 newer items on the same person push the seed's item to page two
        StringBuilder newer = new StringBuilder();
        // The same 20 newer records, this time with empty link fields throughout.
        for (int i = 0; i < 20; i++)
            newer.append(1300 + i).append("|11|政情||调研活动").append(i).append("|简讯。|田庆盈|2025-05-10 10:")
                    .append(10 + i).append(":00|10|0||||潍坊新闻网|简讯。\n");
        StubServer server = StubServerSupport.startWithSeed("@contribute ", newer + "@contribute ");
        try {
            open();
            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            StubServerSupport.await(() -> list.getCount() == 21);
            // two tabs away and back: the tab's view is built again, and its load-more asks for page two
            TabLayout tabs = main.findViewById(R.id.pst);
            // The tab walk leaves the 政情 tab and comes back, after which its view is a new
            // instance, so tab and list must be looked up again.
            StubServerSupport.walk(tabs, 3, 4, 3, 2);
            tab = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp)).getAdapter()).getItem(2).getView();
            list = tab.findViewById(R.id.listview);
            StubServerSupport.await(() -> list.getAdapter() != null && list.getCount() > 0);
            // The rebuilt view shows only page one, even though page two had been loaded into the
            // old view.
            assertEquals(20, list.getCount());
            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            // Waiting for any change, not for 21, makes a load of the wrong page show up as a
            // failed count assertion rather than a wait that never ends.
            StubServerSupport.await(() -> list.getCount() != 20);
            assertEquals(21, list.getCount());
            assertEquals("1044", click(20).getStringExtra("id"));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
