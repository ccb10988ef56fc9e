/*
 * Holds a sign-off reason and ticket on top of BaseParam, set through chained setters that return
 * this. The class has no getters, so its values leave only through serialization.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SignOffParam extends BaseParam implements Serializable {

    @SerializedName("sign_reason")
    private String signOutReason;

    private String ticket;

    public SignOffParam(Context mContext, int countryID) {
        super(mContext, countryID);
    }

    public SignOffParam setSignOutReason(String signOutReason) {
        this.signOutReason = signOutReason;
        return this;
    }

    public SignOffParam setTicket(String ticket) {
        this.ticket = ticket;
        return this;
    }
}
