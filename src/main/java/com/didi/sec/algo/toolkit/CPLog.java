/*
 * Forwards untagged log and debug calls to their tagged forms with the default tag; the tagged
 * methods have empty bodies, so nothing is written.
 */
package com.didi.sec.algo.toolkit;

public class CPLog {

    public static final String DEFAULT_TAG = "cp_default";

    public static void log(String s) {
        logWithTag(DEFAULT_TAG, s);
    }

    public static void logWithTag(String tag, String s) {
    }

    public static void logDebug(String s) {
        logDebugWithTag(DEFAULT_TAG, s);
    }

    public static void logDebugWithTag(String tag, String s) {
    }

}
