/*
 * Schedules and cancels a repeating alarm that starts a given service with a given action. Both
 * paths build the PendingIntent the same way, so stopping with the same class and action matches
 * the alarm that was started, and cancelling removes it.
 */
package com.didi.beatles.im.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * Starts a service again and again at a fixed interval (seconds) through the alarm manager.
 */
public class IMPollingUtils {

    /**
     * Request code 0, together with the intent's component and action, identifies the
     * PendingIntent. FLAG_UPDATE_CURRENT reuses a matching one instead of making a second, and
     * FLAG_IMMUTABLE stops the receiver from changing the intent.
     */
    private static PendingIntent pending(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        if (context == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager == null) {
            return;
        }
        // Multiplying by 1000L widens to long before the product, so large second counts don't
        // overflow int. The first run comes one full interval from now: 30 seconds gives 30000 ms.
        // ELAPSED_REALTIME counts from boot and doesn't wake a sleeping device.
        long interval = seconds * 1000L;
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + interval, interval,
                pending(context, cls, action));
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        if (context == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(pending(context, cls, action));
        }
    }
}
