/*
 * Wraps a single verify session ID over BaseParam. Its setter returns void, so it is called as a
 * separate statement rather than in a setter chain.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyInfoParam extends BaseParam implements Serializable {

    @SerializedName("verify_session_id")
    private String verifySessionId;

    public VerifyInfoParam(Context context, int countryID) {
        super(context, countryID);
    }

    public String getVerifySessionId() {
        return verifySessionId;
    }

    public void setVerifySessionId(String verifySessionId) {
        this.verifySessionId = verifySessionId;
    }

}
