package com.didi.beatles.im.event;


/**
 * Asks the chat page of a session to close.
 */
public class IMMessageDetailFinishEvent {
    public long finishSessionId;

    public IMMessageDetailFinishEvent(long finishSessionId) {
        this.finishSessionId = finishSessionId;
    }
}
