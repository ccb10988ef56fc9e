package com.sdk.address.address.bottom.bean

import com.sdk.address.address.bottom.OnItemActionListener
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi

import java.util.ArrayList

/**
 * blockPoiListInfo中公共参数
 */
data class BlockCommonInfo(
        var isRec: Boolean,
        var addresses: ArrayList<RpcPoi> = ArrayList(),
        var param: PoiSelectParam<*, *>? = null,
        var searchId: String? = null,
        var blockType: Int = -1,
        var blockRank: Int = -1,
        var cityId: Int = -1,
        var cityRank: Int = -1,
        var isHidePoiTag: Boolean = false,
        var deleteEnable: Boolean = false, //是否支持删除功能操作
        var reportWrongEnable: Boolean = false,//是否支持报错操作
        var favoriteEnable: Boolean = true,//是否支持收藏操作
        var onItemActionListener: OnItemActionListener? = null
)
