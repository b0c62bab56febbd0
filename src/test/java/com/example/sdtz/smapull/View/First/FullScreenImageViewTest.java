/*
 * A Robolectric test showing that a bitmap set on a FullScreenImageView after layout is displayed
 * scaled to the view's own width and height.
 */
package com.example.sdtz.smapull.View.First;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FullScreenImageViewTest {
    @Test
    public void aBitmapSetAfterLayoutIsShownStretchedToTheView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullScreenImageView view = new FullScreenImageView(activity);
        activity.setContentView(view);
        // Running the looper first lets layout give the view its size before the bitmap arrives.
        ShadowLooper.idleMainLooper();
        view.setImageBitmap(Bitmap.createBitmap(10, 20, Bitmap.Config.ARGB_8888));
        // A second run lets any work posted by setImageBitmap finish before the drawable is read.
        ShadowLooper.idleMainLooper();
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(view.getWidth(), shown.getWidth());
        assertEquals(view.getHeight(), shown.getHeight());
    }
}
