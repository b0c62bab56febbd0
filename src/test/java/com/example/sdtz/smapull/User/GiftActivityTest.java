/*
 * Opens the gift screen, taps share, picks the pengyou item from the popup the application shadow
 * saw last, and expects the success toast.
 */
package com.example.sdtz.smapull.User;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GiftActivityTest {
    @Test
    public void sharesTheAppToAPlatform() throws Exception {
        StubServerSupport.start();
        GiftActivity gift = Robolectric.buildActivity(GiftActivity.class).setup().get();
        // The share tap opens a popup window, which is why the next line looks it up through the
        // application rather than through the activity.
        gift.findViewById(R.id.share).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pengyou).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
