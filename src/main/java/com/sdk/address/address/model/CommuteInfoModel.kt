/*
 * Creates a poi-base API from the context and forwards commute requests to it. Results come back
 * through the listener passed in, which may be null.
 */
package com.sdk.address.address.model

import android.content.Context
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.commute.CommuteParam
import com.sdk.poibase.model.commute.CommuteResult

class CommuteInfoModel (context: Context) {
    private val api: IPoiBaseApi = PoiBaseApiFactory.create(context)

    fun requestCommuteInfo(commuteParam: CommuteParam, listener: IHttpListener<CommuteResult>?) {
        api.fetchCommuteInfo(commuteParam, listener)
    }
    /**
     * Forwards to submitCommute rather than fetchCommuteInfo.
     */
    fun requestCommuteDetail(commuteParam: CommuteParam, listener: IHttpListener<CommuteResult>?) {
        api.submitCommute(commuteParam, listener)
    }
}
