package com.didi.express.ps_foundation.webview.util;

import android.content.Context;

/**
 * Sizes of the page's screen shots and the areas around them.
 */
public final class ScreenShotUtils {

    private ScreenShotUtils() {
    }

    /** dp to pixels on this screen, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
