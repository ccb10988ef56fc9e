package com.sdk.address.address.bottom.bean

/**
 * 城市模块Item
 */
data class CityBlockInfo(
    /**
     * 城市blockTitle结构体
     */
    var cityBlockTitleInfo: CityBlockTitleInfo,
    /**
     * 城市blockPoiList结构体
     */
    var blockPoiListInfo: BlockPoiListInfo
)
