/*
 * Verification request parameters built on VerifyInfoParam from a context and channel id. It adds
 * a code, verify type, MFA scene and face session id, sent under snake_case JSON keys.
 */
package com.didi.unifylogin.base.net.pojo.request;

import android.content.Context;

import com.didi.unifylogin.base.utils.LoginDeviceUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonVerifyParam extends VerifyInfoParam implements Serializable {
    public CommonVerifyParam(Context context, int channelId) {
        super(context, channelId);
    }

    /**
     * Filled from LoginDeviceUtil.getIMEI() for each new instance, after the super constructor has
     * returned.
     */
    public String ddfp = LoginDeviceUtil.getIMEI();
    public String code;

    @SerializedName("verify_type")
    public String verifyType;

    @SerializedName("mfa_scene")
    public int mfaScene;

    @SerializedName("face_session_id")
    public String faceSessionId;
}
