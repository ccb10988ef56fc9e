package com.didi.hawaii.log;

import android.util.Log;

/**
 * Log of the map engine side: debug lines (d), info lines (info, log), lines at a given priority (println) and persisted lines
 * (writeLog) that go out as errors.
 */
public final class HWLog {
    private HWLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Logs at the given android.util.Log priority. */
    public static void println(int priority, String tag, String msg) {
        Log.println(Math.max(Log.VERBOSE, Math.min(Log.ASSERT, priority)), tag, String.valueOf(msg));
    }

    public static void writeLog(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
