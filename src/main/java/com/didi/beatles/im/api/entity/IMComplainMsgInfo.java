/*
 * Copies the fields a report needs from a chat message into a serializable snapshot.
 */
package com.didi.beatles.im.api.entity;

import com.didi.beatles.im.module.entity.IMMessage;

import java.io.Serializable;

/**
 * A message picked to back a report.
 */
public class IMComplainMsgInfo implements Serializable {
    public long mid;
    public long senderUid;
    public int type;
    public String content;
    public long time;

    /**
     * The message must not be null; time takes its creation time.
     */
    public IMComplainMsgInfo(IMMessage message) {
        mid = message.getMid();
        senderUid = message.getSenderUid();
        type = message.getType();
        content = message.getContent();
        time = message.getCreateTime();
    }
}
