/*
 * Writes Android log lines tagged with the caller's tag behind the "Mait-" prefix. d writes only
 * while Mait.debuggable is set, the other methods always write, and error does the same as e.
 */
package com.didi.mait.sdk.utils;

import android.util.Log;

import com.didi.mait.sdk.Mait;

/**
 * Logs of the package SDK: debug lines only in debuggable apps, errors always.
 */
public final class LogUtil {
    public static final String PREFIX = "Mait-";

    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        if (Mait.debuggable) {
            // String.valueOf turns a null message into the text "null", so a line is still
            // written.
            Log.d(PREFIX + tag, String.valueOf(msg));
        }
    }

    public static void log(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void logThrowable(String tag, String msg, Throwable throwable) {
        Log.e(PREFIX + tag, String.valueOf(msg), throwable);
    }
}
