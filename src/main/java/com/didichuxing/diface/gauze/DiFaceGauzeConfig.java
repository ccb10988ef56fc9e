package com.didichuxing.diface.gauze;

/** Who the mask-face check runs for: business, token, session and the extra data of its reports. */
public class DiFaceGauzeConfig {

    private final String bizCode;
    private final String token;
    private final String sessionId;
    private final String data;

    public DiFaceGauzeConfig(String bizCode, String token, String sessionId, String data) {
        this.bizCode = bizCode;
        this.token = token;
        this.sessionId = sessionId;
        this.data = data;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getToken() {
        return token;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getData() {
        return data;
    }
}
