/*
 * Builds and posts two ongoing status-bar notifications: a progress bar under id 1 and a
 * custom-layout notification under id 2, each on its own channel. Each show method builds with the
 * platform builder on API 26 and above or the support-library builder below it, registers the
 * channel on 26+, marks the notification ongoing and posts it. Both show methods overwrite the
 * shared public notification and notificationManager fields. cancelNotifications reads that
 * manager, so it does nothing until a show method has run, and after that it removes every
 * notification the app has posted.
 */
package com.example.sdtz.smapull.Tool;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.example.sdtz.smapull.R;

public class NotificationHelper {
    /**
     * Used both when the channel is built and when the notification is built, so the posted
     * notification lands in the channel that is registered.
     */
    private static final String CHANNEL_ID = "channel_id";
    public static final String CHANNEL_NAME = "chanel_name";

    /**
     * Hold the last notification and manager from either show method; each call replaces both.
     */
    public Notification notification;
    public NotificationManager notificationManager;


    /**
     * 显示进度通知
     *
     * @param context
     * @param title    标题
     * @param msg      具体信息
     * @param progress 进度百分比
     */
    public void showProgressNotification(Context context, String title, String msg, int progress) {
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= 26) {
            int importance;
            importance = NotificationManager.IMPORTANCE_DEFAULT;
            notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.GREEN);
//            不显示桌面角标
            notificationChannel.setShowBadge(false);
        }

        if (Build.VERSION.SDK_INT >= 26){
            // Max is fixed at 100, so progress is read as a percentage: 45 fills 45 of 100 steps.
            // setOnlyAlertOnce keeps repeated posts under id 1 from alerting again on each update.
            notification = new Notification.Builder(context, CHANNEL_ID).setOnlyAlertOnce(true).setContentTitle(title).
                    setContentText(msg).
                    setWhen(System.currentTimeMillis()).
                    setSmallIcon(R.drawable.logo).
                    setProgress(100,progress,false).
                    setColor(Color.parseColor("#FEDA26")).
                    build();
        } else {
            NotificationCompat.Builder s = new NotificationCompat.Builder(context).setContentTitle(title).
                    setContentText(msg).
                    setWhen(System.currentTimeMillis()).
                    setSmallIcon(R.drawable.logo).
                    setProgress(100,progress,false).
                    setColor(Color.parseColor("#FEDA26"));
            notification = s.build();
        }
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Same check as when the channel was built, so notificationChannel is never null here; on
        // API 26+ a notification whose channel is not registered is not shown.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Must be set on the built object before notify; an ongoing notification cannot be swiped
        // away, so removing it takes a cancel call such as cancelNotifications.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Reusing id 1 replaces the earlier progress notification, so repeated calls with rising
        // values move one bar instead of stacking new ones.
        notificationManager.notify(1, notification);
    }

    /**
     * 删除通知
     */
    public void cancelNotifications() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public void showMusicNotification(RemoteViews contentView, Context context, String iconBitmap, boolean isPlay) {
        NotificationChannel channel = null;
        if (Build.VERSION.SDK_INT >= 26) {
            channel = new NotificationChannel("music", "musicTo", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
//            不显示桌面角标
            channel.setShowBadge(false);
        }

        if (Build.VERSION.SDK_INT >= 26){
            // No title or text is set, so the RemoteViews must carry everything the user sees.
            notification = new Notification.Builder(context, "music").setOnlyAlertOnce(true)
                    //设置自定义布局文件
                    .setCustomContentView(contentView)
                    .setSmallIcon(R.drawable.logo)
                    .setColor(Color.parseColor("#FEDA26"))
                    .build();
        } else {
            NotificationCompat.Builder s = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.logo).
                    setContent(contentView).
                    setColor(Color.parseColor("#FEDA26"));
            notification = s.build();
        }


        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.createNotificationChannel(channel);
        }

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        // Id 2 keeps this from replacing the progress notification under id 1.
        notificationManager.notify(2, notification);
    }
}
