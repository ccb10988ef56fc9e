/*
 * Repository layer for address search. It passes suggestion, POI query, upload and history
 * requests straight to the injected ISearchAddressModel, handing over the caller's ResultCallback
 * unchanged.
 */
package com.didi.address.search.repository

import com.didi.address.search.model.ISearchAddressModel
import com.sdk.poibase.AddressParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.HttpResultBase
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.recsug.RpcRecSug

/**
 * The model is fixed at construction. Each forwarding method only reads it and keeps nothing
 * between calls, so results reach the caller only through the callback.
 */
class SearchAddressRepository(val model: ISearchAddressModel): ISearchAddressRepository {
    /**
     * Recommendation and suggestion-list fetches share the RpcRecSug callback type, so one result
     * handler can serve both.
     */
    override fun fetchRecommendSug(param: AddressParam<*, *>, callback: ResultCallback<RpcRecSug>) {
        model.fetchRecommendSug(param, callback)
    }

    override fun fetchSugList(param: AddressParam<*, *>, callback: ResultCallback<RpcRecSug>) {
        model.fetchSugList(param, callback)
    }

    override fun queryPoi(param: AddressParam<*, *>, displayName: String, action: String, callback: ResultCallback<HttpResultBase>) {
        model.queryPoi(param, displayName, action, callback)
    }

    override fun uploadPoiInfo(param: AddressParam<*, *>, poiBaseInfo: RpcPoiBaseInfo, callback: ResultCallback<HttpResultBase>) {
        model.uploadPoiInfo(param, poiBaseInfo, callback)
    }

    /**
     * A single history entry is identified by its displayName, whereas clearHistory below takes
     * only the address parameters.
     */
    override fun removeHistoryItem(param: AddressParam<*, *>, displayName: String, callback: ResultCallback<HttpResultBase>) {
        model.removeHistoryItem(param, displayName, callback)
    }

    override fun clearHistory(param: AddressParam<*, *>, callback: ResultCallback<HttpResultBase>) {
        model.clearHistory(param, callback)
    }

    override fun updatePoiTag(addressParam: AddressParam<*, *>,
                              poi: RpcPoi?, rectype: Int,
                              callback: ResultCallback<HttpResultBase>) {

    }
}
