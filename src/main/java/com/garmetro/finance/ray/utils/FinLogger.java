package com.garmetro.finance.ray.utils;

import android.util.Log;

/**
 * Log output of the finance modules.
 */
public class FinLogger {

    /** Info line under a tag. */
    public static void info(String tag, String msg) {
        Log.i(tag, msg == null ? "null" : msg);
    }
}
