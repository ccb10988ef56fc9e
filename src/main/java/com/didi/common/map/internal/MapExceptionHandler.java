package com.didi.common.map.internal;

import android.util.Log;

import com.didi.common.map.DiDiMapTraceLog;

/**
 * Where the map facade sends the exceptions it catches from its delegates: they are logged with
 * their stack trace and not rethrown, so the caller gets its fallback value.
 */
public final class MapExceptionHandler {
    private static final String TAG = "MapExceptionHandler";

    private MapExceptionHandler() {
    }

    public static void handle(Exception e) {
        DiDiMapTraceLog.trace(TAG, "handle: " + Log.getStackTraceString(e));
    }

    public static void handleException(Exception e) {
        DiDiMapTraceLog.trace(TAG, "handleException: " + Log.getStackTraceString(e));
    }

    public static void handleLifecycleException(Exception e) {
        DiDiMapTraceLog.trace(TAG, "handleLifecycleException: " + Log.getStackTraceString(e));
    }

    public static void report(Exception e) {
        DiDiMapTraceLog.trace(TAG, "report: " + Log.getStackTraceString(e));
    }
}
