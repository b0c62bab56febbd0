/*
 * Robolectric tests for the splash screen. On the default server it shows the start image fetched
 * through Glide and a skip countdown, opens MainActivity when the countdown ends, and then
 * finishes. On a seeded server it opens the web page screen with the stop page's URL instead. The
 * seeded test restarts the default server in finally.
 */
package com.example.sdtz.smapull.View.First;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.Main.MainActivity;
import com.example.sdtz.smapull.View.WebOutlink.WebOutTbsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @Test
    public void showsStartImageThenOpensMainWhenCountdownEnds() throws Exception {
        StubServerSupport.start();
        final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        final ImageView image = activity.findViewById(R.id.welcome);
        // Glide cross-fades from the placeholder to the image it fetched from the stand-in
        TransitionDrawable shown = StubServerSupport.await(() -> image.getDrawable() instanceof TransitionDrawable ? (TransitionDrawable) image.getDrawable() : null);
        // Layer 1 is the fade's target. Being a GlideBitmapDrawable shows that the fetched image
        // arrived, not just the placeholder.
        assertTrue(shown.getDrawable(1) instanceof GlideBitmapDrawable);
        TextView skip = activity.findViewById(R.id.first_timeTe);
        // The skip label begins with "跳过", followed by the countdown.
        assertTrue(skip.getText().toString().startsWith("跳过"));
        // Nothing is started until the countdown ends, so wait for the next started activity.
        Intent next = StubServerSupport.await(() -> shadowOf(activity).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // the countdown's timer thread finishes the screen just after it opens the main one
        StubServerSupport.await(activity::isFinishing);
    }

    @Test
    public void stoppedAppOpensStopPage() throws Exception {
        // Under this seed the splash skips MainActivity.
        StubServer server = StubServerSupport.startWithSeed("|1|0|3000|0|", "|1|0|3000|1|");
        try {
            final SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = StubServerSupport.await(() -> shadowOf(activity).getNextStartedActivity());
            assertEquals(WebOutTbsActivity.class.getName(), next.getComponent().getClassName());
            // The page to show travels in the "url" extra.
            assertEquals("http://interface.news-portal.example/stub/page/stop", next.getStringExtra("url"));
        } finally {
            server.stop();
            StubServerSupport.start();
        }
    }
}
