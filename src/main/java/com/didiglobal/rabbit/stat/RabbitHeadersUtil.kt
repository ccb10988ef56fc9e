/*
 * Builds the request-tagging pairs: a trans-tag key set to "1" or "0", and a map extension that
 * stores a business-info string and returns the same map for chaining.
 */
package com.didiglobal.rabbit.stat

/**
 * Header 构建工具
 */
object RabbitHeadersUtil {

    private const val TRANS_TAG_KEY = "rabbit_stat_key_use_trans_tag"
    private const val BUSINESS_INFO_KEY = "rabbit_stat_key_omg_np_business_info"

    fun createTransTagOn(): Pair<String, String> {
        return Pair(TRANS_TAG_KEY, "1")
    }

    fun createTransTagOff(): Pair<String, String> {
        return Pair(TRANS_TAG_KEY, "0")
    }

    fun HashMap<String, String>.setOmgNpBusinessInfo(value: String) = apply {
        put(BUSINESS_INFO_KEY, value)
    }
}
