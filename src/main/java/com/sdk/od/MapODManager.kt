/*
 * One shared instance, reached through getApi, keeps a points model per producer type, which
 * modelOf creates on the first write. Setters that change a producer's points then call dispatch.
 * When a listener is set, dispatch turns the model into the listener's form through getPoiModel
 * and posts it to the UI thread, marking RecSug changes as SelectPoi and all others as
 * CustomChange. currentPoi separately keeps the last single pick. reset drops all models and the
 * current point, and release also drops the listener. startOdPage copies one producer's points to
 * another before asking the listener to open the page.
 */
package com.sdk.od

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.sdk.od.constant.ODChangeEventType
import com.sdk.od.constant.ODOperationType
import com.sdk.od.constant.ODProducerType
import com.sdk.od.listener.IMapOdApi
import com.sdk.od.listener.IPoiModelListener
import com.sdk.od.model.ODMultiPoi
import com.sdk.od.model.ODMultiPoiModel
import com.sdk.od.model.ODPoi
import com.sdk.od.model.ODPoiModel
import com.sdk.od.model.ODProducerModel
import com.sdk.od.model.ODSelectPoiConfig
import com.sdk.poibase.AddressManagerCallback
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.od.utils.runOnUiThread
import com.didi.sdk.util.UiThreadHandler

/**
 * Keeps the start, pass-way and end points of each producer (car, bus, walking...) and tells the
 * listener on the UI thread when they change. Address pages hand their picks in through getApi().
 */
class MapODManager : IMapOdApi {

    /**
     * Keyed by producer type, so producer models that share a type share one entry.
     */
    private val multiPoiModels = HashMap<ODProducerType, ODMultiPoiModel>()
    private var listener: IPoiModelListener? = null
    /**
     * Changed only by setUniversalPoi, setMultiPoiWithFlag and updatePoi, and cleared by reset.
     */
    private var currentPoi = ODPoi(null, null, ODOperationType.Unknown)

    companion object {
        private const val TAG = "MapODManager"

        private val api: MapODManager by lazy(MapODManagerInstanceFactory)

        @JvmStatic
        fun getApi(): IMapOdApi = api
    }

    /** The manager callback address requests carry: records the picked location as the current point. */
    class PoiSelectDolphinManagerCallback : AddressManagerCallback {
        /**
         * The location becomes a poi with only lat and lng set. It updates the current point and
         * no producer model, so no listener event follows.
         */
        override fun onAddressSelected(context: Context, lat: Double, lng: Double, hash: String?) {
            PoiBaseBamaiLog.log(TAG, "onAddressSelected lat:$lat lng:$lng")
            val poi = RpcPoi()
            poi.base_info = RpcPoiBaseInfo().apply {
                this.lat = lat
                this.lng = lng
            }
            getApi().updatePoi(poi, 0, false)
        }
    }

    private fun modelOf(op: ODProducerModel): ODMultiPoiModel =
        multiPoiModels.getOrPut(op.producerType) { ODMultiPoiModel(null, null) }

    private fun dispatch(op: ODProducerModel, changeType: ODOperationType, customInfo: HashMap<String, Any>? = null) {
        val target = listener ?: return
        // Nothing is posted when no listener is set or the producer has no model yet.
        val model = getPoiModel(op) ?: return
        val eventType = if (changeType == ODOperationType.RecSug) ODChangeEventType.SelectPoi else ODChangeEventType.CustomChange
        PoiBaseBamaiLog.log(TAG, "dispatch op:$op event:$eventType poi:$model")
        // getPoiModel builds a new model object here, so the posted event holds the points as they
        // were at this call; a custom info map selects the runnable that carries it.
        UiThreadHandler.post(
            if (customInfo == null) DispatchPoiRunnable1(target, eventType, op, model)
            else DispatchPoiWithMapRunnable(target, eventType, op, model, customInfo)
        )
    }

    override fun setUniversalPoi(op: ODProducerModel, changeType: ODOperationType, poi: ODMultiPoi) {
        modelOf(op).startPoi = poi
        currentPoi = ODPoi(poi.recPoi, poi.universalPoi, changeType)
        dispatch(op, changeType)
    }

    override fun setPoiModelListener(listener: IPoiModelListener?) {
        this.listener = listener
    }

