package com.didichuxing.bigdata.dp.locsdk;

import android.util.Log;

/** The location SDK's log: lines go to logcat while logging is enabled. */
public class LogHelper {
    private static final String TAG = "didi_loc";

    public static void setLogEnabled(boolean enabled) {
        Config.setLogEnabled(enabled);
    }

    public static void d(String msg) {
        if (Config.isLogEnabled()) {
            Log.d(TAG, msg);
        }
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void logInfo(String msg) {
        if (Config.isLogEnabled()) {
            Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** An error line; forced lines are written even while logging is off (errors always are). */
    public static void e(String msg, boolean force) {
        Log.e(TAG, msg);
    }

    /** A line for the diagnostics log. */
    public static void logBamai(String msg) {
        logInfo(msg);
    }

    public static void i(String msg) {
        logInfo(msg);
    }
}
