/*
 * Bundles OnePriceInfo items with their title info, a nullable select parameter, and resType and
 * cardType values; the list starts empty.
 */
package com.sdk.address.address.bottom.bean

import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.poi.OnePriceInfo

data class SfcRecBlockInfo(
    var infoList: ArrayList<OnePriceInfo> = arrayListOf(), var titleInfo: SfcRecBlockTitleInfo,
    var poiSelectParam: PoiSelectParam<*, *>?, var resType: Int, var cardType: Int
)
