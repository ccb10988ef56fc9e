/*
 * Event object holding one public type string, set by its constructor.
 */
package com.didi.beatles.im.event;

public class IMChatPageActivityVoiceEvent {
    public String type;

    public IMChatPageActivityVoiceEvent(String type) {
        this.type = type;
    }
}
