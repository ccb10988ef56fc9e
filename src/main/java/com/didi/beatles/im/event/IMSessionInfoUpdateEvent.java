/*
 * Event carrying changed sessions; the public list field is the caller's own list, not a copy.
 */
package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMSession;

import java.util.List;

/**
 * Sessions whose state changed.
 */
public class IMSessionInfoUpdateEvent {
    public List<IMSession> imSessionList;

    public IMSessionInfoUpdateEvent(List<IMSession> imSessionList) {
        this.imSessionList = imSessionList;
    }
}
