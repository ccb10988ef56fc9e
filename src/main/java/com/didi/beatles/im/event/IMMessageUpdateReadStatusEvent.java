package com.didi.beatles.im.event;

import com.didi.beatles.im.module.entity.IMMessage;

import java.util.List;

/**
 * Messages shown that the peer should learn are read.
 */
public class IMMessageUpdateReadStatusEvent {
    public List<IMMessage> list;

    public IMMessageUpdateReadStatusEvent(List<IMMessage> list) {
        this.list = list;
    }
}
