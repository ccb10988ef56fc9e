/*
 * Both methods pass tag and message, joined with no separator, to LogUtils.log, so their output is
 * identical.
 */
package com.didi.security.wireless;

import com.didi.security.LogUtils;

public class Logger {

    public static void logInfo(String tag, String message) {
        LogUtils.log(tag + message);
    }

    public static void logDetail(String tag, String message) {
        LogUtils.log(tag + message);
    }
}
