/*
 * Static helpers that convert dp to pixels, read the display size in pixels from a context's
 * resources, and show or hide a view.
 */
package com.didi.beatles.im.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Sizes and visibility helpers for the chat's views.
 */
public class IMViewUtil {

    /**
     * Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dp at density
     * 2.75 gives 27.5 + 0.5, which becomes 28 px.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getWindowHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE also takes away the view's layout space; a null view is ignored.
     */
    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
