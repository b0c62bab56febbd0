/*
 * Checks how the app handles notification-open broadcasts. A JSON extra with an id opens that
 * article in a new task. An extra without an id, an extra that is not JSON, or a missing extra
 * opens nothing. push() sends the broadcast, runs the main looper so the receiver gets it, and
 * returns the first recorded activity start, or null.
 */
package com.example.sdtz.smapull.BroadcastReceiver;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.StubServerSupport;
import com.example.sdtz.smapull.View.MainContentActivi.MainContentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JGBroadcastReceiverTest {
    /** Broadcasts what the push SDK sends to the app's package when a notification is acted on. */
    static Intent push(String action, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(action);
        // The category is set to the app's package so that receivers filtering on it match this
        // intent.
        intent.addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.EXTRA", extra);
        app.sendBroadcast(intent);
        // Idling the main looper delivers the broadcast before the started activities are read.
        ShadowLooper.idleMainLooper();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void openedNotificationOpensItsArticle() throws Exception {
        StubServerSupport.start();
        Intent open = push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"id\":\"1002\"}");
        assertEquals(MainContentActivity.class.getName(), open.getComponent().getClassName());
        // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((open.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        final MainContentActivity article = Robolectric.buildActivity(MainContentActivity.class, open).setup().get();
        final TextView title = article.findViewById(R.id.title);
        // The title is filled only after the article loads, so the test polls until it has text.
        StubServerSupport.await(() -> title.getText().length() > 0);
        assertEquals("寿光蔬菜博览会吸引客商", title.getText().toString());
    }

    @Test
    public void payloadWithoutIdOpensNothing() throws Exception {
        // Neither payload may leave a started activity behind.
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"channel\":\"46\"}"));
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_OPENED", "not json"));
    }

    @Test
    public void openedNotificationWithoutPayloadOpensNothing() throws Exception {
        assertNull(push("cn.jpush.android.intent.NOTIFICATION_OPENED", null));
    }
}
