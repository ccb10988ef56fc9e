package com.didi.beatles.im.event;


/**
 * A received message the server found sensitive.
 */
public class IMMessageHandleSensitiveReceiverEvent {
    public String uniqMsgId;

    public IMMessageHandleSensitiveReceiverEvent(String uniqMsgId) {
        this.uniqMsgId = uniqMsgId;
    }
}
