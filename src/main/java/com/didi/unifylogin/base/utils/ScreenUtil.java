/*
 * Converts dp to pixels with rounding: 10 dp at density 1.75 is 17.5, giving 18.
 */
package com.didi.unifylogin.base.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
