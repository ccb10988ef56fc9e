/*
 * Converts dp to whole pixels: 10 dp at density 2.75 gives (int)(27.5 + 0.5) = 28.
 */
package com.didi.sdk.util;

import android.content.Context;

/**
 * dp to px.
 */
public final class DpUtil {

    private DpUtil() {
    }

    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
