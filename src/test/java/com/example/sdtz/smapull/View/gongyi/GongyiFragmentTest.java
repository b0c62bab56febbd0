/*
 * Tests the news home's 公益 tab (index 3). The list's first row is a banner that opens nothing; the
 * rows below open HuodongContentActivity with their id. Pulling up appends the next 10-item page,
 * and after the tab's view is rebuilt the list starts again from the first page. The test starts a
 * stub server seeded with 11 extra activities and restores the default server in finally.
 */
package com.example.sdtz.smapull.View.gongyi;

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
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GongyiFragmentTest {

    @Test
    public void rowsBelowTheBannerOpenTheirActivityLoadMoreAddsAPageAndTheViewComesBackFromTheFirstPage() throws Exception {
        // 11 more public-welfare activities, starting before the seed's two: 13 in all, 10 a page
        StringBuilder more = new StringBuilder();
        // Eleven records with ids 100 to 110, each a pipe-separated line; they come after the
        // seed's two, giving 13 items, so page one holds 10 and page two 3.
        for (int i = 0; i < 11; i++)
            more.append(100 + i).append("|gongyi|志愿服务").append(i).append("|社区|gy.png|2025-04-01 10:00:00|1|2025-04-")
                    .append(20 - i).append(" 09:00|2025-04-").append(20 - i).append(" 12:00|5|<p>志愿服务。</p>\n");
        // The marker is replaced by the new records followed by the marker again, so they go in
        // just before that section's existing rows.
        StubServer server = StubServerSupport.startWithSeed("@area ", more + "@area ");
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((TabLayout) main.findViewById(R.id.pst)).getTabAt(3).select();
            ShadowLooper.idleMainLooper();
            final Fragment f = ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.vp)).getAdapter()).getItem(3);
            View tab = StubServerSupport.await(() -> f.getView());
            final ListView list = tab.findViewById(R.id.gongyilist);
            // 1 banner row + 10 items from page one = 11 rows.
            StubServerSupport.await(() -> list.getCount() == 11);      // the banner and the first page
            // This call clears anything recorded so far, so the null check below reflects only the
            // banner click.
            StubServerSupport.opened();
            list.performItemClick(null, 0, 0);                       // the banner row opens nothing
            assertNull(StubServerSupport.opened());
            list.performItemClick(null, 1, 1);
            Intent detail = shadowOf(main).getNextStartedActivity();
            assertEquals(HuodongContentActivity.class.getName(), detail.getComponent().getClassName());
            // Row 1 is the first real item, the seed's activity 3, passed as a String id.
            assertEquals("3", detail.getStringExtra("id"));

            StubServerSupport.pullUp(tab.findViewById(R.id.smart), list);
            // Page two adds the remaining 3 items: 11 + 3 = 14 rows.
            StubServerSupport.await(() -> list.getCount() == 14);
            list.performItemClick(null, 13, 13);
            // Row 13 is the thirteenth and last item, record 110.
            assertEquals("110", shadowOf(main).getNextStartedActivity().getStringExtra("id"));

            // two tabs away and back: the tab's view is built again, from the first page
            TabLayout tabs = main.findViewById(R.id.pst);
            // The tab walk leaves the 公益 tab and comes back, which rebuilds its view, so the list
            // is looked up again from the same fragment.
            StubServerSupport.walk(tabs, 4, 5, 4, 3);
            final ListView again = f.getView().findViewById(R.id.gongyilist);
            StubServerSupport.await(() -> again.getAdapter() != null);
            // The rebuilt list again holds the banner and page one only, 11 rows, with row 1 still
            // activity 3.
            assertEquals(11, again.getCount());
            again.performItemClick(null, 1, 1);
            assertEquals("3", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        } finally {
            // Stopping the seeded server and starting the default one keeps later tests on the
            // normal seed, even if an assertion above failed.
            server.stop();
            StubServerSupport.start();
        }
    }
}
