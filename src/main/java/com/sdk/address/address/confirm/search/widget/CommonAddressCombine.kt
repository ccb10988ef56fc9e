package com.sdk.address.address.confirm.search.widget

import com.didi.sdk.map.common.base.model.CommonAddressResult

/**
 * 常用地址结果及是否拖拽的标记
 */
data class CommonAddressCombine(
    var normalAddress: CommonAddressResult? = null,
    var isDrag: Boolean = false
)
