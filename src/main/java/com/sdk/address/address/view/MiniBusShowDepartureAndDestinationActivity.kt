/*
 * Shows a minibus trip's departure and destination on a map, reading coordinates, names, a station
 * token and a caller id from the launching intent's extras. Once the map is ready, it creates one
 * element controller per end, starts location tracking and requests station info with the token. A
 * successful response draws stations, range circles and bubble markers and fills the bottom
 * layout; a failure or a non-zero errno falls back to fixed circles and default texts. The bottom
 * layout's pickup and drop-off clicks switch which end is highlighted, centred and described, and
 * pickupSelected remembers that choice so later refreshes keep it.
 */
package com.sdk.address.address.view

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt

import com.didi.common.map.Map
import com.didi.common.map.MapUtils
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.MarkerOptions
import com.didi.drouter.annotation.Router
import com.didi.map.element.draw.marker.MiniBusMapElementController
import com.didi.map.element.draw.model.MinibusAddressMarkerData
import com.didi.map.element.draw.utils.MapElementDrawUtils
import com.didi.map.element.draw.view.MinibusBubbleMarkerView
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.location.MyLocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.widget.MiniBusLocationMarker
import com.sdk.address.fastframe.BaseActivity
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.minibus.MiniBusStationInfoResult
import com.sdk.poibase.model.minibus.MiniBusStationParam

import java.io.IOException
import java.net.URLDecoder

/**
 * The launcher must supply the extras named by the keys below; only the station token is
 * mandatory, since onCreate finishes the page when it is empty.
 */
