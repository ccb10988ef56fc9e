/*
 * Holds the data, session ID and type for a person-info verification over BaseParam, each sent
 * under a snake_case key via @SerializedName. Setters return this for chaining. The data and
 * session ID can be read back, but the type cannot.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VerifyPersonInfoParam extends BaseParam implements Serializable {

    @SerializedName("verify_data")
    private String verifyData;

    @SerializedName("verify_session_id")
    private String verifySessionId;

    /**
     * Unlike the int type fields in the other classes here, this type is a String, sent as
     * verify_type.
     */
    @SerializedName("verify_type")
    private String verifyType;

    public VerifyPersonInfoParam(Context context, int countryID) {
        super(context, countryID);
    }

    public String getVerifyData() {
        return verifyData;
    }

    public String getVerifySessionId() {
        return verifySessionId;
    }

    public VerifyPersonInfoParam setVerifyData(String verifyData) {
        this.verifyData = verifyData;
        return this;
    }

    public VerifyPersonInfoParam setVerifySessionId(String verifySessionId) {
        this.verifySessionId = verifySessionId;
        return this;
    }

    public VerifyPersonInfoParam setVerifyType(String verifyType) {
        this.verifyType = verifyType;
        return this;
    }
}
