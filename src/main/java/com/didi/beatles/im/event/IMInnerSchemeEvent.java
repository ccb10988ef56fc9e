package com.didi.beatles.im.event;


/**
 * A chat-internal link (action and its data) tapped in a message.
 */
public class IMInnerSchemeEvent {
    public String action;
    public Object data;

    public IMInnerSchemeEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }
}
