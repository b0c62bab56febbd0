/*
 * Tests the second bottom tab of MainActivity, a fragment holding a WebView page plus weather,
 * tip-off, search, weather-detail and share buttons. openTab clicks the tab, drains the main
 * looper so the fragment is attached, then waits for the fragment's view. Because Robolectric's
 * WebView neither navigates nor forwards keys, the tests drive it by pushing history entries
 * through its shadow, calling its registered WebChromeClient directly, and reaching the fragment's
 * key listener by reflection. Each test starts the stub server and builds a fresh MainActivity.
 */
package com.example.sdtz.smapull.View.MinshengView;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Baoliao.BaoliaoActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.Search.SearchActivity;
import com.example.sdtz.smapull.View.Weather.WeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MinshengFragmentTest {
    /**
     * The URL the tab's WebView loads first; tests also push it as the first history entry so
     * going back lands on it.
     */
    private static final String START = "http://ms.news.example/ms-app/ms.asp";

    /** The second bottom tab of the main screen, as a person opens it. */
    private static View openTab(MainActivity main) throws Exception {
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(1).performClick();
        // The tab click commits the fragment through the main looper; idling it runs that commit
        // before the fragment manager is queried.
        ShadowLooper.idleMainLooper();
        // The fragment is looked up by this tag as it stands, even though it is the second tab.
        final Fragment tab = main.getSupportFragmentManager().findFragmentByTag("视频");
        // getView is null until the fragment has created its view, so the helper waits for a
        // non-null view and returns it.
        return StubServerSupport.await(() -> tab.getView());
    }

    /** Back as the WebView hands it to its key listener (Robolectric's WebView passes on no keys). */
    private static void pressBack(WebView web) {
        // mListenerInfo and mOnKeyListener are private fields of android.view.View; reading them
        // yields the listener the fragment set, which is then called as the framework would call
        // it.
        Object info = ReflectionHelpers.getField(web, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(info, "mOnKeyListener");
        listener.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void tabShowsPageWeatherButtonsAndShares() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View tab = openTab(main);
        // getLastLoadedUrl shows the tab loaded START through loadUrl.
        assertEquals(START, shadowOf((WebView) tab.findViewById(R.id.webViewFrag)).getLastLoadedUrl());
        // the stand-in's first day runs from 14 to 26 degrees
        assertEquals("20℃", StubServerSupport.await(() -> {
            // Returning null while the text lacks the ℃ suffix keeps await waiting; the expected
            // 20 lies midway between 14 and 26.
            String t = ((TextView) tab.findViewById(R.id.weather)).getText().toString();
            return t.endsWith("℃") ? t : null;
        }));
        // getNextStartedActivity consumes the recorded intent, so each assert sees only the intent
        // from the click just before it.
        tab.findViewById(R.id.baoliao).performClick();
        assertEquals(BaoliaoActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.yun).performClick();
        assertEquals(WeatherActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        // The looper is idled so anything posted to it after the click has run before the toast is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareCarriesTheLinkOfThePageThatIsOpen() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = openTab(main);
        WebView web = tab.findViewById(R.id.webViewFrag);
        // a link followed in the page: the engine reports the new page's title
        shadowOf(web).pushEntryToHistory(START);
        shadowOf(web).pushEntryToHistory("http://ms.news.example/ms-app/item.asp");
        // onReceivedTitle is called directly because the shadow WebView loads no page that could
        // report a title.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "事项");
        tab.findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weixin).performClick();
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag("视频");
        // shareTitle and shareUrl are private fields of the fragment, read by reflection to show
        // they follow the page now open rather than START.
        assertEquals("事项", ReflectionHelpers.getField(fragment, "shareTitle"));
        assertEquals("http://ms.news.example/ms-app/item.asp", ReflectionHelpers.getField(fragment, "shareUrl"));
    }

    @Test
    public void keysTypedIntoThePageReachIt() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = openTab(main).findViewById(R.id.webViewFrag);
        // The same listener lookup as pressBack, used here for keys other than back.
        Object info = ReflectionHelpers.getField(web, "mListenerInfo");
        View.OnKeyListener listener = ReflectionHelpers.getField(info, "mOnKeyListener");
        // Returning false for letter, delete and Enter keys leaves them unconsumed, so the WebView
        // still receives what is typed.
        assertFalse(listener.onKey(web, KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertFalse(listener.onKey(web, KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)));
        assertFalse(listener.onKey(web, KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
    }

    @Test
    public void backStepsThroughThePageHistoryThenAsksBeforeQuitting() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = openTab(main).findViewById(R.id.webViewFrag);
        // the page's own history (kept by the browser engine): the start page, then a link followed
        shadowOf(web).pushEntryToHistory(START);
        shadowOf(web).pushEntryToHistory("http://ms.news.example/ms-app/item.asp");
        // The first back moves the WebView's history back to START.
        pressBack(web);
        assertEquals(START, web.getUrl());
        // With no earlier entry, back shows the confirm toast instead of leaving.
        pressBack(web);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // A further back after the toast finishes MainActivity.
        pressBack(web);
        assertTrue(main.isFinishing());
    }

    @Test
    public void fullScreenVideoOpensTheLandscapePageWhichSharesAndCloses() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView web = openTab(main).findViewById(R.id.webViewFrag);
        // The shadow returns the client that the fragment passed to setWebChromeClient.
        WebChromeClient chrome = shadowOf(web).getWebChromeClient();
        // A bare View and a null callback are enough here; the fragment answers by starting
        // HengWebActivity with the current URL as its url extra.
        chrome.onShowCustomView(new View(main), null);
        Intent full = shadowOf(main).getNextStartedActivity();
        assertEquals(HengWebActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(START, full.getStringExtra("url"));

        // The captured intent is fed back to Robolectric so the landscape page is built with the
        // same url extra.
        HengWebActivity page = Robolectric.buildActivity(HengWebActivity.class, full).setup().get();
        assertEquals("爱家乡", ((TextView) page.findViewById(R.id.headTitle)).getText().toString());
        page.findViewById(R.id.share_web).performClick();
        // This page's popup offers pengyou as well; the looper is idled before the toast is read.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pengyou).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // The page's back button finishes the page itself.
        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }
}
