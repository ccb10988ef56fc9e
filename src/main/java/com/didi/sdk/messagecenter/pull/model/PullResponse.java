package com.didi.sdk.messagecenter.pull.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Answer of a pull: an error number (0 = ok) and the messages.
 */
public class PullResponse {
    @SerializedName("errno")
    private int errorNo;
    @SerializedName("data")
    private ArrayList<PullMessage> messageList;

    public int getErrorNo() {
        return errorNo;
    }

    public ArrayList<PullMessage> getMessageList() {
        return messageList;
    }
}
