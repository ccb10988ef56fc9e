/*
 * Saves a chosen POI through the remote address service and provides predicates that group
 * producer types. requestPoiAddress builds an AddressParam from the base provider's identifiers,
 * the last known device location and the provider's city. It then calls saveAddressPoi with a
 * listener that ignores both outcomes, so callers get no feedback. The three is* helpers are plain
 * membership checks for branching on ODProducerType.
 */
package com.sdk.od.utils

import android.content.Context
import android.text.TextUtils

import com.didi.nav.driving.sdk.base.spi.SelfDrivingProvider
import com.didi.nav.driving.sdk.base.utils.UserInfoCallback
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.od.MapODManager
import com.sdk.od.constant.ODProducerType
import com.sdk.poibase.AddressParam
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.model.HttpResultBase
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity

import java.io.IOException

/**
 * Does nothing without a context, or when the poi lacks base_info, since the target address is
 * read from it.
 */
fun requestPoiAddress(context: Context?, poi: RpcPoi?, addressType: Int) {
    if (context == null) {
        return
    }
    if (poi == null || poi.base_info == null) {
        return
    }
    val addressParam = AddressParam<RpcPoi, RpcCity>()
    addressParam.productid = SelfDrivingProvider.getBaseProvider().productId
    addressParam.accKey = SelfDrivingProvider.getBaseProvider().accKey
    addressParam.mapType = "dmap"
    addressParam.coordinate_type = "gcj02"
    addressParam.requester_type = SelfDrivingProvider.getBaseProvider().requesterType
    addressParam.getUserInfoCallback = UserInfoCallback()
    addressParam.managerCallback = MapODManager.PoiSelectDolphinManagerCallback()
    addressParam.lang = "zh-CN"
    addressParam.callerId = SelfDrivingProvider.getBaseProvider().callerId
    addressParam.addressType = addressType
    // lastKnownLocation may be null before any fix; then currentAddress stays unset and the city
    // and coordinate overrides below are skipped.
    val didiLocation: DIDILocation? = DIDILocationManager.getInstance(context).lastKnownLocation
    if (didiLocation != null) {
        addressParam.currentAddress = RpcPoiBaseInfo().apply {
            lat = didiLocation.latitude
            lng = didiLocation.longitude
        }
    }
    if (addressParam.currentAddress != null) {
        // A non-numeric city id becomes -1, so the provider's city is copied only for a valid id
        // with a non-empty name; e.g. "abc" leaves city_id untouched.
        val cityId = SelfDrivingProvider.getBaseProvider().cityId.toIntOrNull() ?: -1
        val cityName = SelfDrivingProvider.getBaseProvider().cityName
        if (cityId >= 0 && !TextUtils.isEmpty(cityName)) {
            addressParam.currentAddress.city_id = cityId
            addressParam.currentAddress.city_name = cityName
        }
        // Replaces the earlier "gcj02" with the coordinate_type of the RpcPoiBaseInfo built above,
        // whatever that object holds.
        addressParam.coordinate_type = addressParam.currentAddress.coordinate_type
    }
    // base_info was checked for null at the top, so the target is the poi's own info and the
    // request's city_id comes from it; the -1 fallback applies only if the target is null.
    val targetAddress: RpcPoiBaseInfo? = poi.base_info ?: addressParam.currentAddress
    addressParam.targetAddress = targetAddress
    addressParam.city_id = targetAddress?.city_id ?: -1
    // Sends the departure time as whole seconds in text, e.g. 1700000123456 ms becomes
    // "1700000123".
    addressParam.departure_time = (System.currentTimeMillis() / 1000).toString()
    // the response is not used
    val dolphinListener = object : IHttpListener<HttpResultBase> {
        override fun onSuccess(result: HttpResultBase?) {}

        override fun onFail(e: IOException) {}
    }
    val dolphinService = PoiBaseApiFactory.createDolphin(context)
    dolphinService.saveAddressPoi(addressParam, poi as RpcPoi, dolphinListener)
}

/**
 * True for Anycar, Carpool and Plan; Multiple is left out here but included by
 * isAnycarCarpoolMultiplePlan.
 */
fun isAnycarCarpoolPlan(odProducerType: ODProducerType): Boolean {
    return odProducerType == ODProducerType.Anycar || odProducerType == ODProducerType.Carpool || odProducerType == ODProducerType.Plan
}

/**
 * True only for Nav, Bicycle and Walking; Bus, Multiple and Unknown give false.
 */
fun isNavBicycleWalking(odProducerType: ODProducerType): Boolean {
    return odProducerType == ODProducerType.Nav || odProducerType == ODProducerType.Bicycle || odProducerType == ODProducerType.Walking
}

fun isAnycarCarpoolMultiplePlan(odProducerType: ODProducerType): Boolean {
    return odProducerType == ODProducerType.Anycar || odProducerType == ODProducerType.Carpool || odProducerType == ODProducerType.Multiple || odProducerType == ODProducerType.Plan
}
