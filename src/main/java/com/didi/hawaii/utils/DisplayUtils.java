package com.didi.hawaii.utils;

import android.content.Context;

/**
 * Screen unit conversions.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Density-independent pixels to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
