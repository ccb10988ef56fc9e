/*
 * Holds the signed-in user's id, phone, nickname and avatar URL as plain fields with getters and
 * setters; because it implements Serializable, all four strings go into its serialized form.
 */
package com.didi.one.login.model;

import java.io.Serializable;

/**
 * The signed-in user as the login module sees it.
 */
public class UserInfo implements Serializable {
    /**
     * Each field stays null until its setter is called.
     */
    private String uid;
    private String phone;
    private String nickName;
    private String headUrl;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }
}
