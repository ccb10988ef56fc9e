/*
 * Writes formatted messages to the Android log. The static d, i and e methods use the fixed tag
 * "Logger", while t(tag) returns a new instance whose normalLog writes at info level under that
 * tag; each t call makes a new object.
 */
package com.didi.sdk.log;

import android.util.Log;

/**
 * App log: static calls log under a default tag, t(tag) gives a logger for one tag.
 */
public final class Logger {
    private static final String DEFAULT_TAG = "Logger";
    private final String tag;

    private Logger(String tag) {
        this.tag = tag;
    }

    public static Logger t(String tag) {
        return new Logger(tag);
    }

    public static void d(String msg, Object... args) {
        Log.d(DEFAULT_TAG, format(msg, args));
    }

    public static void i(String msg, Object... args) {
        Log.i(DEFAULT_TAG, format(msg, args));
    }

    public static void e(String msg, Object... args) {
        Log.e(DEFAULT_TAG, format(msg, args));
    }

    public void normalLog(String msg) {
        Log.i(tag, msg);
    }

    private static String format(String msg, Object... args) {
        // Formats only when arguments are given, so a message with a literal % and no arguments is
        // logged as it is. With arguments, a pattern that doesn't match them throws from
        // String.format.
        return args == null || args.length == 0 || msg == null ? msg : String.format(msg, args);
    }
}
