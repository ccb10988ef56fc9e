package com.sdk.address.address.bottom.bean

import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * 频道页模块Item
 */
data class ChannelBlockInfo(
    /**
     * block通用参数
     */
    var commonInfo: BlockCommonInfo,
    /**
     * 子项唯一埋点参数
     */
    var trackParameterForChild: RpcRecSug.TrackParameterForChild?,
    /**
     * 地址信息
     */
    var address: RpcPoi
)
