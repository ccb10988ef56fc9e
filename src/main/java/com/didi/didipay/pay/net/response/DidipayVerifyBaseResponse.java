/*
 * The response envelope for the verify flow, with errno, errmsg and a raw JSONObject data. Success
 * means errno is exactly 0, and errno defaults to -1, so a body with no errno counts as a failure.
 */
package com.didi.didipay.pay.net.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONObject;

@Keep
public class DidipayVerifyBaseResponse implements Serializable {


    /**
     * 属性说明：错误码
     */
    @SerializedName(value = "errno")
    public int errno = -1;

    /**
     * <p>
     * 说明：错误提示
     */
    @SerializedName("errmsg")
    public String errmsg;

    /**
     * 公共回包数据，相关信息请在各业务内查找
     */
    @SerializedName("data")
    public JSONObject data;


    public boolean isSuccess() {
        return errno == 0;
    }
}
