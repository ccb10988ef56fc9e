/*
 * Event pairing a session list with an int error code; fields are public and mutable, and the list
 * is the caller's own, uncopied.
 */
package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

/**
 * Updating sessions failed with the server's status code.
 */
public class IMSessionInfoUpdateErrorEvent {
    public List<IMSession> imSessionList;
    public int errorStatusCode;

    public IMSessionInfoUpdateErrorEvent(List<IMSession> imSessionList, int errorStatusCode) {
        this.imSessionList = imSessionList;
        this.errorStatusCode = errorStatusCode;
    }
}
