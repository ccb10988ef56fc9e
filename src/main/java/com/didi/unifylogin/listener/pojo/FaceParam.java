package com.didi.unifylogin.listener.pojo;

/** What the host's face check needs for a login by face. */
public class FaceParam {
    private String bizCode;
    private String sessionId;

    public FaceParam(String bizCode, String sessionId) {
        this.bizCode = bizCode;
        this.sessionId = sessionId;
    }

    public String getBizCode() { return bizCode; }
    public String getSessionId() { return sessionId; }
}
