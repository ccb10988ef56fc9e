/*
 * Groups OnePriceInfo items under one header; the list starts empty and the select parameter may
 * be null.
 */
package com.sdk.address.address.bottom.bean

import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.poi.OnePriceInfo

data class OnePriceCombinedInfo(
    var infolist: ArrayList<OnePriceInfo> = arrayListOf(),
    var titleInfo: OnePriceHeaderInfo,
    var poiSelectParam: PoiSelectParam<*, *>?
)
