/*
 * Robolectric tests of MusicServer, the service that plays the stream named by its url extra and
 * shows a notification titled from the title extra, whose play and exit buttons control playback.
 * Before the service starts, ShadowMediaPlayer is told what each address does: addMediaInfo makes
 * it an hour-long stream and addException makes opening it fail. recordPlayers collects every
 * MediaPlayer the service creates so its state can be checked. tap inflates the shown notification
 * and clicks one of its buttons, then idles the looper so the service handles the press.
 */
package com.example.sdtz.smapull.Zhibo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.sdtz.smapull.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicServerTest {
    // each player the service creates, in order
    private static List<ShadowMediaPlayer> recordPlayers() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // ShadowMediaPlayer keeps a single create listener, so a later call replaces this one; the
        // list fills as players are created, not when this method returns.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        return players;
    }

    @Test
    public void playsStreamAndFollowsTheNotificationButtons() throws Exception {
        String url = "http://mobile.news-portal.example/stub/media/live-11.m3u8";
        // the host has the stream: it prepares at once and lasts an hour
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        List<ShadowMediaPlayer> players = recordPlayers();
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, MusicServer.class).putExtra("url", url).putExtra("title", "潍坊新闻广播");
        MusicServer service = Robolectric.buildService(MusicServer.class, start).create().startCommand(0, 1).get();
        // Idling runs the posted preparation callback, after which the player is expected to be
        // started.
        ShadowLooper.idleMainLooper();
        ShadowMediaPlayer player = players.get(0);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        // contentView is a RemoteViews, and apply inflates it into real views, which is how the
        // title is read here and how tap clicks buttons.
        TextView title = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.title);
        assertEquals("潍坊新闻广播", title.getText().toString());

        tap(manager, R.id.play); // sends "play"
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        tap(manager, R.id.play); // now sends "push"
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        tap(manager, R.id.exit); // "exit", still wired after pause and resume
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());
        assertEquals(0, shadowOf(manager).size());
        // After exit the notification is gone and the service ended itself with stopSelf, which
        // isStoppedBySelf records.
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void aStreamThatFailsToOpenEndsTheService() throws Exception {
        String url = "http://mobile.news-portal.example/stub/media/live-12.m3u8";
        // the host can't be reached; the player answers calls in a wrong state as a device does
        ShadowMediaPlayer.addException(DataSource.toDataSource(url), new IOException("unreachable"));
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                // By default the shadow ignores calls made in a wrong state; EMULATE makes them
                // raise errors as on a device, so the service has to cope with them after the
                // failed open.
                shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(app, MusicServer.class).putExtra("url", url).putExtra("title", "潍坊新闻广播");
        MusicServer service = Robolectric.buildService(MusicServer.class, start).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification is left and the service stopped itself, so a stream that fails to open
        // does not leave a service running with nothing to play.
        assertEquals(0, shadowOf(manager).size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void anotherStreamStopsTheFirst() throws Exception {
        String first = "http://mobile.news-portal.example/stub/media/live-11.m3u8";
        String second = "http://mobile.news-portal.example/stub/media/live-12.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(first), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(second), new ShadowMediaPlayer.MediaInfo(3600000, 0));
        List<ShadowMediaPlayer> players = recordPlayers();
        Application app = RuntimeEnvironment.getApplication();
        ServiceController<MusicServer> controller = Robolectric.buildService(MusicServer.class,
                new Intent(app, MusicServer.class).putExtra("url", first).putExtra("title", "潍坊新闻广播")).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper();
        // the person picks another station while the first plays
        controller.withIntent(new Intent(app, MusicServer.class).putExtra("url", second).putExtra("title", "潍坊经济广播")).startCommand(0, 2);
        ShadowLooper.idleMainLooper();
        // END means the first player was released, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
        // the exit button still ends the one playing
        tap((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE), R.id.exit);
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(1).getState());
    }

    /** Taps a button of the notification now shown. */
    private static void tap(NotificationManager manager, int id) {
        Application app = RuntimeEnvironment.getApplication();
        // This takes the first shown notification, so it expects the service to show a single one;
        // idling afterwards lets the service act on the button before the caller checks the state.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        shown.contentView.apply(app, new FrameLayout(app)).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
