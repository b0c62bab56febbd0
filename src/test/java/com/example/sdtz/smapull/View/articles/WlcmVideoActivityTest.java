/*
 * Opens the video activity with a one-video list and taps the comment button in its first
 * fragment. It then checks that the popup's comment list, filled from the stub server, holds two
 * entries.
 */
package com.example.sdtz.smapull.View.articles;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WlcmVideoActivityTest {
    @Test
    public void commentButtonListsTheVideosComments() throws Exception {
        StubServerSupport.start();
        // dianshiList and imagesList are parallel lists with one entry each, and id names that
        // same video.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WlcmVideoActivity.class)
                .putStringArrayListExtra("dianshiList", new ArrayList<>(Collections.singletonList("1001")))
                .putStringArrayListExtra("imagesList", new ArrayList<>(Collections.singletonList("")))
                .putExtra("id", "1001");
        WlcmVideoActivity activity = Robolectric.buildActivity(WlcmVideoActivity.class, open).setup().get();
        // The fragment at index 0 is the page for the only video in the list.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.little_msg).performClick();
        // The comment list lives in the application's most recent PopupWindow, not in the
        // activity's own views.
        final ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
        StubServerSupport.await(() -> list.getAdapter() != null);
        // Two comments are seeded for video 1001.
        assertEquals(2, list.getAdapter().getCount());
    }
}
