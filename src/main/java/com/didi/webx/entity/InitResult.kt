package com.didi.webx.entity

/**
 * The outcome of starting the SDK: code 0 on success, negative with errorMsg otherwise.
 */
class InitResult {
    var code: Int = 0
    var errorMsg: String? = null

    override fun toString(): String = "InitResult(code=$code, errorMsg=$errorMsg)"
}
