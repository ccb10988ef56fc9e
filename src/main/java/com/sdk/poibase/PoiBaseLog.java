/*
 * Writes the POI library's messages to logcat, with PREFIX put in front of each tag; log and debug
 * both write at debug level, and a null message is printed as "null".
 */
package com.sdk.poibase;

import android.util.Log;

/** The POI library's log, to logcat under a "poibase" tag. */
public class PoiBaseLog {
    private static final String PREFIX = "poibase_";

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }
}
