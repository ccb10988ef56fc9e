package com.didi.beatles.im.access.notify

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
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

    /** Slides the view down into place from height pixels above, over duration ms. */
    @JvmStatic
    fun getEnterAnimator(view: View, height: Float, duration: Long): Animator {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -height, 0f).setDuration(duration)
    }

    /** Slides the view up out of sight by height pixels, over duration ms. */
    @JvmStatic
    fun getExitAnimator(view: View, height: Float, duration: Long): Animator {
        return ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, 0f, -height).setDuration(duration)
    }
}
