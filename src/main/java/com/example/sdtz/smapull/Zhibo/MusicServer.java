/*
 * Plays an audio stream in a background service with a notification that can pause, resume and
 * exit. Each start command releases any earlier player and receivers, reads the title, image and
 * url extras, shows the notification, prepares the stream asynchronously and registers three
 * receivers. The notification buttons send "play", "push" and "exit" broadcasts. PauseReceiver and
 * ResumeReceiver swap the play button's icon and action so that one button toggles, and
 * StopReceiver stops playback and ends the service, whose onDestroy releases the player and
 * unregisters the receivers.
 */
package com.example.sdtz.smapull.Zhibo;

import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;

import com.example.sdtz.smapull.R;
import com.example.sdtz.smapull.Tool.NotificationHelper;

import java.io.IOException;

public class MusicServer extends Service {
    private NotificationHelper notifier;
    private PauseReceiver pauseReceiver;
    private ResumeReceiver resumeReceiver;
    private StopReceiver stopReceiver;
    private String url, title, image;
    private MediaPlayer player;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart can deliver a null intent; with no url to play, the service stops
        // instead.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A second start tears down the old player and its receivers before new ones are
        // registered, so each of the three actions has a single receiver.
        if (player != null) {
            player.release();
            unregisterReceiver(pauseReceiver);
            unregisterReceiver(resumeReceiver);
            unregisterReceiver(stopReceiver);
        }

        notifier = new NotificationHelper();
        player = new MediaPlayer();
        title = intent.getStringExtra("title");
        image = intent.getStringExtra("image");
        url = intent.getStringExtra("url");

        final RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.music_service);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setImageViewResource(R.id.play, R.drawable.push_mus);
        Intent intent2p = new Intent();
        intent2p.setAction("play");
        // Request code 3 is shared with ResumeReceiver's "play" intent, and FLAG_UPDATE_CURRENT
        // makes both refer to the same pending intent.
        PendingIntent pendingIntentp = PendingIntent.getBroadcast(getBaseContext(), 3, intent2p, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.play, pendingIntentp);
        Intent intent2e = new Intent();
        intent2e.setAction("exit");
        // Code 4 is reused for "exit" in both receivers, so every notification layout binds exit
        // to the same pending intent.
        PendingIntent pendingIntente = PendingIntent.getBroadcast(getBaseContext(), 4, intent2e, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.exit, pendingIntente);
        notifier.showMusicNotification(remoteViews, getBaseContext(), title, true);
        player.reset();

        try {
            player.setDataSource(url);
        } catch (IOException e) {
            e.printStackTrace();
            notifier.cancelNotifications();
            player.release();
            player = null;
            stopSelf();
            return START_NOT_STICKY;
        }

        // Preparation runs asynchronously, and playback starts only from the prepared callback.
        player.prepareAsync();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();
            }
        });

        IntentFilter pauseFilter = new IntentFilter();
        pauseFilter.addAction("play");
        pauseReceiver = new PauseReceiver();
        registerReceiver(pauseReceiver, pauseFilter);

        IntentFilter pushFilter = new IntentFilter();
        pushFilter.addAction("push");
        resumeReceiver = new ResumeReceiver();
        registerReceiver(resumeReceiver, pushFilter);

        IntentFilter stopFilter = new IntentFilter();
        stopFilter.addAction("exit");
        stopReceiver = new StopReceiver();
        registerReceiver(stopReceiver, stopFilter);

        // The superclass returns a sticky start mode, which is why a null intent is handled at the
        // top.
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("==", "MusicSer ONde");
        // player is null when no stream was started or setDataSource failed; in both cases no
        // receivers are registered, so the unregister calls are skipped.
        if (player == null) {
            return;
        }
        player.stop();
        player.release();
        notifier.cancelNotifications();
        unregisterReceiver(pauseReceiver);
        unregisterReceiver(resumeReceiver);
        unregisterReceiver(stopReceiver);
        stopSelf();
    }

    /**
     * Handles "play": pauses the player and redraws the notification with the play_mus icon,
     * rebinding the button to "push" under request code 2 so the next tap resumes.
     */
    class PauseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("==", "play点击");

            final RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.music_service);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setImageViewResource(R.id.play, R.drawable.play_mus);
            Intent intent2p = new Intent();
            intent2p.setAction("push");
            PendingIntent pendingIntentp = PendingIntent.getBroadcast(getBaseContext(), 2, intent2p, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play, pendingIntentp);
            remoteViews.setOnClickPendingIntent(R.id.exit, PendingIntent.getBroadcast(getBaseContext(), 4, new Intent("exit"), PendingIntent.FLAG_UPDATE_CURRENT));

            notifier.showMusicNotification(remoteViews, getBaseContext(), title, true);
            player.pause();
        }
    }

    /**
     * Handles "push" as the mirror of PauseReceiver: it restores the push_mus icon and the "play"
     * binding, then restarts playback.
     */
    class ResumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d("==", "play点击");

            final RemoteViews remoteViews = new RemoteViews(getBaseContext().getPackageName(), R.layout.music_service);
            remoteViews.setTextViewText(R.id.title, title);
            remoteViews.setImageViewResource(R.id.play, R.drawable.push_mus);
            Intent intent2p = new Intent();
            intent2p.setAction("play");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getBaseContext(), 3, intent2p, PendingIntent.FLAG_UPDATE_CURRENT);
            remoteViews.setOnClickPendingIntent(R.id.play, pendingIntent);
            remoteViews.setOnClickPendingIntent(R.id.exit, PendingIntent.getBroadcast(getBaseContext(), 4, new Intent("exit"), PendingIntent.FLAG_UPDATE_CURRENT));

            notifier.showMusicNotification(remoteViews, getBaseContext(), title, true);
            player.start();
        }
    }

    class StopReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // stopSelf leads to onDestroy, which stops and releases the player and unregisters the
            // receivers.
            player.stop();
            notifier.cancelNotifications();
            stopSelf();

        }
    }


}
