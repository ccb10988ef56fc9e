/*
 * Registers a gesture listener on the map that marks a drag when scrolling starts, hides the
 * bubble and notifies the listener. Once the map is stable with no finger down, it
 * reverse-geocodes the camera target through PoiBaseApiFactory. selectPoi and moveToLocation clear
 * the drag flag; selectPoi reports its place at once, while moveToLocation can look the place up
 * instead. A sequence number lets only the newest lookup's answer count. onPageCreate attaches the
 * gesture listener, and setup supplies the request param and the bubble mode.
 */
package com.sdk.address.address.confirm.search

import android.content.Context
import android.view.ViewGroup
import com.didi.common.map.Map
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener
import com.didi.sdk.map.common.base.bubble.BaseBubble
import com.didi.sdk.map.common.base.bubble.CommonPoiSelectBubbleFactory
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.poi.PoiInfoParam
import com.sdk.poibase.model.poi.ReverseStationsInfo
import java.io.IOException

/**
 * The centre pin of the search-confirm map. When the user drags the map, the place under the pin
 * is looked up (reverse geocoding) once the map rests and handed to the listener; a place picked
 * from a list moves the map to it and is handed on as is. Its bubble names the place.
 */
class SearchPin(private val context: Context?, private val map: Map) {

    private var poiSelectParam: PoiSelectParam<*, *>? = null
    private var mode: String? = null
    private var listener: OnCommonAddressChangeListener? = null
    private var selectedPoi: RpcPoi? = null
    private var poiSource: String? = null
    private var bubble: BaseBubble? = null

    /** True while the place under the pin comes from the user moving the map. */
    private var drag = false
    /**
     * touching is true between onDown and onUp; scrolling makes the start-of-drag work run only
     * once per touch.
     */
    private var touching = false
    private var scrolling = false
    /**
     * Each fetchAddress increases this number, and an answer is used only while its own number is
     * still the latest. For example, if the answers to lookups 3 and 4 arrive in either order,
     * only the answer to 4 is used.
     */
    private var requestSeq = 0

    private val gestureListener = object : Map.OnMapGestureListener {
        override fun onSingleTap(x: Float, y: Float): Boolean = false

        override fun onDoubleTap(x: Float, y: Float): Boolean = false

        override fun onLongPress(x: Float, y: Float): Boolean = false

        override fun onDown(x: Float, y: Float): Boolean {
            touching = true
            // Each new touch resets scrolling, so the next scroll counts as a fresh drag start.
            scrolling = false
            return false
        }

        override fun onUp(x: Float, y: Float): Boolean {
            touching = false
            return false
        }

        override fun onScroll(x: Float, y: Float): Boolean {
            if (!scrolling) {
                scrolling = true
                drag = true
                hideBubble(true)
                listener?.onStartDragging()
            }
            return false
        }

        override fun onFling(x: Float, y: Float): Boolean = false

        override fun onMapStable() {
            // A map that settles while a finger is still down starts no lookup. drag stays true
            // after a lookup, so later stable events keep starting lookups until selectPoi,
            // moveToLocation or onPageStart clears it.
            if (drag && !touching) {
                scrolling = false
                // Without a camera target no lookup is made, and scrolling has already been reset.
                val target = map.cameraPosition?.target ?: return
                fetchAddress(target, "drag_map")
            }
        }
    }

    fun setup(param: PoiSelectParam<*, *>?, mode: String) {
        this.poiSelectParam = param
        this.mode = mode
    }

    fun setOnCommonAddressChangeListener(listener: OnCommonAddressChangeListener?) {
        this.listener = listener
    }

    fun onPageCreate() {
        map.addOnMapGestureListener(gestureListener)
    }

    fun onPageStart() {
        // Each page start forgets an earlier drag, so a stable map starts no lookup until the user
        // scrolls again.
        drag = false
    }

    fun isDrag(): Boolean = drag

    fun setSelectedPoi(poi: RpcPoi?) {
        selectedPoi = poi
    }

    fun setPoiSource(source: String?) {
        poiSource = source
    }

