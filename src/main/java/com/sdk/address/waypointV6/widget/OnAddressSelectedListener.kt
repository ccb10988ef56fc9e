/*
 * Callbacks for a picked RpcPoi, with its history flag, and keyword changes.
 */
package com.sdk.address.waypointV6.widget

import com.sdk.poibase.model.RpcPoi

interface OnAddressSelectedListener {
    fun onAddressSelected(poi: RpcPoi, isHistory: Boolean)

    fun onKeywordChanged(keyword: String)
}
