/*
 * Each level method builds its text with format() and hands it to android.util.Log with the same
 * tag, passing the throwable where an overload takes one.
 */
package com.didi.sdk.keyreport.tools;

import android.util.Log;

import java.util.Arrays;

/** Log helpers of the report SDK: a message with optional String.format arguments, and an optional throwable. */
public class LogUtils {
    private LogUtils() {
    }

    public static void d(String tag, String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void w(String tag, Throwable tr, String msg, Object... args) {
        Log.w(tag, format(msg, args), tr);
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }

    public static void e(String tag, Throwable tr, String msg, Object... args) {
        Log.e(tag, format(msg, args), tr);
    }

    /** A message without placeholders gets the arguments appended. */
    static String format(String msg, Object... args) {
        // A null message becomes the text "null", so format never returns null.
        if (msg == null) {
            msg = "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        // For example, format("loaded", 3) returns "loaded [3]".
        if (!msg.contains("%")) {
            return msg + " " + Arrays.toString(args);
        }
        // A bad pattern falls back to appending: format("id=%d", "x") throws
        // IllegalFormatConversionException, a RuntimeException, and yields "id=%d [x]".
        try {
            return String.format(msg, args);
        } catch (RuntimeException e) {
            return msg + " " + Arrays.toString(args);
        }
    }
}
