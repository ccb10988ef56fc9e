/*
 * Describes which kind of origin/destination producer a caller wants, plus optional request
 * context: product id, key, call id, a city list and a user-info callback. The constructors that
 * take a string run it through parseProducerType, while the enum constructor stores the type as
 * given. Fields a constructor does not set keep their declared defaults and stay mutable
 * afterwards.
 */
package com.sdk.od.model

import com.sdk.od.constant.ODProducerType
import com.sdk.poibase.AddressGetUserInfoCallback

import java.io.Serializable

class ODProducerModel : Serializable {
    /**
     * Stays Unknown when a string constructor receives text that parseProducerType does not match.
     */
    var producerType = ODProducerType.Unknown

    var isNeedPassWayPoi = false

    var getUserInfoCallback: AddressGetUserInfoCallback? = null

    var productId = 0

    var accKey: String? = null

    var callId: String? = null

    var cities: ArrayList<Any>? = null

    constructor(producerType: String, isNeedPassWayPoi: Boolean = false) {
        this.producerType = parseProducerType(producerType)
        this.isNeedPassWayPoi = isNeedPassWayPoi
    }

    constructor(producerType: ODProducerType, isNeedPassWayPoi: Boolean = false) {
        this.producerType = producerType
        this.isNeedPassWayPoi = isNeedPassWayPoi
    }

    constructor(
        producerType: String,
        isNeedPassWayPoi: Boolean = false,
        getUserInfoCallback: AddressGetUserInfoCallback? = null,
        productId: Int = 0,
        accKey: String? = null,
        callId: String? = null
    ) {
        this.producerType = parseProducerType(producerType)
        this.isNeedPassWayPoi = isNeedPassWayPoi
        this.getUserInfoCallback = getUserInfoCallback
        this.productId = productId
        this.accKey = accKey
        this.callId = callId
    }

    /**
     * Same as the previous constructor, but also stores cities; the caller's list reference is
     * kept, so later changes to that list show up here.
     */
    constructor(
        producerType: String,
        isNeedPassWayPoi: Boolean = false,
        getUserInfoCallback: AddressGetUserInfoCallback? = null,
        productId: Int = 0,
        accKey: String? = null,
        callId: String? = null,
        cities: ArrayList<Any>? = null
    ) {
        this.producerType = parseProducerType(producerType)
        this.isNeedPassWayPoi = isNeedPassWayPoi
        this.getUserInfoCallback = getUserInfoCallback
        this.productId = productId
        this.accKey = accKey
        this.callId = callId
        this.cities = cities
    }

    /**
     * Matches the exact, case-sensitive string, and several keys share a type. For example, both
     * "normal" and "classify" give Anycar and both composite keys give Multiple, while "Walking"
     * hits the empty else branch and returns Unknown.
     */
    fun parseProducerType(producerType: String): ODProducerType {
        var type = ODProducerType.Unknown
        when (producerType) {
            "normal" -> type = ODProducerType.Anycar
            "bicycle" -> type = ODProducerType.Bicycle
            "classify" -> type = ODProducerType.Anycar
            "public_transit" -> type = ODProducerType.Bus
            "walking" -> type = ODProducerType.Walking
            "self_driving" -> type = ODProducerType.Nav
            "carpool" -> type = ODProducerType.Carpool
            "composite_recommend" -> type = ODProducerType.Multiple
            "composite_travel" -> type = ODProducerType.Multiple
            "aggregation_travel" -> type = ODProducerType.Plan
            else -> {}
        }
        return type
    }

    override fun toString(): String {
        // Prints only the type name and the way-point flag, so two models that differ in product
        // id or keys print the same, e.g. {producerType:Bus_isNeedPassWayPoi:false}.
        return "{producerType:" + producerType.name + "_isNeedPassWayPoi:" + isNeedPassWayPoi + "}"
    }
    
}
