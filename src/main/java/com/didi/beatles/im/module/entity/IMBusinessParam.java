package com.didi.beatles.im.module.entity;

import java.io.Serializable;

/**
 * Who talks with whom, in which business: opens or sends into one chat session.
 */
public class IMBusinessParam implements Serializable {
    private long sessionId;
    private int businessId;
    private long selfUid;
    private long peerUid;
    private String secret;
    private int cityID;
    private String selfUserName;
    private String selfUserAvatar;
    private String peerUserName;
    private String peerUserAvatar;

    public long getSessionId() { return sessionId; }

    public void setSessionId(long sessionId) { this.sessionId = sessionId; }

    public int getBusinessId() { return businessId; }

    public void setBusinessId(int businessId) { this.businessId = businessId; }

    public long getSelfUid() { return selfUid; }

    public void setSelfUid(long selfUid) { this.selfUid = selfUid; }

    public long getPeerUid() { return peerUid; }

    public void setPeerUid(long peerUid) { this.peerUid = peerUid; }

    public String getSecret() { return secret; }

    public void setSecret(String secret) { this.secret = secret; }

    public int getCityID() { return cityID; }

    public void setCityID(int cityID) { this.cityID = cityID; }

    public String getSelfUserName() { return selfUserName; }

    public void setSelfUserName(String selfUserName) { this.selfUserName = selfUserName; }

    public String getSelfUserAvatar() { return selfUserAvatar; }

    public void setSelfUserAvatar(String selfUserAvatar) { this.selfUserAvatar = selfUserAvatar; }

    public String getPeerUserName() { return peerUserName; }

    public void setPeerUserName(String peerUserName) { this.peerUserName = peerUserName; }

    public String getPeerUserAvatar() { return peerUserAvatar; }

    public void setPeerUserAvatar(String peerUserAvatar) { this.peerUserAvatar = peerUserAvatar; }
}
