/*
 * Pairs a possibly null POI with whether its row is selected.
 */
package com.sdk.address.address.confirm.search.card

import com.sdk.poibase.model.RpcPoi

data class PoiAddress(
    var rpcPoi: RpcPoi?,
    var isSelected: Boolean
)
