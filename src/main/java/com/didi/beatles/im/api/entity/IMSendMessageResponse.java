package com.didi.beatles.im.api.entity;

/**
 * Answer to a send: the server's number for the stored message.
 */
public class IMSendMessageResponse extends IMBaseResponse {
    public long seq;
    public long time;
    public Body body;

    public static class Body implements java.io.Serializable {
        /** The reply the server recommends next. */
        public String recom;
    }
}
