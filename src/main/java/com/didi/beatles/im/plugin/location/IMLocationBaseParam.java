/*
 * Holds a location message body as read by Gson: the display name shown as the address, separate
 * titles for the sender's and receiver's view, and the sender uid that decides which title
 * applies. Each field maps to the snake_case JSON key in its SerializedName annotation, and a key
 * missing from the JSON leaves its field null.
 */
package com.didi.beatles.im.plugin.location;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * Keep holds the class and its members through code shrinking, so Gson can still reach them by
 * reflection.
 */
@Keep
public class IMLocationBaseParam implements Serializable {
    @SerializedName("displayname")
    @Nullable
    private String displayname;
    @SerializedName("received_title")
    @Nullable
    private String received_title;
    @SerializedName("send_title")
    @Nullable
    private String send_title;
    @SerializedName("send_uid")
    @Nullable
    private String send_uid;

    /**
     * No-argument constructor that Gson can use to build an instance before it fills the fields.
     */
    public IMLocationBaseParam() {
    }

    @Nullable
    public final String getDisplayname() {
        return this.displayname;
    }

    @Nullable
    public final String getReceived_title() {
        return this.received_title;
    }

    @Nullable
    public final String getSend_title() {
        return this.send_title;
    }

    @Nullable
    public final String getSend_uid() {
        return this.send_uid;
    }

    public final void setDisplayname(@Nullable String displayname) {
        this.displayname = displayname;
    }

    public final void setReceived_title(@Nullable String receivedTitle) {
        this.received_title = receivedTitle;
    }

    public final void setSend_title(@Nullable String sendTitle) {
        this.send_title = sendTitle;
    }

    public final void setSend_uid(@Nullable String sendUid) {
        this.send_uid = sendUid;
    }
}
