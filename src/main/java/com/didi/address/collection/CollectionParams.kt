/*
 * Bundles the retry count, request-now flag, product id and key with the user-info,
 * address-manager and response callbacks into one Serializable parameter object.
 */
package com.didi.address.collection

import com.sdk.poibase.AddressGetUserInfoCallback
import com.sdk.poibase.AddressManagerCallback
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import java.io.Serializable

/**
 * retryCount, requestNow, productid and accKey have defaults, but both callbacks must be passed;
 * only responseListener may be null.
 */
class CollectionParams(
        //请求次数
        var retryCount: Int = 0,
        //是否立即请求
        var requestNow: Boolean = false,
        var productid: Int = 0,
        var accKey: String? = null,
        var userInfoCallback: AddressGetUserInfoCallback,
        var addressManagerCallback: AddressManagerCallback,
        var responseListener: IHttpListener<List<RpcPoi>>?
) : Serializable
