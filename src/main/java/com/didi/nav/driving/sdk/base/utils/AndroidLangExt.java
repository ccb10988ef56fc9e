/*
 * Converts dp values to pixels using the screen density from a Context, and reads the debuggable
 * flag from its ApplicationInfo; every method accepts a null Context.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import org.jetbrains.annotations.Nullable;

public final class AndroidLangExt {

    /**
     * 根据手机的分辨率从 dp 转成为 px(像素)
     */
    public static final int dpToPx(@Nullable Context context, float dp) {
        // Stays 0 when the context, its resources or its display metrics are null, and the result
        // is then 0 for any dp.
        float scale = 0.0f;
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                DisplayMetrics dm = res.getDisplayMetrics();
                if (dm != null) {
                    scale = dm.density;
                }
            }
        }
        // Adding 0.5 before the int cast rounds positive results to nearest: density 2.75 and 10dp
        // give 27.5, plus 0.5 is 28.0, cast to 28.
        return (int) (scale * 1 * dp + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 转成为 px(像素)
     */
    public static final int dpToPxInt(@Nullable Context context, int dp) {
        float scale = 0.0f;
        if (context != null) {
            Resources res = context.getResources();
            if (res != null) {
                DisplayMetrics dm = res.getDisplayMetrics();
                if (dm != null) {
                    scale = dm.density;
                }
            }
        }
        return (int) (scale * 1 * dp + 0.5f);
    }

    public static final boolean isDebuggable(@Nullable Context context) {
        ApplicationInfo info = context != null ? context.getApplicationInfo() : null;
        // A null context or null ApplicationInfo counts as flags 0, so the answer is false.
        return ((info != null ? info.flags : 0) & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
