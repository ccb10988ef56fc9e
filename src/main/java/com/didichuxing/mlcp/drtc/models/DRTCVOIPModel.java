/*
 * Holds the domain, token, session id and expiry string for a server, which getFullSvrString joins
 * with an app id into one address.
 */
package com.didichuxing.mlcp.drtc.models;

/**
 * Model holding the VOIP server parameters
 */

public class DRTCVOIPModel {

    private String expireTimeStamp;
    private String token;
    private String domain;
    private String sessionId;


    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExpireTimeStamp() {
        return expireTimeStamp;
    }

    public void setExpireTimeStamp(String expireTimeStamp) {
        this.expireTimeStamp = expireTimeStamp;
    }

    /**
     * Domain D, app A, session S and token T give D/janus?appId=A&callId=S&token=T; any unset
     * field appears as the text null.
     */
    public String getFullSvrString(String appId) {
        return domain + "/janus?appId=" + appId + "&callId=" + sessionId + "&token=" + token;
    }

    public String getSessionId() {
        return sessionId;
    }
}
