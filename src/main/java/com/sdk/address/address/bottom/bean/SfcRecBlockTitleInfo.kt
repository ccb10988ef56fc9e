/*
 * Header data for an SfcRecBlockInfo block; every field is nullable and defaults to null, so an
 * empty header can be built without arguments.
 */
package com.sdk.address.address.bottom.bean

import com.sdk.poibase.model.poi.AddressAttribute

data class SfcRecBlockTitleInfo(
    var title: String? = null,
    var icon: String? = null,
    var contentAttrs: ArrayList<AddressAttribute>? = null,
    var backgroundColor: String? = null,
    //卡片右侧标题内容
    var rightContent: String? = null,
    //右侧跳转链接
    var jumpUrl: String? = null
)
