package com.didi.nav.driving.common.util;

import android.content.Context;

/**
 * Screen-unit helpers of the driving pages.
 */
public class UiUtils {

    /** dp to whole pixels at the context's display density. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Width of the screen in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
