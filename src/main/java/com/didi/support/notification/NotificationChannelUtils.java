/*
 * Every call answers the same id, "default". On Android O and later it first makes sure a channel
 * with that id exists, named after the id, at default importance.
 */
package com.didi.support.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * The app's default notification channel.
 */
public class NotificationChannelUtils {
    private static final String DEFAULT_CHANNEL = "default";

    /**
     * Creates the default channel when needed and returns its id.
     */
    public static String getDefaultChannelId(Context context) {
        // Before O there are no channels, so the id is returned without touching
        // NotificationManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (nm.getNotificationChannel(DEFAULT_CHANNEL) == null) {
                nm.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL, DEFAULT_CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return DEFAULT_CHANNEL;
    }
}
