package com.didi.beatles.im.access.notify

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Notification state of the app.
 */
object NotificationUtils {
    /**
     * Tells the callback whether the user allows the app's notifications.
     */
    @JvmStatic
    fun isNotificationEnabled(context: Context?, callback: (Boolean) -> Unit) {
        if (context == null) {
            callback(false)
            return
        }
        callback(NotificationManagerCompat.from(context).areNotificationsEnabled())
    }
}
