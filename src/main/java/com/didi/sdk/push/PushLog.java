/*
 * Module log that writes "tag: msg" to the DiDiPush logger when the set level lets it through.
 */
package com.didi.sdk.push;

import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

/**
 * Log for the push module; messages below the set level are dropped.
 */
public class PushLog {
    public static final Logger mLogger = LoggerFactory.getLogger("DiDiPush");
    /**
     * Uses the android.util.Log priorities; a call logs when sLevel is at or below its priority,
     * so the default INFO drops d and keeps e, and setLevel(Log.DEBUG) lets d through.
     */
    private static int sLevel = Log.INFO;

    public static void setLevel(int level) {
        sLevel = level;
    }

    public static void d(String tag, String msg) {
        if (sLevel <= Log.DEBUG) {
            mLogger.debug(tag + ": " + msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLevel <= Log.ERROR) {
            mLogger.error(tag + ": " + msg);
        }
    }
}
