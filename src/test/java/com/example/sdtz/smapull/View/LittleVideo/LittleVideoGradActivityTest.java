/*
 * Tests the video grid's refresh, its load-more at the end of the list, and the cover list it
 * passes to the pager. Both tests open the grid with state "0" and wait until its adapter holds
 * two videos. The refresh listener and loading flag are read by reflection from the view with id
 * smart, and pullUp drives its load-more. The seeded test restarts the stub in a finally block so
 * its data does not carry into later tests.
 */
package com.example.sdtz.smapull.View.LittleVideo;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import com.example.sdtz.smapull.Enty.Dianshi;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LittleVideoGradActivityTest {
    @Test
    public void refreshShowsEachVideoOnceAndLoadMorePastTheLastVideoEnds() throws Exception {
        StubServerSupport.start();
        LittleVideoGradActivity grad = Robolectric.buildActivity(LittleVideoGradActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LittleVideoGradActivity.class).putExtra("state", "0")).setup().get();
        final GridView grid = grad.findViewById(R.id.list);
        StubServerSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        // The adapter is kept so the wait after the refresh can tell when a new adapter object has
        // been set.
        final Object adapter = grid.getAdapter();
        final View smart = grad.findViewById(R.id.smart);
        // The refresh listener is read by reflection from the mListener field of the view with id
        // smart and called directly, with no swipe gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(smart, "mListener").onRefresh();
        // The refresh counts as finished when the grid holds a different adapter object; a count
        // of two then shows the same two videos appear once, not twice.
        StubServerSupport.await(() -> grid.getAdapter() != adapter);
        assertEquals(2, grid.getAdapter().getCount());
        StubServerSupport.pullUp(smart, grid);
        // pullUp sets the loading flag at once, before any response arrives.
        assertTrue(ReflectionHelpers.<Boolean>getField(smart, "loading"));
        // the page after the last video is empty
        StubServerSupport.await(() -> !ReflectionHelpers.<Boolean>getField(smart, "loading"));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void pagerGetsEachVideoWithItsOwnCover() throws Exception {
        StubServerSupport.start(); // fresh app state (startWithSeed keeps the last test's)
        // two videos with one cover
        StubServer server = StubServerSupport.startWithSeed("dance.png|dance.mp4", "police.png|dance.mp4");
        try {
            LittleVideoGradActivity grad = Robolectric.buildActivity(LittleVideoGradActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), LittleVideoGradActivity.class).putExtra("state", "0")).setup().get();
            final GridView grid = grad.findViewById(R.id.list);
            StubServerSupport.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
            // Taps the second video, position 1, so a cover list built from the wrong index would
            // be caught.
            grid.performItemClick(null, 1, 0);
            Intent open = shadowOf(grad).getNextStartedActivity();
            // Compares the cover the grid shows for item 1 with entry 1 of the imagesList extra
            // sent to the pager.
            assertEquals(((Dianshi) grid.getAdapter().getItem(1)).getClassImage(), open.getStringArrayListExtra("imagesList").get(1));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
