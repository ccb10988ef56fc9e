/*
 * Runnable carrying one POI change event; run logs a line and then passes type, producer and POI
 * to onPoiModelChanged, with null as the last argument.
 */
package com.sdk.od

import com.sdk.od.constant.ODChangeEventType
import com.sdk.od.listener.IPoiModelListener
import com.sdk.od.model.ODPoiModel
import com.sdk.od.model.ODProducerModel
import com.sdk.poibase.PoiBaseBamaiLog

class DispatchPoiRunnable4 : Runnable {
    private val type: ODChangeEventType
    private val listener: IPoiModelListener
    private val producer: ODProducerModel
    private val poi: ODPoiModel?

    constructor(
            listener: IPoiModelListener,
            type: ODChangeEventType,
            producer: ODProducerModel,
            poi: ODPoiModel?
    ) {
        this.listener = listener
        this.type = type
        this.producer = producer
        this.poi = poi
    }

    override fun run() {
        PoiBaseBamaiLog.log("MapODManager", "runOnUiThread 2")
        // The !! defers the null check on poi to this call, where a null value throws
        // NullPointerException.
        listener.onPoiModelChanged(type, producer, poi!!, null)
    }
}