    /** The first point is the start, the last the end, those between are pass-way points. */
    override fun setMultiPois(op: ODProducerModel, changeType: ODOperationType, list: List<ODMultiPoi>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        val model = modelOf(op)
        // A one-item list sets only the start, and the end and pass-way points from earlier calls
        // stay. E.g. [A, B, C, D] gives start A, end D and, when the producer needs them, pass-way
        // points [B, C]; otherwise the pass-way list becomes null.
        model.startPoi = list[0]
        if (list.size > 1) {
            model.endPoi = list[list.size - 1]
            // The sub-list is copied into a new ArrayList, so later changes to the caller's list
            // do not reach the model.
            model.passWayPoiList = if (op.isNeedPassWayPoi) ArrayList(list.subList(1, list.size - 1)) else null
        }
        dispatch(op, changeType)
    }

    override fun startOdPage(mFragmentActivity: FragmentActivity, op: ODProducerModel?, to: ODProducerModel) {
        val target = listener ?: return
        // The target's model is replaced by one built from the source's start, pass-way list and
        // end. With no op, or no model for the source, the target's points stay as they were.
        op?.let { from -> multiPoiModels[from.producerType]?.let { multiPoiModels[to.producerType] = ODMultiPoiModel(it.startPoi, it.passWayPoiList, it.endPoi) } }
        // The page request is posted even when nothing was copied, but never without a listener.
        UiThreadHandler.post(RequestPoiRunnable(target, to))
    }

    override fun reset() {
        multiPoiModels.clear()
        currentPoi = ODPoi(null, null, ODOperationType.Unknown)
    }

    override fun setWayPoints(op: ODProducerModel, list: List<WayPointDataPair>?) {
        if (list == null) {
            return
        }
        val model = modelOf(op)
        // Pairs whose type is neither 1 nor 2 become pass-way points in list order. This list
        // always replaces the old pass-way list, even when it is empty: types [1, 0, 0, 2] give a
        // start, two pass-way points and an end.
        val passWays = ArrayList<ODMultiPoi>()
        for (pair in list) {
            val poi = ODMultiPoi(pair.rpcPoi, pair.rpcPoi)
            when (pair.addressType) {
                // A later pair of the same type overwrites an earlier one, and a start or end
                // missing from the list keeps its old value.
                1 -> model.startPoi = poi
                2 -> model.endPoi = poi
                else -> passWays.add(poi)
            }
        }
        model.passWayPoiList = passWays
        dispatch(op, ODOperationType.Other)
    }

    /** A single pick is the end point; hasPerm travels to the listener in the custom info. */
    override fun setMultiPoiWithFlag(op: ODProducerModel, changeType: ODOperationType, poi: ODMultiPoi, hasPerm: Boolean) {
        modelOf(op).endPoi = poi
        currentPoi = ODPoi(poi.recPoi, poi.universalPoi, changeType)
        dispatch(op, changeType, hashMapOf("hasPerm" to hasPerm))
    }

    override fun getCurrentPoi(): ODPoi = currentPoi

    override fun updatePoi(recommendPoi: RpcPoi, addressType: Int, saveToDb: Boolean) {
        currentPoi = ODPoi(recommendPoi, recommendPoi, ODOperationType.Other)
    }

    override fun clearPois(op: ODProducerModel) {
        // The next write for this producer starts from a new model.
        multiPoiModels.remove(op.producerType)
    }

    override fun selectPoi(op: ODProducerModel, config: ODSelectPoiConfig) {
        val target = listener ?: return
        listener?.runOnUiThread { target.onPoiSelected(ODChangeEventType.SelectPoi, op) }
    }

    override fun getPoiModel(op: ODProducerModel): ODPoiModel? {
        val model = multiPoiModels[op.producerType] ?: return null
        // Null for a producer without a model. Pass-way points whose rec poi is null are dropped,
        // and the list is null when the model has none.
        return ODPoiModel(
            model.startPoi?.getmRecPoi(),
            model.passWayPoiList?.mapNotNullTo(ArrayList()) { it.getmRecPoi() },
            model.endPoi?.getmRecPoi()
        )
    }

    override fun getMultiPoiModel(op: ODProducerModel): ODMultiPoiModel? = multiPoiModels[op.producerType]

    override fun release() {
        // The listener is dropped first, so no new event is posted, and then all points are
        // cleared.
        listener = null
        reset()
    }

    /** Replaces the end point, keeping the rest. */
    override fun updateMultiPoi(op: ODProducerModel, changeType: ODOperationType, poi: ODMultiPoi) {
        // Unlike setMultiPoiWithFlag, this leaves currentPoi as it is and sends no custom info.
        modelOf(op).endPoi = poi
        dispatch(op, changeType)
    }
}
