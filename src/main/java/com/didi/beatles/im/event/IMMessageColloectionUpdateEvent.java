/*
 * Event carrying a list of changed messages; the constructor keeps the caller's list itself, not a
 * copy.
 */
package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * Messages whose stored state changed.
 */
public class IMMessageColloectionUpdateEvent {
    public List<IMMessage> updateMessages;

    public IMMessageColloectionUpdateEvent(List<IMMessage> updateMessages) {
        this.updateMessages = updateMessages;
    }
}
