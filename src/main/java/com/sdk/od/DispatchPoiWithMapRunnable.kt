/*
 * Runnable that forwards a POI change event together with an extra map to an IPoiModelListener
 * when run, logging first.
 */
package com.sdk.od

import com.sdk.od.constant.ODChangeEventType
import com.sdk.od.listener.IPoiModelListener
import com.sdk.od.model.ODPoiModel
import com.sdk.od.model.ODProducerModel
import com.sdk.poibase.PoiBaseBamaiLog
import java.util.HashMap

class DispatchPoiWithMapRunnable : Runnable {
    private val type: ODChangeEventType
    private val listener: IPoiModelListener
    private val producer: ODProducerModel
    private val poi: ODPoiModel?
    private val map: HashMap<*, *>

    constructor(listener: IPoiModelListener,
                type: ODChangeEventType,
                producer: ODProducerModel,
                poi: ODPoiModel?,
                map: HashMap<*, *>) {
        this.listener = listener
        this.type = type
        this.producer = producer
        this.poi = poi
        this.map = map
    }

    override fun run() {
        PoiBaseBamaiLog.log("MapODManager", "runOnUiThread 2")
        // Type arguments are erased at runtime, so only the Map type is checked here; keys that
        // are not strings would only fail where the listener reads them. A null poi throws
        // NullPointerException at the !!.
        @Suppress("UNCHECKED_CAST")
        listener.onPoiModelChanged(type, producer, poi!!, map as Map<String, Any?>)
    }
}
