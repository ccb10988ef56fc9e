/*
 * Converts dp to pixels by screen density, rounding to nearest: 10dp at density 1.5 gives 15.
 */
package com.garmetro.finance.dcep.util;

import android.content.Context;

public final class PsdUtil {

    private PsdUtil() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
