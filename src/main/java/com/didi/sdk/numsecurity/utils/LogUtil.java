/*
 * Writes debug and error lines under one log tag; String.valueOf logs a null message as the text
 * "null".
 */
package com.didi.sdk.numsecurity.utils;

import android.util.Log;

/**
 * Log output of the number-security module.
 */
public class LogUtil {

    private static final String TAG = "NumSecurity";

    public static void D(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void E(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
