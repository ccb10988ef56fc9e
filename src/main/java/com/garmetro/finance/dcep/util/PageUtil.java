package com.garmetro.finance.dcep.util;

import android.app.Activity;

public final class PageUtil {

    private PageUtil() {
    }

    /** A page still takes results until it finishes or is destroyed. */
    public static boolean isPageAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
