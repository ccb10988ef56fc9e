/*
 * Sends debug, info, warning and error lines to Android's log, under the fixed tag or a caller's
 * tag. Each line is gated by one static switch that starts on.
 */
package com.didichuxing.dfbasesdk.utils;

import android.util.Log;

/** Log output of the security SDKs, under one tag; silent unless enabled. */
public class LogUtils {
    public static final String TAG = "DiSafety";
    /**
     * Static and unsynchronised, so setEnabled affects every caller at once.
     */
    public static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void log(String msg) {
        if (enabled) {
            // String.valueOf turns a null message into the text "null" rather than passing null
            // on.
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (enabled) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg, Throwable t) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg), t);
        }
    }

    public static void logException(Throwable t) {
        // Null throwables are dropped; others go out at warning level with their stack trace.
        if (enabled && t != null) {
            Log.w(TAG, t);
        }
    }
}
