/*
 * A session-carrying reply that also brings a biz_status object, read through getStatusData.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class SignInByCodeResponse extends BaseLoginSuccessResponse {
    @SerializedName("biz_status")
    private AllBizStatusData statusData;

    public AllBizStatusData getStatusData() { return statusData; }
}
