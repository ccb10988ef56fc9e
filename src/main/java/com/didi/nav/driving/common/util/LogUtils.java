package com.didi.nav.driving.common.util;

import android.util.Log;

/**
 * Log shortcuts of the driving pages.
 */
public class LogUtils {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
