/*
 * Event carrying the sent messages that were flagged; the caller's list is kept as is, without
 * copying.
 */
package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * Sent messages the server found sensitive.
 */
public class IMMessageHandleSensitiveSenderEvent {
    public List<IMMessage> updateMessages;

    public IMMessageHandleSensitiveSenderEvent(List<IMMessage> updateMessages) {
        this.updateMessages = updateMessages;
    }
}
