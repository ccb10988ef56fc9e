package com.didi.vdr;

import android.util.Log;

/**
 * The dead-reckoning log. Lines go to the interface the app set (setLogInterface) and, for
 * errors and forced lines, to logcat as well.
 */
public class LogHelper {
    private static final String TAG = "VDR";
    private static final LogHelper INSTANCE = new LogHelper();
    private volatile VDRLogInterface logInterface;

    public static LogHelper getInstance() {
        return INSTANCE;
    }

    public void setLogInterface(VDRLogInterface logInterface) {
        this.logInterface = logInterface;
    }

    public void log(String msg) {
        VDRLogInterface li = logInterface;
        if (li != null) {
            li.log(msg);
        }
    }

    /** Logged even where normal lines are dropped. */
    public void forceLog(String msg) {
        VDRLogInterface li = logInterface;
        if (li != null) {
            li.forceLog(msg);
        }
        Log.i(TAG, String.valueOf(msg));
    }

    public void logInfo(String msg) {
        log(msg);
    }

    public void logError(String msg) {
        forceLog("[ERROR] " + msg);
        Log.e(TAG, String.valueOf(msg));
    }
}
