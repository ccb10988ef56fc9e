/*
 * Event carrying the expired picture messages; it holds the caller's list itself, not a copy.
 */
package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * Picture messages whose pictures expired.
 */
public class IMMessageHandleExpiredPicEvent {
    public List<IMMessage> updateMessages;

    public IMMessageHandleExpiredPicEvent(List<IMMessage> updateMessages) {
        this.updateMessages = updateMessages;
    }
}
