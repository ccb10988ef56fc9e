package com.didi.dimina.container.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp / px conversion by the system display density, and the status bar height.
 */
public class DMUiUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) { return PixUtil.dip2px(context, dp); }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
