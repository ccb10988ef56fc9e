/*
 * City block title data; the removal callback is optional and defaults to null.
 */
package com.sdk.address.address.bottom.bean

import com.sdk.address.address.bottom.listener.IRemoveBlockCallback

data class CityBlockTitleInfo(
    var cityId: Int, var cityName: String?, var foldResNum: Int,
    var removeBlockCallback: IRemoveBlockCallback? = null
)
