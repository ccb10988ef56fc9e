/*
 * Handles the response of one suggestion request and passes the outcome into the search view
 * model. On failure it shows either a network-error or a no-result message, records a tracking
 * event, and ends the search and loading state. On success it first drops responses that no longer
 * match the current query, address type and point index. It then records the shaded action and
 * lets the view model short-circuit unchanged results. Otherwise it publishes the response,
 * registers each POI, and posts the final results.
 */
package com.didi.address.search.viewmodel

import com.didi.address.R
import com.didi.address.fastframe.CollectionUtil
import com.didi.address.search.data.enetity.SearchSameRequest
import com.didi.address.util.AddressTrack
import com.didi.address.util.NetUtil
import com.sdk.poibase.AddressParam
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.recsug.ActionInfo
import com.sdk.poibase.model.recsug.RpcRecSug
import java.io.IOException

class SearchSuggestCallback(
    private val sameRequest: SearchSameRequest,
    private val addressParam: AddressParam<*, *>,
    private val model: SearchAddressViewModel,
    private val isRefreshing: Boolean,
    private val isLoadingMore: Boolean,
    private val query: String?
) : ResultCallback<RpcRecSug>() {

    override fun onFailure(e: IOException?) {
        PoiBaseLog.log("SearchAddressViewModel", "getSuggestPoiList failure IOException=" + e.toString())
        // Both branches track a list show with zero items and differ only in the message and
        // category.
        if (NetUtil.isNetError(e)) {
            model.integerLiveData.setValue(R.string.address_search_error_net)

            AddressTrack.trackSugListShow(addressParam, 0, "-1", "networkerror", addressParam?.query, "", false, 0, "");

        } else {
            model.integerLiveData.setValue(R.string.address_sug_no_result_text)

            AddressTrack.trackSugListShow(addressParam, 0, "-1", "other", addressParam?.query, "", false, 0, "");
        }
        model.finishSearch()
        model.updateLoadingState(true)
    }

    override fun onSuccess(sug: RpcRecSug?) {
        PoiBaseLog.log("SearchAddressViewModel", "getSuggestPoiList reposeData =${sug.toString()}")

        var poiLevel3Parent = 0
        // Returning here leaves the live data untouched, so a late reply cannot overwrite newer
        // results.
        if (!sameRequest.matches(addressParam.query, addressParam.addressType, model.pointIndex)) {
            model.finishSearch()
            return
        }
        //遮单
        val actionInfo = ActionInfo()
        actionInfo.actionType = sug?.actionType ?: 0
        actionInfo.actionResult = sug?.actionResult
        // This is set before the unchanged check, so an unchanged response still updates the
        // action.
        model.setShadedAction(actionInfo)

        // When the view model reports it has handled the response, only the search is finished.
        if (model.handleUnchanged(sug, isRefreshing, addressParam, isLoadingMore, query)) {
            model.finishSearch()
            return
        }
        model.finishSearch()

        // A response counts as empty only when both result and queryResult are empty. applyResult
        // still receives it, even if it is null.
        if (sug == null || (CollectionUtil.isCollectionEmpty(sug.result) && CollectionUtil.isCollectionEmpty(sug.queryResult))) {
            model.applyResult(sug, query)
            model.updateLoadingState(true)

            model.integerLiveData.setValue(R.string.address_sug_no_result_text)

            val category = if (model.isLoggedIn(addressParam)) "nologin" else "noinfo"
            AddressTrack.trackSugListShow(addressParam, 0, "-1", category, addressParam?.query,
                if (sug != null) sug.search_id else "", false, 0, "");
            return
        }

        model.saveSearchResult(sug)
        model.applyResult(sug, query)
        model.objectLiveData.setValue(sug)

        AddressTrack.trackSugRequest(addressParam, sug.search_id)

        // A response carrying only queryResult has a null result, which becomes an empty loop
        // here.
        for (rpcSug in sug.result.orEmpty()) {
            model.addPoi(rpcSug, sug.search_id)
            val sub = rpcSug.sub_poi_list
            if (sub == null || sub.isEmpty()) {
                continue
            }
            // This counts parents that have at least one sub POI. For example, three results of
            // which two have sub lists give 2. Each sub POI is added right after its parent.
            poiLevel3Parent++
            for (son in sub) {
                model.addPoi(son, sug.search_id)
            }
        }
        model.postResults(sug, addressParam, poiLevel3Parent)
    }
}
