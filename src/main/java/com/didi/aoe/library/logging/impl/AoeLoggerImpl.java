/*
 * Sends each level to the matching android.util.Log call, with the name given to the constructor
 * as the tag.
 */
package com.didi.aoe.library.logging.impl;

import android.util.Log;

import com.didi.aoe.library.logging.Logger;

/**
 * 默认日志实现，输出到 logcat，以 path 为 tag
 */
public final class AoeLoggerImpl implements Logger {

    private final String tag;

    public AoeLoggerImpl(String path) {
        this.tag = path;
    }

    @Override
    public void debug(String msg) {
        // String.valueOf turns a null message into "null", because Log throws on a null message.
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void info(String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void error(String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
