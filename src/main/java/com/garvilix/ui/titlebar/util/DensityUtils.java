/*
 * Converts between dp, sp and pixels using a Context's display metrics, and reads the screen size.
 * Most conversions round to nearest by adding 0.5 before truncating, but dp2pxByTypedValue
 * truncates. Screen width and height are read once and kept in static fields shared by all
 * callers.
 */
package com.garvilix.ui.titlebar.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DensityUtils {

    /**
     * Cached size in pixels; 0 means not yet read.
     */
    public static int screenWidth;
    public static int screenHeight;

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dpValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // 10dp at density 2.625 gives 26.25 + 0.5 = 26.75, truncated to 26; the cast truncates
            // toward zero, so negative values round differently.
            return (int) (dpValue * scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            // If the resources cannot be read, the dp value is returned unscaled, truncated to
            // int.
            return (int) dpValue;
        }

    }

    public static int dp2pxByTypedValue(Context context, float value) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // 3dp at density 2.625 gives 7.875 and returns 7, where dp2px returns 8.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, metrics);
    }

    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static float getScaledDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.scaledDensity;
    }

    public static int getScreenHeight(Context context) {
        // Once nonzero, the stored height is returned without asking the display again.
        if (screenHeight != 0) {
            return screenHeight;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenHeight = metrics.heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth != 0) {
            return screenWidth;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        return screenWidth;
    }

    /**
     * px转dp
     */
    public static int px2dp(Context context, float pxValue) {
        try {
            final float scale = context.getResources().getDisplayMetrics().density;
            // 80px at density 2.625 gives 30.48 + 0.5, truncated to 30.
            return (int) (pxValue / scale + 0.5f);
        } catch (Exception e) {
            e.printStackTrace();
            return (int) pxValue;
        }

    }

    /**
     * sp转px
     */
    public static int sp2px(Context context, int spValue) {
        // scaledDensity includes the user's font scale; 14sp at 3.0 gives 42.5, truncated to 42.
        return (int) (spValue * getScaledDensity(context) + 0.5D);
    }
}
