/*
 * Every logging method except the two *Release ones goes through write. write drops levels below
 * WARN while logging is off, uses the default tag for a null tag and "null" for a null message,
 * and appends a throwable's stack trace. The aliases differ only in level and tag.
 */
package com.didi.dimina.container.util;

import android.util.Log;

/**
 * Container log: tagged lines to logcat. Debug-level lines are written only while logging is
 * enabled (Dimina config); the *Release forms and errors are always written.
 */
public class LogUtil {

    private static final String DEFAULT_TAG = "Dimina";
    /**
     * Volatile so a setEnabled call from one thread is seen by logging on any other. Logging
     * starts enabled.
     */
    private static volatile boolean sEnabled = true;

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    private static void write(int level, String tag, String msg, Throwable tr) {
        // VERBOSE, DEBUG and INFO all fall below WARN, so info lines are dropped too while
        // disabled. Warnings and errors still pass.
        if (!sEnabled && level < Log.WARN) {
            return;
        }
        String text = msg == null ? "null" : msg;
        if (tr != null) {
            text = text + '\n' + Log.getStackTraceString(tr);
        }
        // Log.println takes the level as a parameter, so one call serves every level.
        Log.println(level, tag == null ? DEFAULT_TAG : tag, text);
    }

    public static void log(String msg) { write(Log.DEBUG, DEFAULT_TAG, msg, null); }
    public static void log(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void logMessage(String msg) { write(Log.DEBUG, DEFAULT_TAG, msg, null); }
    public static void logMessage(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void logWithTag(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void info(String msg) { write(Log.INFO, DEFAULT_TAG, msg, null); }
    public static void info(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void warn(String tag, String msg) { write(Log.WARN, tag, msg, null); }
    public static void error(String msg) { write(Log.ERROR, DEFAULT_TAG, msg, null); }
    public static void error(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void logError(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    /**
     * The message is empty, so the written text is a newline followed by the stack trace.
     */
    public static void logThrowable(String tag, Throwable tr) { write(Log.ERROR, tag, "", tr); }

    /**
     * The Release forms skip write, so sEnabled has no effect on them. String.valueOf turns a null
     * message into "null".
     */
    public static void iRelease(String tag, String msg) { Log.i(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg)); }
    public static void eRelease(String tag, String msg) { Log.e(tag == null ? DEFAULT_TAG : tag, String.valueOf(msg)); }

    /** verbose */
    public static void v(String msg) { write(Log.VERBOSE, DEFAULT_TAG, msg, null); }
    /** debug */
    public static void d(String tag, String msg) { write(Log.DEBUG, tag, msg, null); }
    public static void d(String msg) { write(Log.DEBUG, DEFAULT_TAG, msg, null); }
    /** error */
    public static void e(String tag, String msg) { write(Log.ERROR, tag, msg, null); }
    public static void e(String msg) { write(Log.ERROR, DEFAULT_TAG, msg, null); }
    /** info */
    public static void i(String tag, String msg) { write(Log.INFO, tag, msg, null); }
    public static void i(String msg) { write(Log.INFO, DEFAULT_TAG, msg, null); }
    public static void v(String tag, String msg) { write(Log.VERBOSE, tag, msg, null); }
}
