package com.didi.hawaii.log;

/**
 * Receives the engine's log lines.
 */
public interface HWLogCallback {
    void onLog(String line);
}
