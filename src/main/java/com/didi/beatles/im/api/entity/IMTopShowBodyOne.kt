package com.didi.beatles.im.api.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 *  顶部展示卡片
 *
 * @link_native	String	A	无内容	跳转到现有乘客端h5详情页
 * @link_webapp	String	A	无内容	跳转到h5详情页
 * @end_point	String	M	无内容	终点
 * @info	String	M	无内容	行程
 * @start_point	String	M	无内容	起点
 * @time	String	M	无内容	预计用车时间（不屏蔽没有用车时间的场景）
 *  */

@Keep
data class IMTopShowBodyOne(
    @SerializedName("time")
    var time: String? = null,
    @SerializedName("start_point")
    var startPoint: String? = null,
    @SerializedName("end_point")
    var endPoint: String? = null,
    @SerializedName("info")
    var info: String? = null,
    @SerializedName("link_native")
    var linkNative: String? = null,
    @SerializedName("link_webapp")
    var linkWebapp: String? = null
) : IMTopShowBaseBody() {

}
