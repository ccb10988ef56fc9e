package com.sdk.poibase;

import android.util.Log;

import java.util.Locale;

/** Short log helper of the POI pages, to logcat. */
public class L {
    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /** Formats like String.format. */
    public static void print(String tag, String format, Object... args) {
        Log.d(tag, args == null || args.length == 0 ? String.valueOf(format) : String.format(Locale.US, format, args));
    }
}
