/*
 * Converts between dp and px with the given context's display density. dpToPx is an alias of
 * dip2px. px2dip returns an unrounded float.
 */
package com.didi.dimina.container.util;

import android.content.Context;

/**
 * dp / px conversion by the display density.
 */
public class PixUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. 10 dp at
        // density 2.75 is 27.5 + 0.5, which truncates to 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) { return dip2px(context, dp); }

    public static float px2dip(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return px / density;
    }
}
