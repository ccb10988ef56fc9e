package com.didi.beatles.im.access.msg

import com.google.gson.annotations.SerializedName

/**
 * @Description 运营消息卡片type=4
 */
data class OperationMsgT4(
        val title: String? = null,
        val content: String? = null,
        val image: String? = null,
        @SerializedName("image_decorate") val imageDecorate: String? = null,
        var imageHeight: Int = 0,
        var imageWidth: Int = 0
)
