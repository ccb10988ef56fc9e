package com.didi.sdk.safetyguard.net;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Envelope of the safety guard server replies: errno / errmsg and the payload in data.
 */
public class BaseResponse<T> implements Serializable {
    @SerializedName("errno")
    public int errno;

    @SerializedName("errmsg")
    public String errmsg;

    @SerializedName("data")
    public T data;
}
