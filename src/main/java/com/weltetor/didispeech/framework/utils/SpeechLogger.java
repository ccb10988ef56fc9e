/*
 * Writes info and error lines to the Android log under one tag; String.valueOf makes a null
 * message print as "null", and logInfo and logError do the same as info and error.
 */
package com.weltetor.didispeech.framework.utils;

import android.util.Log;

public final class SpeechLogger {
    public static final String TAG = "DidiSpeech";

    private SpeechLogger() {}

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        info(msg);
    }

    public static void logError(String msg) {
        error(msg);
    }
}
