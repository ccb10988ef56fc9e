package com.didi.zxing.scan.util;

import android.app.Activity;

/**
 * Activity state checks for code that may outlive its screen.
 */
public final class ActivityCompatUtils {

    public static boolean isFinishingOrDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
