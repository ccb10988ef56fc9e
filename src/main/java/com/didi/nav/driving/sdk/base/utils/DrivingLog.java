/*
 * Formats a tag, message and optional throwable into one line and forwards it to the shared Logger
 * at info, warn or error level. The convenience methods all go through logSafely, which swallows
 * any exception from log, so a logging call never throws to its caller. Verbose and debug levels
 * are formatted but not forwarded.
 */
package com.didi.nav.driving.sdk.base.utils;

import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class DrivingLog {

    /**
     * Public and mutable, so any caller can replace the logger or turn output off through
     * loggerEnabled; log checks both on every call.
     */
    public static Logger logger = LoggerFactory.getLogger("DrivingBase");

    public static boolean loggerEnabled = true;
    public static boolean debugEnabled = false;


    public static void setLoggerEnabled(boolean enable) {
        loggerEnabled = enable;
    }

    public static void setDebugEnabled(boolean enable) {
        debugEnabled = enable;
    }

    public static void logDebug(String tag, String msg) {
        logSafely(Log.DEBUG, tag, msg, null);
    }

    public static void logError(String tag, String msg) {
        logSafely(Log.ERROR, tag, msg, null);
    }

    public static void logErrorWithThrowable(String tag, String msg, Throwable throwable) {
        logSafely(Log.ERROR, tag, msg, throwable);
    }

    public static void logInfo(String tag, String msg) {
        logSafely(Log.INFO, tag, msg, null);
    }

    public static void logVerbose(String tag, String msg) {
        logSafely(Log.VERBOSE, tag, msg, null);
    }

    public static void logWarn(String tag, String msg) {
        logSafely(Log.WARN,tag, msg, null);
    }

    public static void logWarnWithThrowable(String tag, String msg, Throwable throwable) {
        logSafely(Log.WARN,tag, msg, throwable);
    }

    public static void logSafely(int level, String tag, String msg, Throwable throwable) {
        try {
            log(level, tag, msg, throwable);
        } catch (Exception e) {

        }
    }

    public static void log(int level, String tag, String msg, Throwable throwable) {
        // A null or empty message with no throwable is dropped before formatting; with a
        // throwable, even an empty message is logged.
        if (TextUtils.isEmpty(msg) && throwable == null) {
            return;
        }
        if (throwable != null) {
            String stackString = Log.getStackTraceString(throwable);
            // Tag Nav, message failed and an IOException give "[Nav] failed trace=" followed by
            // the stack trace text from Log.getStackTraceString.
            msg = String.format("[%s] %s trace=%s", tag, msg, stackString);
        } else {
            msg = String.format("[%s] %s", tag, msg);
        }
        if (loggerEnabled && logger != null) {
            switch (level) {
                case Log.VERBOSE:
                case Log.DEBUG:
                    break;
                case Log.INFO:
                    logger.info(msg);
                    break;
                case Log.WARN:
                    logger.warn(msg);
                    break;
                case Log.ERROR:
                    logger.error(msg);
                    break;
                default:
                    break;
            }
        }
    }
}
