/*
 * Posts the player's notification under one fixed id, so every call to show replaces the earlier
 * notification instead of adding another. A PlayerNotification keeps the context it was built with
 * and uses it for both the builder and the notification manager.
 */
package com.apps.aghani.jcplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The player's notification, posted under id 100 with the current song's title.
 */
public class PlayerNotification {

    public static final int NOTIFICATION_ID = 100;
    static final String CHANNEL_ID = "jcplayer";

    public final NotificationManager notificationManager;
    private final Context context;

    PlayerNotification(Context context) {
        this.context = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    void show(String title, int icon) {
        Notification.Builder builder = new Notification.Builder(context);
        // Channels exist only from Android O; there the channel is created on every show, which is
        // allowed when it already exists, and older releases skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    "Player", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId(CHANNEL_ID);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.setSmallIcon(icon).setContentTitle(title).build());
    }
}
