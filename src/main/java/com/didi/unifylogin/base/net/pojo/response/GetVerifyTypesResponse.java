package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/** The signed-in user's ways to verify (e.g. "code": a code sent to the user's number). */
public class GetVerifyTypesResponse extends BaseResponse {
    @SerializedName("verify_types")
    public List<String> verifyTypes;
}
