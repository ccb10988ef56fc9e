/*
 * Reads a context's display metrics from its resources; the private constructor means the class is
 * used only through its static method.
 */
package com.didi.hawaii.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

/** Device facts of the map. */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    @NonNull
    public static DisplayMetrics getDisplayMetrics(@NonNull Context context) {
        return context.getResources().getDisplayMetrics();
    }
}
