package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

/**
 * Asks the chat page to preview the picture message tapped.
 */
public class IMViewImageEvent {
    public IMMessage message;

    public IMViewImageEvent(IMMessage message) {
        this.message = message;
    }
}
