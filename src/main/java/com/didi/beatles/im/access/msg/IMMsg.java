package com.didi.beatles.im.access.msg;

/**
 * One chat message as the engine hands it to the app.
 */
public class IMMsg {
    public long sessionId;
    public long seq;
    public long senderUid;
    public int type;
    public String content;
    public long time;
}
