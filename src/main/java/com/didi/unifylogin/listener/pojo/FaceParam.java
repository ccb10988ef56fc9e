package com.didi.unifylogin.listener.pojo;

/** What the host's face check needs for a login by face. */
public class FaceParam {
    private int bizCode;
    private String sessionId;
    private String accessToken;

    public FaceParam(int bizCode, String sessionId, String accessToken) {
        this.bizCode = bizCode;
        this.sessionId = sessionId;
        this.accessToken = accessToken;
    }

    public int getBizCode() { return bizCode; }
    public String getSessionId() { return sessionId; }
    public String getAccessToken() { return accessToken; }
}
