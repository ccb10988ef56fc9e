/*
 * Reply holding a captcha string and a sec_session_id beside the errno fields.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class GetCaptchaResponse extends BaseResponse {
    public String captcha;
    @SerializedName("sec_session_id")
    public String secSessionId;
}
