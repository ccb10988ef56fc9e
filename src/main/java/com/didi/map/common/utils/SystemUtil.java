/*
 * Reads the display's density factor and multiplies dp by it; for example, 16 dp at density 2.75
 * gives 44.0 px, not rounded.
 */
package com.didi.map.common.utils;

import android.content.Context;

import androidx.annotation.NonNull;

/** Screen facts of the map. */
public final class SystemUtil {
    private SystemUtil() {
    }

    public static float getDensity(@NonNull Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /** Density-independent pixels to pixels. */
    public static float dp2px(@NonNull Context context, float dp) {
        return dp * getDensity(context);
    }
}
