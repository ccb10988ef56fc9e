package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMAddress;

/**
 * A place picked to send into the chat.
 */
public class IMSendAddressEvent {
    public IMAddress address;

    public IMSendAddressEvent(IMAddress address) {
        this.address = address;
    }
}
