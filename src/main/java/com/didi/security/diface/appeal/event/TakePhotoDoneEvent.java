package com.didi.security.diface.appeal.event;

/** Bus event: the photo page took photoName's photo (JPEG bytes). */
public class TakePhotoDoneEvent {
    public final String photoName;
    public final byte[] photoData;

    public TakePhotoDoneEvent(String photoName, byte[] photoData) {
        this.photoName = photoName;
        this.photoData = photoData;
    }
}