    /** A place picked from a list: the map centres on it and the listener gets it as the result. */
    fun selectPoi(poi: RpcPoi?, source: String) {
        // A place without base_info is ignored: the camera does not move and no result is sent.
        val info = poi?.base_info ?: return
        drag = false
        selectedPoi = poi
        poiSource = source
        // The animation still ends in onMapStable, but drag was cleared just before, so no lookup
        // starts.
        map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(info.lat, info.lng)))
        val result = CommonAddressResult(poi, false, info.displayname)
        result.setOperation(source)
        listener?.onCommonAddressChanged(result)
    }

    /**
     * Centres the map on latLng at zoomLevel; with fetch the place there is looked up and handed to
     * the listener as a non-drag result.
     */
    fun moveToLocation(latLng: LatLng, animate: Boolean, zoomLevel: Float, fetch: Boolean, coordinateType: String) {
        // Cleared before the camera moves, so the resulting stable event starts no second lookup.
        drag = false
        val update = CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel.toDouble())
        if (animate) map.animateCamera(update) else map.moveCamera(update)
        if (fetch) {
            // The operation is the last source set by setPoiSource or selectPoi, or search_poi
            // when none has been set.
            fetchAddress(latLng, poiSource ?: "search_poi", coordinateType)
        }
    }

    /** Fits the map on latLng inside padding at zoomLevel. */
    fun showBestView(padding: Padding?, latLng: LatLng, zoomLevel: Float, from: String?) {
        PoiBaseLog.log(TAG, "showBestView from=$from")
        if (padding != null) {
            // Padding is applied before the camera move, so the point is centred in the area
            // inside the padding; a null padding keeps the current one.
            map.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomLevel.toDouble()))
    }

    /** The pin's bubble of the given kind, shown over the map; null without a map view. */
    fun <T : BaseBubble> getBubble(clazz: Class<T>): BaseBubble? {
        val parent = map.view as? ViewGroup ?: return null
        // Only one bubble exists at a time. The old bubble's view is removed before a new one is
        // made, so if creation returns null the old bubble is gone anyway.
        hideBubble(false)
        val created: T = CommonPoiSelectBubbleFactory.createBubble(clazz, parent, mode) ?: return null
        bubble = created
        return created
    }

    fun hideBubble(animated: Boolean) {
        // The bubble view is removed from whatever parent holds it, and the reference is dropped.
        bubble?.bubbleView?.let { view -> (view.parent as? ViewGroup)?.removeView(view) }
        bubble = null
    }

    private fun fetchAddress(latLng: LatLng, operation: String, coordinateType: String = "gcj02") {
        // Without a context, no lookup is made and onLoading is not called.
        val ctx = context ?: return
        val param = poiSelectParam
        // The number is taken before the request is sent, so any later call overrides this call's
        // answer.
        val seq = ++requestSeq
        listener?.onLoading(latLng, operation)
        val infoParam = PoiInfoParam()
        infoParam.productid = param?.productid ?: 0
        infoParam.acckey = param?.accKey
        infoParam.callerId = param?.callerId
        infoParam.lang = param?.lang
        infoParam.coordinateType = coordinateType
        infoParam.reverseLat = latLng.latitude
        infoParam.reverseLng = latLng.longitude
        // The user position is the param's current address when one is given; otherwise it is the
        // looked-up point itself.
        infoParam.userLat = param?.currentAddress?.lat ?: latLng.latitude
        infoParam.userLng = param?.currentAddress?.lng ?: latLng.longitude
        infoParam.passengerId = param?.getUserInfoCallback?.uid
        PoiBaseApiFactory.createWithFlag(ctx, param?.isGlobalRequest == true)
            .fetchPoiReverseStations(infoParam, object : IHttpListener<ReverseStationsInfo> {
                override fun onSuccess(info: ReverseStationsInfo?) {
                    // An older lookup's answer is dropped without notifying the listener.
                    if (seq != requestSeq) {
                        return
                    }
                    // Only the first station in the answer is used. An answer whose errno is not
                    // 0, or that has no stations, counts as a failure.
                    val poi = info?.result?.firstOrNull()
                    if (info == null || info.errno != 0 || poi == null) {
                        listener?.onFetchAddressFailed(latLng, info?.errmsg)
                        return
                    }
                    val result = CommonAddressResult(poi, false, poi.base_info?.displayname)
                    result.setOperation(operation)
                    result.setRecommendDestinations(info.recDestination)
                    result.setLanguage(info.language)
                    listener?.onCommonAddressChanged(result)
                }

                override fun onFail(e: IOException) {
                    // Failures follow the same rule: only the newest lookup's failure reaches the
                    // listener.
                    if (seq == requestSeq) {
                        listener?.onFetchAddressFailed(latLng, e.message)
                    }
                }
            })
    }

    companion object {
        private const val TAG = "SearchPin"
    }
}
