package com.didi.onehybrid.util.log;

/**
 * Where the engine's log lines go.
 */
public interface FusionLogger {

    void printLog(String message);

    default void log(String message) {
        printLog(message);
    }
}
