/*
 * Writes to the Android log at four levels. Each level method uses the same two helpers: one picks
 * the tag and the other joins the remaining arguments into a single message.
 */
package com.didi.beatles.im.utils;

import android.util.Log;

/**
 * The chat engine's log: the first argument is the tag when more than one is given.
 */
public class IMLog {
    private static final String TAG = "IM";

    public static void d(Object... args) {
        Log.d(tag(args), text(args));
    }

    public static void i(Object... args) {
        Log.i(tag(args), text(args));
    }

    public static void w(Object... args) {
        Log.w(tag(args), text(args));
    }

    public static void e(Object... args) {
        Log.e(tag(args), text(args));
    }

    /**
     * A lone argument is always message text, so the tag comes from args[0] only when at least two
     * arguments are given and the first isn't null; otherwise "IM" is used.
     */
    private static String tag(Object[] args) {
        return args != null && args.length > 1 && args[0] != null ? String.valueOf(args[0]) : TAG;
    }

    private static String text(Object[] args) {
        if (args == null || args.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Index 0 is skipped only when two or more arguments are given. A Throwable is expanded to
        // its full stack trace, and the pieces are joined with no separator, e.g. ("T", "a", 1)
        // logs "a1" under tag T.
        for (int i = args.length > 1 ? 1 : 0; i < args.length; i++) {
            Object a = args[i];
            sb.append(a instanceof Throwable ? Log.getStackTraceString((Throwable) a) : String.valueOf(a));
        }
        return sb.toString();
    }
}
