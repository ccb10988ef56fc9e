/*
 * Debug logging under one tag; String.valueOf turns a null message into "null".
 */
package com.didiglobal.domainservice.utils;

import android.util.Log;

public class ELog {

    private static final String TAG = "DomainService";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
