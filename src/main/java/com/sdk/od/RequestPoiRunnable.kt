/*
 * Runnable that, when run, logs and reports its stored producer to the listener as a POI
 * selection; unlike the dispatch runnables it holds no POI of its own.
 */
package com.sdk.od

import com.sdk.od.constant.ODChangeEventType
import com.sdk.od.listener.IPoiModelListener
import com.sdk.od.model.ODProducerModel
import com.sdk.poibase.PoiBaseBamaiLog

class RequestPoiRunnable : Runnable {
    private val listener: IPoiModelListener
    private val producer: ODProducerModel?

    constructor(listener: IPoiModelListener, producer: ODProducerModel?) {
        this.listener = listener
        this.producer = producer
    }

    override fun run() {
        PoiBaseBamaiLog.log("MapODManager", "runOnUiThread 2")
        // Always reports SwitchTab. A null producer throws NullPointerException at the !!.
        listener.onPoiSelected(ODChangeEventType.SwitchTab, producer!!)
    }
}
