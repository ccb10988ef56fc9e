package com.didi.security;

import android.util.Log;

/**
 * Logging for the security modules: every message goes to logcat under one tag.
 */
public class LogUtils {

    private static final String TAG = "WSG";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logException(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
