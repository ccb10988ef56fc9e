package com.didi.hummerx.bundle.utils;

import android.util.Log;

/**
 * Logging of the bundle helpers.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d("HummerX.bundle." + tag, String.valueOf(msg));
    }
}
