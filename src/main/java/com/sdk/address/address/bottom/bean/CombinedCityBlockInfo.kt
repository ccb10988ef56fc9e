/*
 * Pairs one block title with its mutable list of city blocks.
 */
package com.sdk.address.address.bottom.bean

data class CombinedCityBlockInfo(
    var blockTitleInfo: BlockTitleInfo,
    var cityBlockInfoList: ArrayList<CityBlockInfo>
)
