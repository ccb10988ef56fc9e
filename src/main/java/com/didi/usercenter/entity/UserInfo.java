/*
 * A read-only profile of a user. Gson fills its fields from JSON, and the class offers getters
 * only.
 */
package com.didi.usercenter.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Profile of the signed-in user as the user center serves it (JSON, snake_case keys).
 */
public class UserInfo implements Serializable {

    protected String uid;
    protected String phone;
    /**
     * Fields without SerializedName match JSON keys of the same name; these four map to snake_case
     * keys.
     */
    @SerializedName("nick_name")
    protected String nickName;
    @SerializedName("head_url")
    protected String headUrl;
    /**
     * When the JSON lacks a key, gender stays 0 and the object fields stay null, so callers must
     * check getMemberInfo and getMemberTags for null.
     */
    protected int gender;
    protected String birthday;
    protected String email;
    @SerializedName("member_info")
    protected MemberInfo memberInfo;
    @SerializedName("member_tags")
    protected List<ProfileMemberTag> memberTags;

    public String getUid() {
        return uid;
    }

    public String getPhone() {
        return phone;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getEmail() {
        return email;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public List<ProfileMemberTag> getMemberTags() {
        return memberTags;
    }
}
