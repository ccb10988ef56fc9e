package com.didi.beatles.im.event;


/**
 * Asks the chat page to open the app's main page with a link.
 */
public class IMSkipToMainActivityEvent {
    public String url;

    public IMSkipToMainActivityEvent(String url) {
        this.url = url;
    }
}
