/*
 * Thin wrappers over android.util.Log. All but the two-argument forms write under TAG, and
 * printException and printStackTrace just forward to logException.
 */
package com.didi.safety.god.util;

import android.util.Log;

/**
 * Logging of the card-capture flow under one tag.
 */
public class LogUtils {

    public static final String TAG = "SafetyGod";

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable e) {
        // Logs at error level with the throwable's stack trace.
        Log.e(TAG, "exception", e);
    }

    public static void printException(Throwable e) {
        logException(e);
    }

    public static void printStackTrace(Throwable e) {
        logException(e);
    }
}
