package com.didi.payment.auth.api.verify.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Answer of a bind request: errno 0 gives the channel's page to bind the account at; 101 says the
 * user's token is no longer valid.
 */
public class BindUrlBean implements Serializable {
    @SerializedName("errno")
    public int errNo;
    @SerializedName("errmsg")
    public String errMsg;
    public String bindUrl;
}
