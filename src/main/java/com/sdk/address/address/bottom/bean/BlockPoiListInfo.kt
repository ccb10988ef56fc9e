package com.sdk.address.address.bottom.bean

import com.sdk.address.address.bottom.listener.OnBlockActionListener
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * 模块Item
 */
data class BlockPoiListInfo(
    /**
     * block通用参数
     */
    var commonInfo: BlockCommonInfo,
    /**
     * 子项唯一埋点参数
     */
    var trackParameterForChild: RpcRecSug.TrackParameterForChild?,
    var lang: String?,
    /**
     * 模块事件监听
     */
    var onBlockActionListener: OnBlockActionListener? = null
)
