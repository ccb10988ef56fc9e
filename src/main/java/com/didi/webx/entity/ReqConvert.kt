/*
 * Convert request body extending BaseParams with path, type, city and coordinates; prefetch_html
 * defaults to true and args starts as an empty Args.
 */
package com.didi.webx.entity

import androidx.annotation.Keep

@Keep
data class ReqConvert(
    var xsc: String? = "",
    var di_invoke: Int? = null,
    var requestPath: String? = "",
    var urlType: String? = "",
    var args: Args? = Args(),
    var cityid: String? = "",
    var lat: String? = "",
    var lng: String? = "",
    var prefetch_html: Boolean = true,
) : BaseParams()
