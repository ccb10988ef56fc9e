package com.didi.sdk.data;

import android.util.Log;

/** A tagged logger for the data modules. */
public final class NLogger {

    private final String mTag;

    private NLogger(String tag) {
        mTag = tag;
    }

    public static NLogger getNLogger(String tag) {
        return new NLogger(tag);
    }

    public void debug(String msg) {
        Log.d(mTag, msg);
    }
}
