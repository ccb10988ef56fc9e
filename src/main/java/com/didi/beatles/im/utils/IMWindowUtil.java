/*
 * Converts between dp, sp and pixels and reports screen size and status bar height, caching
 * display values in static fields. Every dp and screen getter first calls ensureLazyParams, which
 * reads width, height and density once, on the first call that finds a context. Until then scale
 * stays 1 and the sizes stay 0. Status bar height is cached on its own, and the sp conversions
 * read scaledDensity again on each call.
 */
package com.didi.beatles.im.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.didi.beatles.im.IMCommonContextInfoHelper;
import com.didi.beatles.im.IMContextInfoHelper;

import java.lang.reflect.Field;

public class IMWindowUtil {

    /**
     * Used when the platform dimension can't be read; it is converted to px through IMViewUtil.
     */
    private static final int DEFAULT_STATUS_BAR_HEIGHT_IN_DP = 24;
    private static float scale = 1;
    private static int screenHeight;
    private static int screenWidth;
    private static int statusBarHeight;
    /**
     * Set only once a context exists, so calls made before that retry the load instead of keeping
     * the defaults.
     */
    private static boolean lazyLoaded;

    public static int dip2px(float dip) {
        ensureLazyParams();
        // Adds 0.5 to round to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5, truncated
        // to 28.
        return (int) (dip * scale + 0.5f);
    }

    private static void ensureLazyParams() {
        if (lazyLoaded) {
            return;
        }
        if (IMContextInfoHelper.getContext() == null) {
            return;
        }
        lazyLoaded = true;

        WindowManager windowManager = (WindowManager) IMContextInfoHelper.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            DisplayMetrics metrics = new DisplayMetrics();
            // Real metrics cover the whole display, including the areas taken by system bars.
            defaultDisplay.getRealMetrics(metrics);
            screenWidth = metrics.widthPixels;
            screenHeight = metrics.heightPixels;
            scale = metrics.density;
        } else {
            // 拿不到WindowManager时退回使用Resources的DisplayMetrics
            DisplayMetrics dm = IMContextInfoHelper.getContext().getResources()
                    .getDisplayMetrics();
            screenWidth = dm.widthPixels;
            screenHeight = dm.heightPixels;
            scale = dm.density;
        }
    }

    public static float getScale() {
        ensureLazyParams();
        return scale;
    }

    public static int getScreenHeight() {
        ensureLazyParams();
        return screenHeight;
    }

    public static int getScreenWidth() {
        ensureLazyParams();
        return screenWidth;
    }

    /**
     * 获取状态栏高度，单位px。
     */
    public static int getStatusBarHeight() {
        // Zero means not yet resolved, so a null context leaves it at 0 and the next call tries
        // again.
        if (statusBarHeight != 0) {
            return statusBarHeight;
        }

        Context context = IMCommonContextInfoHelper.getContext();
        if (context == null) {
            return 0;
        }

        try {
            // Looks up the platform's internal status_bar_height resource id by reflection, then
            // resolves that id to pixels.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = IMParseUtil.parseInt(field.get(o).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
            // A size of zero falls through to the 24dp default.
            if (statusBarHeight > 0) {
                return statusBarHeight;
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        statusBarHeight = IMViewUtil.dp2px(context, DEFAULT_STATUS_BAR_HEIGHT_IN_DP);
        return statusBarHeight;
    }

    public static int px2dip(float px) {
        ensureLazyParams();
        // Uses the same rounding as dip2px: 28px at density 2.75 is 10.18 + 0.5, giving 10.
        return (int) (px / scale + 0.5f);
    }

    public static int px2sp(float pxValue) {
        // scaledDensity includes the user's font size setting and is not cached.
        final float fontScale = IMContextInfoHelper.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    public static int sp2px(float spValue) {
        final float fontScale = IMContextInfoHelper.getContext().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }
}
