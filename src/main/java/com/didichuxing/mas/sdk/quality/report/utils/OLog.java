/*
 * Thin wrappers over android.util.Log under one tag; String.valueOf turns a null message into the
 * text "null" instead of throwing.
 */
package com.didichuxing.mas.sdk.quality.report.utils;

import android.util.Log;

/**
 * Log of the quality SDK (tag "MAS").
 */
public class OLog {

    private static final String TAG = "MAS";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logFail(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void logError(String msg, Throwable t) {
        Log.e(TAG, String.valueOf(msg), t);
    }
}
