/*
 * Reads the screen's width in pixels and its density from the display metrics of the context's
 * resources.
 */
package com.didi.unifylogin.utils;

import android.content.Context;

public class LoginDisplayMetrics {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }
}
