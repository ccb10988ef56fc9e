package com.didi.unifylogin.utils;

import android.util.Log;
import com.didi.unifylogin.listener.ListenerManager;

/** Log lines of the login module; also handed to the host's log listener. */
public class LoginLog {
    private static final String TAG = "OneLogin";

    public static void write(String msg) {
        Log.i(TAG, msg);
        if (ListenerManager.getLogListener() != null) {
            ListenerManager.getLogListener().onLog(msg);
        }
    }

    public static void write(String tag, String msg) {
        write(tag + " " + msg);
    }

    public static void writeWithStackTrace(String tag, String msg) {
        write(tag, msg + "\n" + Log.getStackTraceString(new Throwable()));
    }
}
