package com.didi.beatles.im.event;


/**
 * Asks the chat page to offer adding a text as a common word.
 */
public class IMShowCustomWordDialogEvent {
    public String text;

    public IMShowCustomWordDialogEvent(String text) {
        this.text = text;
    }
}
