/*
 * Writes the POI library's trace messages to logcat at debug, info or error level, each under its
 * tag with PREFIX put in front. The logInfo, logError, logFormat, logObject and track methods only
 * route to log, info or error, and a null message is printed as "null".
 */
package com.sdk.poibase;

import android.util.Log;

import java.util.Locale;

/** The POI library's trace log (kept for problem reports), to logcat. */
public class PoiBaseBamaiLog {
    /**
     * Example: tag "Rec" is logged under "poibase_trace_Rec".
     */
    private static final String PREFIX = "poibase_trace_";

    public static void log(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(PREFIX + tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        info(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(PREFIX + tag, String.valueOf(msg));
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }

    /** Formats like String.format; a format without placeholders gets the arguments appended. */
    public static void logFormat(String tag, String format, Object... args) {
        String msg;
        // Example: ("t", "city", 12, "x") has no '%', so the else branch logs "city 12 x". A null
        // format is printed as "null" followed by the arguments.
        if (format != null && format.contains("%")) {
            msg = String.format(Locale.US, format, args);
        } else {
            StringBuilder sb = new StringBuilder(String.valueOf(format));
            for (Object a : args) {
                sb.append(' ').append(a);
            }
            msg = sb.toString();
        }
        log(tag, msg);
    }

    public static void logObject(String tag, String name, Object value) {
        log(tag, name + "=" + value);
    }

    public static void track(String tag, String msg) {
        log(tag, msg);
    }
}
