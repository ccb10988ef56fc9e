package com.didi.payment.base.utils;

import android.util.Log;

/**
 * The payment modules' log lines: module tag, the class they come from, message.
 */
public class PayLogUtils {

    public static void info(String module, String clazz, String msg) {
        Log.i(module, clazz + ": " + msg);
    }

    public static void warn(String module, String clazz, String msg) {
        Log.w(module, clazz + ": " + msg);
    }

    public static void error(String module, String clazz, String msg) {
        Log.e(module, clazz + ": " + msg);
    }

    public static void error(String module, String clazz, String msg, Throwable e) {
        Log.e(module, clazz + ": " + msg, e);
    }
}
