package com.didi.onehybrid.util.log;

/**
 * Where the engine's log lines go.
 */
public interface FusionLogger {

    void a(String message);

    default void log(String message) {
        a(message);
    }
}
