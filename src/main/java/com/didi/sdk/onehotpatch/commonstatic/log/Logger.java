/*
 * Logs throwables at warn level under the hot-patch tag; the private constructor prevents
 * instances.
 */
package com.didi.sdk.onehotpatch.commonstatic.log;

import android.util.Log;

/**
 * 热修复日志
 */
public final class Logger {

    private static final String TAG = "DM.didi_hotpatch";

    private Logger() {
    }

    public static void warn(Throwable e) {
        Log.w(TAG, e);
    }
}
