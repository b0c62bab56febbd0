/*
 * Tests the news home's 专题 tab (index 5). A topic row opens ZhuantiContentActivty with its page
 * URL, and back inside that screen steps through WebView history before finishing. Rows tapped
 * during a refresh still open topics, and a failed load-more toasts an error while keeping the
 * list. Load-more pages through 50-row pages until "no more data". open() sets main, tab and list,
 * which click() relies on.
 */
package com.example.sdtz.smapull.View.Zhuanti;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhuantiFragmentTest {
    /**
     * Topic pages are addressed as PAGE + id + ".html"; for example, id 1031 gives
     * …/news/1031.html.
     */
    private static final String PAGE = "http://mobile.news-portal.example/stub/news/";
    private MainActivity main;
    private View tab;
    private ListView list;

    /** The news home's 专题 tab, as a person opens it; waits for its first page. */
    private void open() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.pst)).getTabAt(5).select();
        ShadowLooper.idleMainLooper();
        final Fragment f = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp)).getAdapter()).getItem(5);
        tab = StubServerSupport.await(() -> f.getView());
        list = tab.findViewById(R.id.list);
        // Only the adapter is awaited here; each test then waits for the row count it expects.
        StubServerSupport.await(() -> list.getAdapter() != null);
    }

    private Intent click(int position) {
        list.performItemClick(null, position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * A down then an up event, so a screen handling back on either phase sees a complete press.
     */
    private static void back(ZhuantiContentActivty page) {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void topicOpensItsPageWhereBackStepsThroughTheHistory() throws Exception {
        StubServerSupport.start();
        open();
        StubServerSupport.await(() -> list.getCount() == 2);
        Intent topic = click(0);
        assertEquals(ZhuantiContentActivty.class.getName(), topic.getComponent().getClassName());
        // Row 0 is the seed topic 1031, and its URL is built from that id.
        assertEquals(PAGE + "1031.html", topic.getStringExtra("url"));

        ZhuantiContentActivty page = Robolectric.buildActivity(ZhuantiContentActivty.class, topic).setup().get();
        assertEquals("专题", ((TextView) page.findViewById(R.id.headTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        assertEquals(PAGE + "1031.html", shadowOf(web).getLastLoadedUrl());
        // a link in the page stays in this page; the engine keeps both in its history
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE + "1032.html");
        assertEquals(PAGE + "1032.html", shadowOf(web).getLastLoadedUrl());
        // The shadow does not record history from loads, so both pages are pushed by hand to give
        // goBack an entry to return to.
        shadowOf(web).pushEntryToHistory(PAGE + "1031.html");
        shadowOf(web).pushEntryToHistory(PAGE + "1032.html");
        // The first back has history to return to, so the page moves to 1031 and the screen stays
        // open; the second back finds no history and finishes it.
        back(page);
        assertFalse(page.isFinishing());
        assertEquals(PAGE + "1031.html", web.getUrl());
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void rowsShownWhileARefreshLoadsOpenTheirTopic() throws Exception {
        StubServerSupport.start();
        open();
        StubServerSupport.await(() -> list.getCount() == 2);
        SwipeRefreshLayout layout = tab.findViewById(R.id.smart);
        // The refresh listener is invoked through the private mListener field, so the requests
        // start without a swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        // before the answer comes, each row the list shows is tapped
        for (int i = 0; i < list.getCount(); i++)
            assertEquals(ZhuantiContentActivty.class.getName(), click(i).getComponent().getClassName());
        // Once the answer arrives the list again holds the seed's two topics.
        StubServerSupport.await(() -> list.getCount() == 2);
        assertEquals(PAGE + "1031.html", click(0).getStringExtra("url"));
    }

    @Test
    public void loadMoreWithTheServerUnreachableSaysSoAndKeepsTheList() throws Exception {
        StubServerSupport.start();
        open();
        StubServerSupport.await(() -> list.getCount() == 2);
        // Waiting for pending requests first ensures the only request that can fail and toast is
        // the load-more below.
        StubServerSupport.settle(); // no other request fails and says so
        // With the proxy port property set to 1, the load-more request cannot connect; start() in
        // finally returns later tests to the normal setup.
        System.setProperty("http.proxyPort", "1");
        try {
            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            // The error toast is the prefix "获取专题列表数据异常：" followed by the exception's text, so
            // only the prefix is matched.
            StubServerSupport.await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("获取专题列表数据异常："));
        } finally {
            StubServerSupport.start();
        }
        // A failed load-more leaves the two rows already shown in place.
        assertEquals(2, list.getCount());
    }

    @Test
    public void loadMoreAddsTheNextPageUntilNoneIsLeftAndTheViewComesBackFromTheFirstPage() throws Exception {
        // 51 older topics: the first page holds 50
        StringBuilder older = new StringBuilder();
        // 51 records with ids 1400 to 1450 are added to the seed's 2 topics, 53 in all; with 50
        // rows a page, page two holds 3.
        for (int i = 0; i < 51; i++)
            older.append(1400 + i).append("|7|专题||往期专题").append(i).append("|往期。|往期|2025-03-01 08:")
                    .append(10 + i).append(":00|10|0|old").append(i).append(".png|||潍坊新闻网|往期。\n");
        StubServer server = StubServerSupport.startWithSeed("@contribute ", older + "@contribute ");
        try {
            open();
            StubServerSupport.await(() -> list.getCount() == 50);
            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            // 50 from page one + 3 from page two = 53.
            StubServerSupport.await(() -> list.getCount() == 53);
            // Row 52 is the last row, record 1400, the oldest of the added topics; its URL is
            // built from that id.
            assertEquals(PAGE + "1400.html", click(52).getStringExtra("url"));
            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            // Page three is empty, so the tab toasts "无更多数据" (no more data) and appends nothing.
            StubServerSupport.await(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(53, list.getCount());
            // two tabs away and back: the tab's view is built again, from the first page
            TabLayout tabs = main.findViewById(R.id.pst);
            // Leaving the tab two away and returning makes the pager rebuild its view, so tab and
            // list are looked up again.
            StubServerSupport.walk(tabs, 4, 3, 4, 5);
            tab = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp)).getAdapter()).getItem(5).getView();
            list = tab.findViewById(R.id.list);
            StubServerSupport.await(() -> list.getAdapter() != null);
            // The rebuilt view starts over with page one, 50 rows with the seed topic 1031 first,
            // rather than keeping the 53.
            assertEquals(50, list.getCount());
            assertEquals(PAGE + "1031.html", click(0).getStringExtra("url"));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
