/*
 * Converts dp to px through DpUtil and reads the display width in pixels from the context's
 * resources.
 */
package com.didi.sdk.util;

import android.content.Context;

/**
 * Window size helpers.
 */
public final class WindowUtil {

    private WindowUtil() {
    }

    public static int dip2px(Context context, float dp) {
        return DpUtil.dp2px(context, dp);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
