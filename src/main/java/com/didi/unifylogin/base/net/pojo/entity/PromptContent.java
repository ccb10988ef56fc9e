/*
 * Holds a prompt message, a message array read from the JSON key msg_list, a tag and an int type.
 * setMsg, setTag and setType return the same object, so they can be chained.
 */
package com.didi.unifylogin.base.net.pojo.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 提示内容
 */
public class PromptContent implements Serializable {

    public static final int MODLE_ERROR = 1;
    private String           msg;
    @SerializedName("msg_list")
    private String[]        msgList;
    private String           tag;
    private int              type;

    public String getMsg() {
        return msg;
    }

    public String[] getMsgList() {
        return msgList;
    }

    public String getTag() {
        return tag;
    }

    public int getType() {
        return type;
    }

    public PromptContent setMsg(String message) {
        this.msg = message;
        return this;
    }

    /**
     * This setter returns void, so it cannot sit inside a setter chain and must be a separate
     * statement.
     */
    public void setMsgList(String[] msgList) {
        this.msgList = msgList;
    }

    public PromptContent setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public PromptContent setType(int type) {
        this.type = type;
        return this;
    }
}
