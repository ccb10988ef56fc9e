package com.didi.safety.onesdk.manager;

import android.util.Log;

import com.didi.safety.onesdk.OneSdkError;
import com.didi.safety.onesdk.callback.DarkMarkCallback;

/** The running detection process of the current session (null when none runs). */
public class DetectProcess {
    private static volatile DetectProcess instance;
    private static volatile String instanceStatus = "not created";
    private static volatile String instanceTrace = "";

    public static DetectProcess getInstance() {
        return instance;
    }

    public static String getInstanceStatus() {
        return instanceStatus;
    }

    public static String getInstanceTrace() {
        return instanceTrace;
    }

    public void release() {
        synchronized (DetectProcess.class) {
            if (instance == this) {
                instance = null;
                instanceStatus = "released";
                instanceTrace = Log.getStackTraceString(new Throwable("release"));
            }
        }
    }

    /** The watermark detector is part of the on-device engine, which this build does not carry. */
    public void detectDarkMark(byte[] bitmap, int size, String darkMark, DarkMarkCallback callback) {
        callback.onError(OneSdkError.ERROR_700063);
    }
}
