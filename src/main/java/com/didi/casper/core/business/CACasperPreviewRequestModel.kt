/*
 * Holder whose toParamMap puts city_id, defaulting to 1, then extras, which can override it.
 */
package com.didi.casper.core.business

class CACasperPreviewRequestModel {

    var cityId: Int = 1

    var extras: Map<String, Any> = mutableMapOf()

    fun toParamMap(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("city_id", cityId)
            putAll(extras)
        }
    }

}
