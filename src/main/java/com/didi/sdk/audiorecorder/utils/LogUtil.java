package com.didi.sdk.audiorecorder.utils;

import android.util.Log;

/**
 * Log output of the audio recorder, tagged with the current user's phone once it is known.
 */
public final class LogUtil {

    private static final String TAG = "AudioRecorder";
    private static volatile String sUserPhone = "";

    private LogUtil() {
    }

    public static void updateUserPhone(String userPhone) {
        sUserPhone = userPhone == null ? "" : userPhone;
    }

    public static void log(String... msgs) {
        StringBuilder sb = new StringBuilder("[").append(sUserPhone).append("] ");
        for (String msg : msgs) {
            sb.append(msg);
        }
        Log.i(TAG, sb.toString());
    }

    public static void log(String msg, Throwable t) {
        Log.w(TAG, "[" + sUserPhone + "] " + msg, t);
    }
}
