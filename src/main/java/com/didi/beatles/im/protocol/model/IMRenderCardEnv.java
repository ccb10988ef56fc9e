package com.didi.beatles.im.protocol.model;

import java.util.Map;

/**
 * The chat a plugin card is drawn in, with the values its events carry.
 */
public class IMRenderCardEnv {
    public long sessionId;
    public String traceOrderId;
    public Map<String, Object> traceExtra;

    public IMRenderCardEnv(long sessionId, String traceOrderId, Map<String, Object> traceExtra) {
        this.sessionId = sessionId;
        this.traceOrderId = traceOrderId;
        this.traceExtra = traceExtra;
    }
}
