/*
 * Mutable parameter holder that toParamMap turns into a flat key map. The fields up to businessId
 * are always put, the nullable ones only when set, and extras last.
 */
package com.didi.casper.core.business

class CACasperFeedRequestModelV2 {

    // 必接参数

    var accessKeyId: Int = 2

    var appVersion: String = ""

    var channelId: Int = 0

    var lang: String = ""

    var model: String = ""

    var oaid: String = ""

    var os: String = ""

    var platformType: Int = 2

    var utcOffset: Int = 0

    var dataType: Int = 0

    var width: Int = 0

    var height: Int = 0

    var brand: String = ""

    var token: String = ""

    var ticket: String = ""

    var uid: String = ""

    var resourceNames: String = ""

    var scene: String = ""

    // 业务标识
    var businessId: Int = 0

    // 可选参数

    var orderId: String? = null

    var cityId: Int? = null

    var lat: String? = null

    var lng: String? = null

    var fromCityId: Int? = null

    var fromLat: String? = null

    var fromLng: String? = null

    var toLat: String? = null

    var toLng: String? = null

    var extras: Map<String, Any> = mutableMapOf()

    /**
     * Builds a fresh map on each call, so later changes to the fields do not reach an already
     * returned map.
     */
    fun toParamMap(): Map<String, Any> {
        return mutableMapOf<String, Any>().apply {
            put("access_key_id", accessKeyId)
            put("appversion", appVersion)
            put("channel_id", channelId)
            put("lang", lang)
            put("model", model)
            put("oaid", oaid)
            put("os", os)
            put("platform_type", platformType)
            put("utc_offset", utcOffset)
            // Keys do not all mirror the property names: dataType goes out as "datatype" and
            // appVersion as "appversion".
            put("datatype", dataType)
            put("width", width)
            put("height", height)
            put("brand", brand)
            put("token", token)
            put("ticket", ticket)
            put("uid", uid)
            put("resource_names", resourceNames)
            put("scene", scene)
            put("business_id", businessId)
            // Null optional values are left out rather than sent, since the map's values are
            // non-null Any.
            orderId?.let {
                put("order_id", it)
            }
            cityId?.let {
                put("city_id", it)
            }
            lat?.let {
                put("lat", it)
            }
            lng?.let {
                put("lng", it)
            }
            fromCityId?.let {
                put("from_city_id", it)
            }
            fromLat?.let {
                put("from_lat",it)
            }
            fromLng?.let {
                put("from_lng", it)
            }
            toLat?.let {
                put("to_lat", it)
            }
            toLng?.let {
                put("to_lng", it)
            }
            // Added last, so an extras key such as "city_id" replaces the value put above.
            putAll(extras)
        }
    }
}
