package com.didi.casper.core.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 屏幕相关工具
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * Height in px of the system navigation bar, read from the platform dimension; 0 when the
     * platform defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }

    /**
     * dp to px at the screen density, rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
