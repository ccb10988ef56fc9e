/*
 * Plain holder whose toParamMap sends appVersion under two keys, then extras, which override any
 * matching key.
 */
package com.didi.casper.core.business

class CACasperFeedRequestModel {

    var requestType: Int = 0

    var appVersion: String = ""

    var extras: Map<String, Any> = mutableMapOf()

    fun toParamMap(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("appversion", appVersion)
            put("app_version", appVersion)
            putAll(extras)
        }
    }

}
