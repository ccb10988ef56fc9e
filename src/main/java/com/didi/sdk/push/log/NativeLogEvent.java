/*
 * Immutable holder of one log message from the push engine.
 */
package com.didi.sdk.push.log;

/**
 * One engine log line.
 */
public class NativeLogEvent {
    private final String msg;

    public NativeLogEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
