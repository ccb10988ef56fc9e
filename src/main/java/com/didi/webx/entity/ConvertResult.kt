package com.didi.webx.entity

/**
 * The outcome of converting a link: code 0 with the page to open (nativeUrl, else h5Url), or a
 * negative code with errorMsg.
 */
class ConvertResult {
    var code: Int? = 0
    var errorMsg: String? = null
    var nativeUrl: String? = null
    var h5Url: String? = null

    override fun toString(): String = "ConvertResult(code=$code, errorMsg=$errorMsg, nativeUrl=$nativeUrl, h5Url=$h5Url)"
}
