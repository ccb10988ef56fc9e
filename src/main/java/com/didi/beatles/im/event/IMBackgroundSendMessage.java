package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

/**
 * A message sent while its chat page was not in front.
 */
public class IMBackgroundSendMessage {
    public IMMessage imMessage;

    public IMBackgroundSendMessage(IMMessage imMessage) {
        this.imMessage = imMessage;
    }
}
