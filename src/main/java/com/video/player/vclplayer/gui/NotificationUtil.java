/*
 * Posts and cancels the app's notifications, each under a fixed id. show builds a tap broadcast
 * limited to this package, attaches it to a notification on the app channel, and posts it under
 * the kind's id. channel makes sure the channel exists before each post. A new notification of the
 * same kind replaces the one already shown, and a tap removes it.
 */
package com.video.player.vclplayer.gui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.video.player.vclplayer.R;

/**
 * The new-video and new-photo notifications. A tap broadcasts "new_video_open_action" or
 * "new_photo_open_action", which GalleryService turns into the matching tab; the cloud message
 * notification (id 787) is cancelled here too.
 */
public class NotificationUtil {

    private static final String CHANNEL_ID = "gallery";
    /**
     * The video and photo ids differ, so both notifications can be shown at once and cancelled
     * separately.
     */
    private static final int NEW_VIDEO_ID = 223;
    private static final int NEW_PHOTO_ID = 332;
    /**
     * Public; it is the id that cancelCloudNotification clears.
     */
    public static final int CLOUD_ID = 787;

    public static void showNewVideoNotification(Context context, Bitmap thumbnail, String fileName) {
        show(context, NEW_VIDEO_ID, "new_video_open_action", thumbnail,
                context.getString(R.string.new_video_notification), fileName);
    }

    public static void showNewPhotoNotification(Context context, Bitmap thumbnail, String fileName) {
        show(context, NEW_PHOTO_ID, "new_photo_open_action", thumbnail,
                context.getString(R.string.new_photo_notification), fileName);
    }

    public static void cancelNewVideoNotification(Context context) {
        manager(context).cancel(NEW_VIDEO_ID);
    }

    public static void cancelNewPhotoNotification(Context context) {
        manager(context).cancel(NEW_PHOTO_ID);
    }

    public static void cancelCloudNotification(Context context) {
        manager(context).cancel(CLOUD_ID);
    }

    private static void show(Context context, int id, String action, Bitmap thumbnail, String title, String text) {
        // setPackage keeps the broadcast inside this app.
        Intent intent = new Intent(action).setPackage(context.getPackageName());
        // The notification id doubles as the request code, which keeps the video and photo
        // PendingIntents apart. FLAG_UPDATE_CURRENT lets a repeat post reuse the existing one with
        // the new intent.
        PendingIntent tap = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel(context))
                .setSmallIcon(R.drawable.ic_small)
                .setLargeIcon(thumbnail)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(tap)
                .setAutoCancel(true);
        // Posting again with the same id replaces the earlier notification, so a second new video
        // replaces the first one.
        manager(context).notify(id, builder.build());
    }

    /** The app's notification channel, made on first use (Android 8 shows no notification without one). */
    public static String channel(Context context) {
        // Channels only exist from Android 8 on. Older versions skip the call, and the id is still
        // returned for the builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        return CHANNEL_ID;
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
