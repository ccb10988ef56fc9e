package com.didi.sdk.push.log;

/**
 * Receives the log lines the push engine emits.
 */
public interface LogEventListener {
    void onPushNativeLog(NativeLogEvent event);
}
