/*
 * Robolectric test of the activities tab. It seeds nine extra activities, opens MainActivity on
 * top tab 4 and waits for that page's fragment view and its first ten rows. It then checks a row
 * tap, a pull-up that adds the eleventh row and, after walking the tabs away and back, that the
 * rebuilt view starts again from the first page alone.
 */
package com.example.sdtz.smapull.View.huodong;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.HuodongContent.HuodongContentActivity;
import com.example.sdtz.smapull.View.Main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HuodongFragmentTest {

    @Test
    public void rowsOpenTheirActivityLoadMoreAddsAPageAndTheViewComesBackFromTheFirstPage() throws Exception {
        // 9 more activities, starting before the seed's two: 11 in all, 10 a page
        StringBuilder more = new StringBuilder();
        // Ids 200 to 208 with start dates counting down from April 20 to April 12, inserted before
        // the seed's @area line.
        for (int i = 0; i < 9; i++)
            more.append(200 + i).append("|huodong|读书会").append(i).append("|市图书馆|hd.png|2025-04-01 10:00:00|1|2025-04-")
                    .append(20 - i).append(" 09:00|2025-04-").append(20 - i).append(" 12:00|5|<p>读书会。</p>\n");
        StubServer server = StubServerSupport.startWithSeed("@area ", more + "@area ");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabLayout) main.findViewById(R.id.pst)).getTabAt(4).select();
            // Runs the queued main-thread work so the tab switch settles before the pager's
            // adapter is read.
            ShadowLooper.idleMainLooper();
            final Fragment f = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp)).getAdapter()).getItem(4);
            // The page's view may not be built yet, so the test waits for it.
            View tab = StubServerSupport.await(() -> f.getView());
            final ListView list = tab.findViewById(R.id.list);
            StubServerSupport.await(() -> list.getCount() == 10);
            list.performItemClick(null, 0, 0);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(HuodongContentActivity.class.getName(), detail.getComponent().getClassName());
            // Row 0 is the seed's activity with id 1.
            assertEquals("1", detail.getStringExtra("id"));

            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            StubServerSupport.await(() -> list.getCount() == 11);
            // Row 10, the only row on page two, is 208.
            list.performItemClick(null, 10, 10);
            assertEquals("208", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

            // two tabs away and back: the tab's view is built again, from the first page alone
            TabLayout tabs = main.findViewById(R.id.pst);
            // Tabs 3, 2, 3 and back to 4 take the pager far enough away for this tab's view to be
            // rebuilt.
            StubServerSupport.walk(tabs, 3, 2, 3, 4);
            final ListView again = f.getView().findViewById(R.id.list);
            StubServerSupport.await(() -> again.getAdapter() != null);
            // Only the first page of ten comes back, not the eleven rows shown before.
            assertEquals(10, again.getCount());
            again.performItemClick(null, 0, 0);
            assertEquals("1", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