@Router(host = "minibus", scheme = "OneTravel", path = "/showStations")
class MiniBusShowDepartureAndDestinationActivity : BaseActivity(),
    MiniBusDepartureAndDestinationBottomLayout.OnPickupClickListener,
    MiniBusDepartureAndDestinationBottomLayout.OnDropOffClickListener {

    private val TAG = "MiniBusShowDepartureAndDestinationActivity"
    private var mapView: MapView? = null
    private var map: Map? = null
    /**
     * Extra keys; each value is turned into text and URL-decoded before use, so coordinates are
     * parsed from strings rather than read as numbers.
     */
    private val fromLatKey = "from_lat"                     //起点纬度
    private val fromLngKey = "from_lng"                     //起点经度
    private val fromNameKey = "from_displayname"            //起点名称
    private val toLatKey = "to_lat"                         //终点纬度
    private val toLngKey = "to_lng"                         //终点经度
    private val toNameKey = "to_displayname"                //终点名称
    private val mapCacheTokenKey = "mapinfo_cache_token"    //获取站点信息token
    private val callerIdKey = "caller_id"                   //caller_id站点气泡的透传字段

    private var pickupTextView: TextView? = null
    private var dropOffTextView: TextView? = null
    private var descTextView: TextView? = null
    private var bottomLayout: MiniBusDepartureAndDestinationBottomLayout? = null    //底部布局
    private var bottomPoiDesc: TextView? = null         //正常状态底部区域poi名称
    private var failPoiDesc: TextView? = null           //异常状态底部区域poi名称
    private var failDescTextView: TextView? = null      //异常状态底部区域文案
    private var walkingPoiDesc: TextView? = null        //正常状态底部区域步行距离
    /**
     * Which end the tabs, camera and bottom texts focus on; starts on pickup and is reapplied
     * after loading and in the error view.
     */
    private var pickupSelected = true                   // default depature type 选中上车点还是下车点
    /**
     * Both controllers are created inside the map-ready callback; requestStations callbacks and
     * showErrorView use them, so the request must only be issued after both are assigned.
     */
    private lateinit var pickupController: MiniBusMapElementController          //上车点控制器
    private lateinit var dropOffController: MiniBusMapElementController         //下车点控制器
    /**
     * Null until a successful response sets it, either from the server text or from a fixed string
     * resource.
     */
    private var pickupDistance: String? = null          //SDK 下发的起点距离文案
    private var dropOffDistance: String? = null         //SDK 下发的终点距离文案
    private var pickupLat: Double? = null               //起点纬度
    private var pickupLng: Double? = null               //起点经度
    private var startName: String? = null               //起点名称
    private var dropOffLat: Double? = null              //终点纬度
    private var dropOffLng: Double? = null              //终点经度
    private var endName: String? = null                 //终点名称
    private var callerId: String? = null                //callerId，需要透传给SDK
    /**
     * Built from the intent coordinates once the map is ready, then replaced by the server's
     * recommended point when that point is valid; stays null when either intent coordinate was
     * missing or unparsable.
     */
    private var pickupLatLng: LatLng? = null            //起点经纬度
    private var dropOffLatLng: LatLng? = null           //终点经纬度
    private var stationToken: String? = null            //获取站点信息token
    private var startStations: List<RpcPoi>? = null      //起点站点列表
    private var endStations: List<RpcPoi>? = null        //终点站点列表
    private var scene: Scene? = null                             //service scene
    /**
     * Set from the response bubble content or, on error, from fixed strings; the same value feeds
     * both the normal and the fail description views.
     */
    private var pickupHint: String? = null              //poi点上拉提示语
    private var dropOffHint: String? = null             //dest点上拉提示语
    /**
     * Bubble content for each end; updateMapMarkers draws the dot without a bubble while this is
     * null.
     */
    private var pickupMarkerData: MinibusAddressMarkerData? = null
    private var dropOffMarkerData: MinibusAddressMarkerData? = null

    /**
     * Does nothing; the layout is set directly in onCreate.
     */
    override fun loadContentView(savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_departure_and_destination)
        bottomLayout = findViewById(R.id.minibus_show_start_end_bottom_layout)
        // A missing intent or missing extras end the page before any map or scene work, so
        // onDestroy then finds mapView, scene and both controllers unset.
        val intent = intent ?: run {
            PoiBaseLog.error(TAG, "intent is empty")
            finish()
            return
        }
        intent.extras ?: run {
            PoiBaseLog.error(TAG, "intent extras is empty")
            finish()
            return
        }
        // The non-null assertion holds because the extras were checked just above.
        parseIntentParams(intent.extras!!)

        // Without a token there is nothing to request, so the page closes; an absent extra becomes
        // an empty string and fails this check too.
        if (TextUtils.isEmpty(stationToken)) {
            PoiBaseLog.error(TAG, "minibusStationToken is empty")
            finish()
            return
        }

        mapView = findViewById(R.id.minibus_show_departure_destination_map)
        mapView?.setMapVendor(MapVendor.DIDI)
        mapView?.onCreate(savedInstanceState)
        // Everything that needs the map runs here: location, the two controllers and the station
        // request, which comes after the controllers because its callbacks draw through them.
        mapView?.getMapAsync {
            map = it
            map?.uiSettings?.let { uiSettings ->//隐藏一些控件
                uiSettings.setZoomControlsEnabled(false)
                uiSettings.setCompassEnabled(false)
                uiSettings.setScaleVisible(false)
                uiSettings.setMyLocationButtonEnabled(false)
                uiSettings.setRotateGesturesEnabled(false)
                uiSettings.setTiltGesturesEnabled(false)
            }

            if (isDisplayMapLogo) {//显示地图logo
                map?.uiSettings?.setLogoGravity(4)
                map?.uiSettings?.setLogoLeftMargin(logoLeft)
                map?.uiSettings?.setScaleViewLeft(logoLeft)
            }
            val marker = MiniBusLocationMarker(this, map)
            myLocation = MyLocation(this, map, mLocationListener, marker)
            if (myLocation != null) {
                myLocation?.start()
            }
            // A point exists only when both coordinates parsed; for example, from_lat "39.9" with
            // no from_lng leaves pickupLatLng null, so nothing is drawn for pickup until the
            // server supplies a point.
            if (pickupLat != null && pickupLng != null) {//起点
                pickupLatLng = LatLng(pickupLat!!, pickupLng!!)
            }
            if (dropOffLat != null && dropOffLng != null) {//终点
                dropOffLatLng = LatLng(dropOffLat!!, dropOffLng!!)
            }
            pickupController = MiniBusMapElementController(this, it)
            dropOffController = MiniBusMapElementController(this, it)

            requestStations(stationToken)

            it?.let { readyMap ->
                readyMap.setSurfaceChangeListener {
                    //地图相关的padding在地图surface初始化完成后设置
                    readyMap.setPadding(97, 100, 97, 510)
                }
            }
        }

        // The scene is entered here and left in onDestroy; the early finish paths above return
        // before reaching this, so they never enter it.
        val showScene = Scene("mini_bus", "departure_show_station_page")
        scene = showScene
        SceneManager.enterServiceScene(showScene)

        setToolbarVisibility(View.GONE)
        // initView runs before the map callback fires, so it shows the intent's start name with
        // the bottom layout in its loading state, while pickupDistance is still null.
        initView()
        AddressTrack.trackFixAddrSwitch()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 页面在地图就绪前关闭时控制器尚未创建
        if (::pickupController.isInitialized) {
            pickupController.hideAll()
        }
        if (::dropOffController.isInitialized) {
            dropOffController.hideAll()
        }
        mapView?.destroyMap()
        stopMyLocation()
        scene?.also {
            SceneManager.exitServiceScene(it)
        }
    }

    /**
     * Highlights the pickup tab, centres the camera on the pickup point at the controller's zoom
     * computed from a base of 17, and fills both the normal and the fail bottom texts from pickup
     * fields. The refresh after loading passes track false, so that call is not logged as a click.
     */
    override fun showPickupSelected(track: Boolean) {
        pickupTextView?.setTextColor(Color.parseColor("#FF000000"))
        dropOffTextView?.setTextColor(Color.parseColor("#FF666666"))
        dropOffTextView?.setTypeface(null, Typeface.NORMAL)
        pickupTextView?.setTypeface(null, Typeface.BOLD)
        // The camera stays put while the pickup point is still null.
        pickupLatLng?.let {
            val zoom = pickupController.calculateDefaultZoom(17f)
            val cif = CameraUpdateFactory.newLatLngZoom(it, zoom.toDouble())
            map?.moveCamera(cif)
        }
        descTextView?.text = pickupHint
        failDescTextView?.text = pickupHint
        pickupSelected = true
        bottomPoiDesc?.text = startName
        failPoiDesc?.text = startName
        walkingPoiDesc?.text = pickupDistance
        if (track) {
            AddressTrack.trackFixAddrClick("on")
        }
    }

    /**
     * Mirrors showPickupSelected for the drop-off end; setting pickupSelected to false makes later
     * refreshes and the error view keep drop-off in focus.
     */
    override fun showDropOffSelected(track: Boolean) {
        pickupTextView?.setTextColor(Color.parseColor("#FF666666"))
        dropOffTextView?.setTextColor(Color.parseColor("#FF000000"))
        pickupTextView?.setTypeface(null, Typeface.NORMAL)
        dropOffTextView?.setTypeface(null, Typeface.BOLD)
        dropOffLatLng?.let {
            val zoom = dropOffController.calculateDefaultZoom(17f)
            val cif = CameraUpdateFactory.newLatLngZoom(it, zoom.toDouble())
            map?.moveCamera(cif)
        }
        descTextView?.text = dropOffHint
        failDescTextView?.text = dropOffHint
        pickupSelected = false
        bottomPoiDesc?.text = endName
        failPoiDesc?.text = endName
        walkingPoiDesc?.text = dropOffDistance
        if (track) {
            AddressTrack.trackFixAddrClick("off")
        }
    }

    /**
     * 停止并销毁定位
     */
    private fun stopMyLocation() {
        myLocation?.destroy()
    }

    /**
     * 站点获取失败时的展示，目前主要是绘制圈
     */
    private fun showErrorView() {
        // Draws a circle of fixed radius value 300 around each end with fixed colors; the last
        // argument is true here but false on the success path.
        pickupController.showCircle(
            pickupLatLng,
            300f,
            Color.parseColor("#2600CFFF"),
            Color.parseColor("#FF00CFFF"),
            true
        )
        dropOffController.showCircle(
            dropOffLatLng,
            300f,
            Color.parseColor("#26FF6600"),
            Color.parseColor("#FFFF6600"),
            true
        )

        // Clears loading and switches the bottom layout to its fail state, where failPoiDesc and
        // failDescTextView carry the texts.
        bottomLayout?.setLoading(false)
        bottomLayout?.setFail(true)

        pickupHint = getString(R.string.minibus_show_departure_station)
        dropOffHint = getString(R.string.minibus_show_destination_station)
        // The current tab decides which hint shows, so an error while drop-off is selected still
        // shows the drop-off text.
        descTextView?.text = if (pickupSelected) pickupHint else dropOffHint
        failDescTextView?.text = if (pickupSelected) pickupHint else dropOffHint

        // Missing names become empty strings, and the subtitle is the same fixed text used for the
        // hint.
        pickupMarkerData = MinibusAddressMarkerData(
            MinibusAddressMarkerData.GETON_SIGN_RES,
            startName ?: "",
            getString(R.string.minibus_show_departure_station)
        )
        dropOffMarkerData = MinibusAddressMarkerData(
            MinibusAddressMarkerData.STOPOFF_SIGN_RES,
            endName ?: "",
            getString(R.string.minibus_show_destination_station)
        )
        updateMapMarkers()
        // Centres on the selected end as the show methods do, without touching the tab styling.
        if (pickupSelected) {
            pickupLatLng?.let {
                val zoom = pickupController.calculateDefaultZoom(17f)
                val cif = CameraUpdateFactory.newLatLngZoom(it, zoom.toDouble())
                map?.moveCamera(cif)
            }
        } else {
            dropOffLatLng?.let {
                val zoom = dropOffController.calculateDefaultZoom(17f)
                val cif = CameraUpdateFactory.newLatLngZoom(it, zoom.toDouble())
                map?.moveCamera(cif)
            }
        }
    }

    /**
     * For each end with a point, adds a dot marker and, when bubble data exists, a bubble rendered
     * from a MinibusBubbleMarkerView captured into a bitmap. The bubble's z-index of 70 keeps it
     * above the dot's 60. Markers are added through map?, so nothing is drawn while the map is
     * null.
     */
    private fun updateMapMarkers() {
        pickupLatLng?.let {
            val dot = MarkerOptions()
            dot.setIcon(
                BitmapDescriptorFactory.fromResource(
                    this,
                    R.drawable.minibus_pin_bottom_dot
                )
            )
                .setPosition(it)
                .setDraggable(false)
            dot.setZIndex(60)
            // Centres the dot image on the coordinate instead of hanging it from the point.
            dot.setAnchor(0.5f, 0.5f)
            map?.addMarkerOptions(dot)

            pickupMarkerData?.let { data ->
                val markerView = MinibusBubbleMarkerView(this, null)
                markerView.bindData(data)
                val iconMarker = MarkerOptions()
                iconMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapUtils.captureView(markerView)))
                .setPosition(it)
                .setDraggable(false)
            iconMarker.setZIndex(70)
                map?.addMarkerOptions(iconMarker)
            }
        }

        dropOffLatLng?.let {

            val dot = MarkerOptions()
            dot.setIcon(
                BitmapDescriptorFactory.fromResource(
                    this,
                    R.drawable.minibus_pin_bottom_dot
                )
            )
                .setPosition(it)
                .setDraggable(false)
            dot.setZIndex(60)
            dot.setAnchor(0.5f, 0.5f)
            map?.addMarkerOptions(dot)

            dropOffMarkerData?.let { data ->
                val markerView = MinibusBubbleMarkerView(this, null)
                markerView.bindData(data)
                val iconMarker = MarkerOptions()
                iconMarker.setIcon(BitmapDescriptorFactory.fromBitmap(MapUtils.captureView(markerView)))
                .setPosition(it)
                .setDraggable(false)
            iconMarker.setZIndex(70)
                map?.addMarkerOptions(iconMarker)
            }
        }


    }

    /**
     * Reads an extra of any type and stringifies it, so a Double extra 39.9 becomes "39.9"; a
     * missing key gives an empty string, never null.
     */
    private fun getBundleString(bundle: Bundle, key: String): String {
        val value = bundle.get(key)
        return value?.toString() ?: ""
    }

    /**
     * Decodes as UTF-8 URL text, where '+' becomes a space; if decoding throws, for example on a
     * malformed sequence such as "%ZZ", the raw value is returned unchanged.
     */
    private fun decodeUrl(value: String?): String? {
        try {
            return URLDecoder.decode(value, "UTF-8")
        } catch (ex: Exception) {
            return value
        }
    }

    /*******************************利用缓存的方式获取站点*******************************/
    private fun parseIntentParams(bundle: Bundle) {
        // 获取Intent参数
        try {
            decodeUrl(getBundleString(bundle, fromLatKey))?.let {
                pickupLat = it.toDoubleOrNull()
            }
            decodeUrl(getBundleString(bundle, fromLngKey))?.let {
                pickupLng = it.toDoubleOrNull()
            }
            decodeUrl(getBundleString(bundle, fromNameKey))?.let {
                startName = it
            }
            decodeUrl(getBundleString(bundle, toLatKey))?.let {
                dropOffLat = it.toDoubleOrNull()
            }
            decodeUrl(getBundleString(bundle, toLngKey))?.let {
                dropOffLng = it.toDoubleOrNull()
            }
            decodeUrl(getBundleString(bundle, toNameKey))?.let {
                endName = it
            }
            decodeUrl(getBundleString(bundle, mapCacheTokenKey))?.let {
                stationToken = it
            }
            decodeUrl(getBundleString(bundle, callerIdKey))?.let {
                callerId = it
            }
        } catch (e: NumberFormatException) {
            PoiBaseLog.error(TAG, "init params exception:$e data:$bundle")
        }
    }

    /**
     * Builds the station query from the intent data and the map vendor, then fetches it; returns
     * silently on an empty token or when the map view has no context.
     */
    private fun requestStations(token: String?) {
        PoiBaseLog.info(TAG, "setStationToken token = $token")
        if (TextUtils.isEmpty(token) || mapView?.context == null) {
            return
        }
        val params = MiniBusStationParam()
        params.accKey = "YOUR_ACC_KEY"
        params.productid = 260
        params.mapType =
            com.didi.sdk.map.common.base.util.CommonPoiSelectUtil.convert2MapType(mapView?.mapVendor)
        params.coordinateType =
            com.didi.sdk.map.common.base.util.LatLngUtil.convert2CooradinateType(mapView?.mapVendor)
        params.callerId = callerId
        params.requestScene = "all_info"
        params.stationToken = token
        params.pageType = 2
        val fromPoi = RpcPoi()
        val fromRpcPoiBaseInfo = RpcPoiBaseInfo()
        fromRpcPoiBaseInfo.displayname = startName
        // Missing coordinates are sent as 0.0 rather than left out.
        fromRpcPoiBaseInfo.lat = pickupLat ?: 0.0
        fromRpcPoiBaseInfo.lng = pickupLng ?: 0.0
        fromPoi.base_info = fromRpcPoiBaseInfo
        params.startPoi = fromPoi

        val toPoi = RpcPoi()
        val toRpcPoiBaseInfo = RpcPoiBaseInfo()
        toRpcPoiBaseInfo.displayname = endName
        toRpcPoiBaseInfo.lat = dropOffLat ?: 0.0
        toRpcPoiBaseInfo.lng = dropOffLng ?: 0.0
        toPoi.base_info = toRpcPoiBaseInfo
        params.endPoi = toPoi

        val intelligentCallerId = "intelligent_minibus"
        // A caller id exactly equal to this value turns the last argument of both
        // addStationsSimple calls to false.
        val isIntelligent = TextUtils.equals(callerId,intelligentCallerId)

        // When the factory returns null, no request is made and neither callback runs, so the
        // layout stays in its loading state.
        val api = PoiBaseApiFactory.createWithFlag(this, false)
        api?.fetchMiniBusStations(params, object :
            IHttpListener<MiniBusStationInfoResult> {
            override fun onSuccess(result: MiniBusStationInfoResult?) {
                // A null result is ignored entirely: neither the success UI nor the error view is
                // shown.
                result ?: return
                // Only errno 0 counts as success; any other value goes to showErrorView.
                if (result.errno == 0) {
                    startStations = result.startStationInfo?.stations
                    endStations = result.endStationInfo?.stations

                    // 是否展示起点站点
                    if (result.startStationInfo?.showStation == true) {
                        pickupController.addStationsSimple(startStations, true, R.drawable.map_minibus_station_icon, !isIntelligent)
                    }

                    // 是否展示目标点站点
                    if (result.endStationInfo?.showStation == true) {
                        dropOffController.addStationsSimple(endStations, true, R.drawable.map_minibus_station_icon, !isIntelligent)
                    }

                    // 起点推荐点,
                    if (result.startStationInfo?.recPoint?.isBaseInfoValid() == true) { // 起点有效
                        // The point is replaced only when both lat and lng are non-null. The name
                        // is taken from the server only when the intent gave none; for example, an
                        // empty from_displayname plus a server displayname yields the server name.
                        result.startStationInfo?.recPoint?.base_info?.lat?.let {
                            result.startStationInfo?.recPoint?.base_info?.lng?.let {
                                pickupLatLng = LatLng(
                                    result.startStationInfo?.recPoint?.base_info?.lat!!,
                                    result.startStationInfo?.recPoint?.base_info?.lng!!
                                )
                            }
                        }
                        // 如果控件没有传startName, 获取后需要赋值一份
                        if (TextUtils.isEmpty(startName)) {
                            result.startStationInfo?.recPoint?.base_info?.displayname?.let {
                                if (!TextUtils.isEmpty(it)) {
                                    startName = it
                                }
                            }
                        }
                    }
                    // 终点推荐点
                    if (result.endStationInfo?.recPoint?.isBaseInfoValid() == true) {
                        result.endStationInfo?.recPoint?.base_info?.lat?.let {
                            result.endStationInfo?.recPoint?.base_info?.lng?.let {
                                dropOffLatLng = LatLng(
                                    result.endStationInfo?.recPoint?.base_info?.lat!!,
                                    result.endStationInfo?.recPoint?.base_info?.lng!!
                                )
                            }
                        }
                        if (TextUtils.isEmpty(endName)) {
                            result.endStationInfo?.recPoint?.base_info?.displayname?.let {
                                if (!TextUtils.isEmpty(it)) {
                                    endName = it
                                }
                            }
                        }
                    }

                    // 展示站点范围圈
                    val startBusRadius = result.startStationInfo?.busRadius
                    // Fill and stroke colors come from the response, each falling back to its own
                    // default. The server radius value is passed with the point and station info
                    // to calculateCircleRadius, whose result is drawn; without a point, the server
                    // value is used directly.
                    if (startBusRadius != null) {
                        val fillColor = parseColorSafe(
                            startBusRadius.color,
                            Color.parseColor("#2600CFFF")
                        )
                        val strokeColor = parseColorSafe(
                            startBusRadius.border_color,
                            Color.parseColor("#FF00CFFF")
                        )
                        val strokeWidth = startBusRadius.radius.toFloat()
                        val radius: Float = if (pickupLatLng != null) {
                            MapElementDrawUtils.calculateCircleRadius(
                                pickupLatLng!!.latitude,
                                pickupLatLng!!.longitude,
                                result.startStationInfo,
                                strokeWidth
                            )
                        } else {
                            strokeWidth
                        }
                        pickupController.setCircleVisible(true)
                        pickupController.showCircle(
                            pickupLatLng,
                            radius,
                            fillColor,
                            strokeColor,
                            false
                        )
                    }
                    val endBusRadius = result.endStationInfo?.busRadius
                    if (endBusRadius != null) {
                        val fillColor = parseColorSafe(
                            endBusRadius.color,
                            Color.parseColor("#26FF6600")
                        )
                        val strokeColor = parseColorSafe(
                            endBusRadius.border_color,
                            Color.parseColor("#FFFF6600")
                        )
                        val strokeWidth = endBusRadius.radius.toFloat()
                        val radius: Float = if (dropOffLatLng != null) {
                            MapElementDrawUtils.calculateCircleRadius(
                                dropOffLatLng!!.latitude,
                                dropOffLatLng!!.longitude,
                                result.endStationInfo,
                                strokeWidth
                            )
                        } else {
                            strokeWidth
                        }
                        dropOffController.setCircleVisible(true)

                        dropOffController.showCircle(
                            dropOffLatLng,
                            radius,
                            fillColor,
                            strokeColor,
                            false
                        )
                    }

                    // 起点文案
                    pickupDistance =
                        result.startStationInfo?.recPoint?.extend_info?.cardTop?.contentAddition?.let {
                            it
                        } ?: let {
                            this@MiniBusShowDepartureAndDestinationActivity.getString(
                                R.string.minibus_show_departure_station_distance
                            )
                        }

                    // 终点文案
                    dropOffDistance =
                        result.endStationInfo?.recPoint?.extend_info?.cardTop?.contentAddition?.let {
                            it
                        } ?: let {
                            this@MiniBusShowDepartureAndDestinationActivity.getString(
                                R.string.minibus_show_destination_station_distance
                            )
                        }

                    // 上车点上拉文案
                    result.startBubbleInfo?.bubbleInfo?.let {
                        pickupHint =
                            if (TextUtils.isEmpty(it.content)) this@MiniBusShowDepartureAndDestinationActivity.getString(
                                R.string.minibus_show_departure_station
                            )
                            else {
                                it.content
                            }

                        pickupMarkerData = createMarkerData(
                            MinibusAddressMarkerData.GETON_SIGN_RES,
                            it,
                            startName,
                            this@MiniBusShowDepartureAndDestinationActivity.getString(
                                R.string.minibus_show_departure_station
                            )
                        )

                    }

                    // 终点上拉文案
                    result.endBubbleInfo?.bubbleInfo?.let {
                        dropOffHint =
                            if (TextUtils.isEmpty(it.content)) this@MiniBusShowDepartureAndDestinationActivity.getString(
                                R.string.minibus_show_destination_station
                            )
                            else {
                                it.content
                            }
                        dropOffMarkerData = createMarkerData(
                            MinibusAddressMarkerData.STOPOFF_SIGN_RES,
                            it,
                            endName,
                            this@MiniBusShowDepartureAndDestinationActivity.getString(
                                R.string.minibus_show_destination_station
                            )
                        )

                    }
                    // Reapplies the current tab so the camera, hints, names and distances show the
                    // new data; track is false so this refresh is not logged as a click.
                    if (pickupSelected) {
                        showPickupSelected(false)
                    } else {
                        showDropOffSelected(false)
                    }
                    bottomLayout?.setLoading(false)
                    // Markers come last so they use the final points and marker data set above.
                    updateMapMarkers()
                } else {
                    PoiBaseLog.error(TAG, "setStationToken error1:" + result.errmsg)
                    showErrorView()
                }
            }

            // A network failure takes the same fallback as a non-zero errno.
            override fun onFail(e: IOException?) {
                PoiBaseLog.error(TAG, "setStationToken error:$e")
                showErrorView()
            }
        })
    }

    /**
     * Returns the parsed color or the given default. A null or empty input gives the default
     * without parsing, and any parse exception, for example for "blue-ish", is logged and also
     * gives the default.
     */
    @ColorInt
    private fun parseColorSafe(
        color: String?,
        @ColorInt defaultColor: Int
    ): Int {
        if (color.isNullOrEmpty()) {
            return defaultColor
        }
        try {
            return Color.parseColor(color)
        } catch (e: Exception) {
            PoiBaseLog.info(TAG, "parse color fail! $color")
        }
        return defaultColor
    }

    /**
     * The title prefers bubbleTop content, then backupTitle, then an empty string; the subtitle
     * likewise prefers bubbleBottom, then backupSubTitle. For example, a null bubbleTop with
     * startName "X" gives title "X". Color and attributes come only from bubbleBottom and are
     * passed as null when it is absent.
     */
    private fun createMarkerData(
        resId: Int,
        it: ContentAndColor,
        backupTitle: String?,
        backupSubTitle: String?
    ): MinibusAddressMarkerData {
        val bottom = it.bubbleBottom
        return MinibusAddressMarkerData(
            resId, it.bubbleTop?.content ?: backupTitle ?: "",
            bottom?.content ?: backupSubTitle ?: ""
        ).apply {
            setTitleColor(bottom?.contentColor)
            setAttributes(bottom?.contentattribute)
        }
    }

    /**
     * Forwards each location update to the location helper after the base handling.
     */
    override fun handleLocationChanged(location: DIDILocation?) {
        super.handleLocationChanged(location)
        myLocation?.onLocationChanged(location)
    }

    /**
     * Any location error stops and destroys the location helper via stopMyLocation.
     */
    override fun handleLocationError(errNo: Int, info: ErrInfo?) {
        super.handleLocationError(errNo, info)
        stopMyLocation()
    }

    /**
     * Binds the bottom views and fills them with the intent's start name before any response,
     * since pickup is the default tab.
     */
    private fun initView() {
        pickupTextView = findViewById(R.id.pickupTextView)
        dropOffTextView = findViewById(R.id.dropoffTextView)
        bottomPoiDesc = findViewById(R.id.bottom_layout_poi_des)
        failPoiDesc = findViewById(R.id.bottom_layout_fail_poi_des)
        walkingPoiDesc = findViewById(R.id.bottom_layout_walking_poi_des)

        descTextView = findViewById(R.id.bottom_desc_tv)
        failDescTextView = findViewById(R.id.bottom_fail_desc_tv)

        // Loading stays shown until the success path or showErrorView clears it.
        bottomLayout?.setLoading(true)
        bottomPoiDesc?.text = startName
        failPoiDesc?.text = startName
        walkingPoiDesc?.text = pickupDistance

        // Runs before the map callback, so map is usually still null here and this call has no
        // effect.
        map?.moveCamera(CameraUpdateFactory.newLatLng(pickupLatLng))
        bottomLayout?.setOnPickupClickListener(this)
        bottomLayout?.setOnDropOffClickListener(this)

        // The back button just finishes the page; cleanup happens in onDestroy.
        findViewById<ImageView>(R.id.minibus_show_start_end_back_bt).setOnClickListener {
            finish()
        }
    }

    /**
     * The map view follows the activity lifecycle, starting and stopping with it.
     */
    override fun onStart() {
        super.onStart()
        mapView?.startMap()
    }

    override fun onStop() {
        super.onStop()
        mapView?.stopMap()
    }

    /**
     * Location restarts on each resume and stops on pause; myLocation is only created in the map
     * callback, so a resume before the map is ready starts nothing.
     */
    override fun onResume() {
        super.onResume()
        mapView?.resumeMap()
        myLocation?.start()
    }

    override fun onPause() {
        super.onPause()
        mapView?.pauseMap()
        myLocation?.stop()
    }
}
