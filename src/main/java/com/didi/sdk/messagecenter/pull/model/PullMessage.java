/*
 * Gson model of one pulled message: "p_id" maps to pId and the other fields map by name. content
 * is the only field with a setter.
 */
package com.didi.sdk.messagecenter.pull.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message returned by a pull.
 */
public class PullMessage {
    @SerializedName("p_id")
    private String pId;
    private String title;
    private String text;
    private String content;

    public String getpId() {
        return pId;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
