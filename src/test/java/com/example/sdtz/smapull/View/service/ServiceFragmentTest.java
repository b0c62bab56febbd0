/*
 * Robolectric tests of the services tab, which is opened by clicking the fourth tab of the
 * FragmentTabHost. page waits for the view of a ViewPager page's fragment. withText searches a
 * view tree depth-first for a TextView with exactly the given text, so a test reaches a service by
 * its label. One test walks the xiaofei page's banner, its 推荐 list and the 政务服务 grid; the other
 * checks the double back press that quits.
 */
package com.example.sdtz.smapull.View.service;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.sdtz.smapull.Main.WebContentActivity;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    private static MainActivity openServiceTab() throws Exception {
        StubServerSupport.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((FragmentTabHost) main.findViewById(R.id.tabHost)).getTabWidget().getChildTabViewAt(3).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    private static View page(ViewPager pager, int position) throws Exception {
        final Fragment f = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position);
        return StubServerSupport.await(() -> f.getView());
    }

    /** The view showing the text, found as a person finds it on the screen. */
    private static View withText(View v, String text) {
        // Only the full text matches, so a label that merely contains text is passed over.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // Children are searched in order, and the first match wins; null means the subtree has
        // none.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void bannerArticleTabsAndServiceGridOpenTheirPages() throws Exception {
        MainActivity main = openServiceTab();
        final View xiaofei = page((ViewPager) main.findViewById(R.id.viewpager), 0);
        // banner: the first pictured item of column 171
        final ViewGroup bannerPager = (ViewGroup) ((ViewGroup) xiaofei.findViewById(R.id.banner_xiaofei)).getChildAt(0);
        StubServerSupport.await(() -> bannerPager.getChildCount() > 0);
        bannerPager.getChildAt(0).performClick();
        Intent article = shadowOf(main).getNextStartedActivity();
        assertEquals(MainContentActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("1051", article.getStringExtra("id"));
        // the "推荐" tab lists column 313: an article, then an outlink
        final ListView list = page((ViewPager) xiaofei.findViewById(R.id.xiaofei_viewpager), 0).findViewById(R.id.list);
        // Two rows: an article and then an outlink.
        StubServerSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(null, 0, 0);
        assertEquals("1121", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(main).getNextStartedActivity();
        // The outlink opens WebContentActivity with its page in the url extra, not the article
        // screen.
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://interface.news-portal.example/stub/page/local", web.getStringExtra("url"));
        // 政务服务: the services of column 276 grouped by their column; a tap opens the service page
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        final View fuwu = page((ViewPager) main.findViewById(R.id.viewpager), 1);
        View bus = StubServerSupport.await(() -> withText(fuwu, "公交查询"));
        ((View) bus.getParent()).performClick();
        web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebContentActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://interface.news-portal.example/stub/page/bus", web.getStringExtra("url"));
    }

    @Test
    public void backOnTheServicesTabAsksBeforeQuitting() throws Exception {
        MainActivity main = openServiceTab();
        // The first back press shows the 再按一次退出程序 toast and leaves the activity open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back press finishes the activity.
        assertTrue(main.isFinishing());
    }
}
