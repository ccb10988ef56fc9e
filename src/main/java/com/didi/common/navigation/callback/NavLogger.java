package com.didi.common.navigation.callback;

/**
 * Receives the navigation SDK log lines.
 */
public interface NavLogger {
    void onLog(int logLevel, String logString);
}
