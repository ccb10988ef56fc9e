/*
 * Holds one list row: its function area, its point and whether it is selected.
 */
package com.didi.map.element.card.station.view.confirm

import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.poi.StationV3FunctionArea

data class StationItemData (var functionArea: StationV3FunctionArea?, var rpcPoi: RpcPoi?, var isSelected: Boolean,)
