/*
 * Writes debug and verbose logcat lines under a tag prefixed with HummerX.; a null message prints
 * as "null".
 */
package com.didi.hummerx.utils;

import android.util.Log;

/**
 * Logging of the hummerx components.
 */
public class LogUtil {

    private static final String PREFIX = "HummerX.";

    public static void d(String tag, String msg) {
        Log.d(PREFIX + tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        Log.v(PREFIX + tag, String.valueOf(msg));
    }
}
