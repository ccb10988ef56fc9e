package com.didi.beatles.im.event;

import java.io.Serializable;

/**
 * Asks the chat page to preview a street view picture.
 */
public class IMViewStreetImageEvent {
    public Body body;

    public IMViewStreetImageEvent(Body body) {
        this.body = body;
    }

    public static class Body implements Serializable {
        public StreetImage streetImage;
    }

    public static class StreetImage implements Serializable {
        public String imageUrl;
    }
}
