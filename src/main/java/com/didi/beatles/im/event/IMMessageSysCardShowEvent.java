package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

/**
 * A system card message was shown.
 */
public class IMMessageSysCardShowEvent {
    public IMMessage message;

    public IMMessageSysCardShowEvent(IMMessage message) {
        this.message = message;
    }
}
