/*
 * Reply whose biz_status object Gson maps into statusData, beside errno and error.
 */
package com.didi.unifylogin.base.net.pojo.response;

import com.google.gson.annotations.SerializedName;

public class AllBizStatusResponse extends BaseResponse {
    @SerializedName("biz_status")
    public AllBizStatusData statusData;
}
