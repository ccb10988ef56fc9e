package com.didichuxing.diface;

import java.io.Serializable;

/** One face check: business code, login token, session and scene data, and where the user is. */
public class DiFaceParam implements Serializable {
    public int bizCode;
    public String token;
    public String sessionId;
    public String data;
    public String oneId;
    public int appealPlan;
    public double latitude;
    public double longitude;
    /** The check takes its photos with the back camera instead of the front one. */
    public boolean backCamera;

    /** Sets the business code. */
    public void setBizCode(int bizCode) {
        this.bizCode = bizCode;
    }

    /** Sets the login token. */
    public void setToken(String token) {
        this.token = token;
    }

    /** Sets the session id. */
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /** Sets the scene data (JSON text). */
    public void setData(String data) {
        this.data = data;
    }

    public boolean isBackCamera() {
        return backCamera;
    }

    public int getBizCode() {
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

    public String getOneId() {
        return oneId;
    }

    public int getAppealPlan() {
        return appealPlan;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
