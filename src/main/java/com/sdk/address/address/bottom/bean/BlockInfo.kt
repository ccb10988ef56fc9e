/*
 * Pairs a block's title info with its POI list info.
 */
package com.sdk.address.address.bottom.bean

data class BlockInfo(
        var blockTitleInfo: BlockTitleInfo,
        var blockPoiListInfo: BlockPoiListInfo
)
