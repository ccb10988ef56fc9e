/*
 * Static pass-throughs to android.util.Log: trace logs at info level, log at debug and warn at
 * warning.
 */
package com.didi.common.map;

import android.util.Log;

/**
 * Trace log of the map facade.
 */
public final class DiDiMapTraceLog {
    private DiDiMapTraceLog() {
    }

    public static void trace(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }
}
