package com.didi.beatles.im.module.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Who talks with whom, in which business: opens or sends into one chat session.
 */
public class IMBusinessParam implements Serializable, Parcelable {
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
    private int isQuick;
    private String sceneKey;
    private int productId;
    private String sOrderId;
    private String phoneNum;
    private String phoneFuncGuide;
    private boolean showChatTitleRightIcon;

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
    public int getIsQuick() { return isQuick; }
    public void setIsQuick(int isQuick) { this.isQuick = isQuick; }
    public String getSceneKey() { return sceneKey; }
    public void setSceneKey(String sceneKey) { this.sceneKey = sceneKey; }
    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public String getsOrderId() { return sOrderId; }
    public void setsOrderId(String sOrderId) { this.sOrderId = sOrderId; }
    public String getPhoneNum() { return phoneNum; }
    public void setPhoneNum(String phoneNum) { this.phoneNum = phoneNum; }
    public String getPhoneFuncGuide() { return phoneFuncGuide; }
    public void setPhoneFuncGuide(String phoneFuncGuide) { this.phoneFuncGuide = phoneFuncGuide; }
    public boolean getShowChatTitleRightIcon() { return showChatTitleRightIcon; }
    public void setShowChatTitleRightIcon(boolean showChatTitleRightIcon) { this.showChatTitleRightIcon = showChatTitleRightIcon; }

    /**
     * Forgets the session secret once the server has answered for the session.
     */
    public void clearSecret() {
        secret = null;
    }

    public IMBusinessParam() {
    }

    protected IMBusinessParam(Parcel in) {
        sessionId = in.readLong();
        businessId = in.readInt();
        selfUid = in.readLong();
        peerUid = in.readLong();
        secret = in.readString();
        cityID = in.readInt();
        selfUserName = in.readString();
        selfUserAvatar = in.readString();
        peerUserName = in.readString();
        peerUserAvatar = in.readString();
        isQuick = in.readInt();
        sceneKey = in.readString();
        productId = in.readInt();
        sOrderId = in.readString();
        phoneNum = in.readString();
        phoneFuncGuide = in.readString();
        showChatTitleRightIcon = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(sessionId);
        dest.writeInt(businessId);
        dest.writeLong(selfUid);
        dest.writeLong(peerUid);
        dest.writeString(secret);
        dest.writeInt(cityID);
        dest.writeString(selfUserName);
        dest.writeString(selfUserAvatar);
        dest.writeString(peerUserName);
        dest.writeString(peerUserAvatar);
        dest.writeInt(isQuick);
        dest.writeString(sceneKey);
        dest.writeInt(productId);
        dest.writeString(sOrderId);
        dest.writeString(phoneNum);
        dest.writeString(phoneFuncGuide);
        dest.writeInt(showChatTitleRightIcon ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IMBusinessParam> CREATOR = new Creator<IMBusinessParam>() {
        @Override
        public IMBusinessParam createFromParcel(Parcel in) {
            return new IMBusinessParam(in);
        }

        @Override
        public IMBusinessParam[] newArray(int size) {
            return new IMBusinessParam[size];
        }
    };
}
