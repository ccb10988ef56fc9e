/*
 * Formats router log messages with printf-style arguments and writes them to the Android log under
 * one shared tag.
 */
package com.didi.drouter.utils;

import android.util.Log;

import java.util.Locale;

/**
 * Router log lines, tagged "DRouterCore".
 */
public final class RouterLogger {

    private static final RouterLogger CORE = new RouterLogger("DRouterCore");

    private final String tag;

    private RouterLogger(String tag) {
        this.tag = tag;
    }

    public static RouterLogger getCoreLogger() {
        return CORE;
    }

    private static String format(String msg, Object... args) {
        if (msg == null) {
            return "null";
        }
        if (args == null || args.length == 0) {
            return msg;
        }
        // Works on a copy so the caller's array is untouched; each Throwable argument is replaced
        // by its stack trace text, for a %s to print.
        Object[] shown = args.clone();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i] instanceof Throwable) {
                shown[i] = Log.getStackTraceString((Throwable) shown[i]);
            }
        }
        try {
            // Locale.US keeps numbers formatted the same on every device; a message whose
            // placeholders don't match the arguments is logged unformatted instead of throwing.
            return String.format(Locale.US, msg, shown);
        } catch (Exception e) {
            return msg;
        }
    }

    public void d(String msg, Object... args) {
        Log.d(tag, format(msg, args));
    }

    public void w(String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public void e(String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
