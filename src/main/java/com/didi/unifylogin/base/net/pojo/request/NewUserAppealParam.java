/*
 * Request body pairing a verify_session_id with a code, plus the common fields and the security
 * session read at construction; setters return this for chaining.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;
import com.google.gson.annotations.SerializedName;

public class NewUserAppealParam extends BaseSensitiveParam {
    @SerializedName("verify_session_id")
    private String verifySessionId;
    private String code;

    public NewUserAppealParam(Context context, int scene) { super(context, scene); }

    public NewUserAppealParam setVerifySessionId(String id) { this.verifySessionId = id; return this; }
    public NewUserAppealParam setCode(String code) { this.code = code; return this; }
}
