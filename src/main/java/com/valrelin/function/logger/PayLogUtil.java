package com.valrelin.function.logger;

import android.util.Log;

/**
 * Pay SDK logging: tag, the method it comes from, message.
 */
public class PayLogUtil {

    public static void d(String tag, String method, String msg) {
        Log.d(tag, method + ": " + msg);
    }

    public static void info(String tag, String method, String msg) {
        Log.i(tag, method + ": " + msg);
    }
}
