/*
 * Thin wrappers over android.util.Log at info and debug levels.
 */
package com.didichuxing.upgrade.util;

import android.util.Log;

/**
 * 升级SDK日志
 */
public final class UpLogger {

    private UpLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }
}
