package com.didi.webx.net.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  统一的响应体结构
 */
@Keep
data class ResponseResult<T>(
    @SerializedName("errno") var errNo: Int = -1,
    @SerializedName("errmsg") var errMsg: String? = "",
    @SerializedName("data") var data: T? = null
)
