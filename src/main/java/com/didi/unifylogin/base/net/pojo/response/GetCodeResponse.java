/*
 * Reply giving code_len as codeLength; Gson leaves 0 when absent.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class GetCodeResponse extends BaseResponse {
    @SerializedName("code_len")
    public int codeLength;
}
