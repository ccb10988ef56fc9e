/*
 * Two close codes, each paired with its numeric value through getCode.
 */
package com.didi.ph.foundation.impl.network;

/**
 * Web socket close codes (RFC 6455).
 */
public enum WebSocketCloseCodes {
    CLOSE_NORMAL(1000),
    CLOSE_GOING_AWAY(1001);

    private final int code;

    WebSocketCloseCodes(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
