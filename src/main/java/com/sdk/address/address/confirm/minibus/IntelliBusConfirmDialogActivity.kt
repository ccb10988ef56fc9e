/*
 * Shows a dialog-styled map screen where the user confirms a minibus pick-up point (addressType 1)
 * or drop-off point (addressType 2) that was chosen earlier. onCreate reads the PoiSelectParam and
 * inflates the map. Only once getMapAsync delivers the map, collision group and element controller
 * does requestAddressInfo fetch start or destination info. Each response fills the bottom card,
 * draws the service circle, stations and bubble pin, moves the camera and stores addressResult.
 * The confirm button hands addressResult back as RESULT_OK, but only for station scenes 1 and 5.
 * The marker fields keep the previously drawn bubble elements so that each redraw can remove them
 * first.
 */
package com.sdk.address.address.confirm.minibus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding

import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.internal.IMapElement
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.CameraUpdateFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Marker
import com.didi.common.map.model.MarkerOptions
import com.didi.common.map.model.Padding
import com.didi.common.map.model.collision.AnchorBitmapDescriptor
import com.didi.common.map.model.collision.CollisionGroup
import com.didi.common.map.model.collision.CollisionGroupOption
import com.didi.common.map.model.collision.CollisionMarker
import com.didi.common.map.model.collision.CollisionMarkerOption
import com.didi.common.map.util.CollectionUtil
import com.didi.map.element.draw.marker.MiniBusMapElementController
import com.didi.map.element.draw.model.MinibusAddressMarkerData
import com.didi.map.element.draw.utils.MapElementDrawUtils
import com.didi.map.element.draw.view.MinibusBubbleMarkerView
import com.didi.map.element.utils.MapElementCommonUtil
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.location.MyLocation
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.minibus.MiniBusDestinationLoadingTask
import com.didi.sdk.map.language.LocaleCodeHolder
import com.didi.sdk.map.mappoiselect.util.DepartureApollo
import com.didi.sdk.map.mappoiselect.util.DepartureUtil
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.widget.MiniBusLocationMarker
import com.sdk.address.fastframe.BaseActivity
import com.didi.hawaii.utils.BitmapUtil
import com.sdk.address.util.NetUtil
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.ZIndexUtil
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.ContentAndColor
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.endInfor.DestinationPointInfo
import com.sdk.poibase.model.endInfor.DestinationPointParam
import com.sdk.poibase.model.minibus.MiniBusBubble
import com.sdk.poibase.model.minibus.MiniBusCardInfo
import com.sdk.poibase.model.minibus.MiniBusRadius
import com.sdk.poibase.model.minibus.MiniBusStationInfo
import com.sdk.poibase.model.poi.AddressAttribute
import com.sdk.poibase.model.poi.ReverseStationsInfo
import com.sdk.poibase.model.poi.StartInfoParam

import java.io.IOException
import kotlin.math.min

/**
 * Hosts the confirm dialog; it depends on map, collisionGroup and elementController being set in
 * the map-ready callback before any marker method runs.
 */
class IntelliBusConfirmDialogActivity : BaseActivity() {

    private var mapView: MapView? = null
    private var map: Map? = null
    private var selectParam: PoiSelectParam<*, *>? = null
    private var scene: Scene? = null
    /**
     * Result built from the latest response, or from the passed-in POI on failure; it stays null
     * until a request finishes, and confirm then only closes the screen.
     */
    private var addressResult: CommonAddressResult? = null
    private var bottomCardView: IntelliBusConfirmBottomCardView? = null
    /**
     * Compared against "rec_map_choose_t" to pick the request source type and the flag passed into
     * CommonAddressResult.
     */
    private var mapChooseType: String? = null
    private var elementController: MiniBusMapElementController? = null
    /**
     * Holds the bubble and pin markers; it is created in the map callback and torn down in
     * onDestroy.
     */
    private var collisionGroup: CollisionGroup? = null
    /**
     * The start dot, bubble and pin triple is kept so addNoStationStartBubblePin can remove the
     * previous set before drawing again; the end triple below serves addNoStationEndBubblePin the
     * same way.
     */
    private var startDotMarker: Marker? = null
    private var startBubbleMarker: CollisionMarker? = null
    private var startConfirmPinMarker: CollisionMarker? = null
    private var endDotMarker: Marker? = null
    private var endBubbleMarker: CollisionMarker? = null
    private var endConfirmPinMarker: CollisionMarker? = null
    private val tag = IntelliBusConfirmDialogActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is enabled before super.onCreate so the window already draws behind the
        // system bars when the base class sets up its views.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // The insets setup runs only when the base class returns a root view.
        setRootViewFitsSystemWindows(false)?.let { rootView ->
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                val navigationBarHeight = systemBars.bottom
                // Pads the root by the navigation bar height and consumes the insets, so children
                // never receive them and the card stays above the navigation bar.
                v.updatePadding(bottom = navigationBarHeight)
                WindowInsetsCompat.CONSUMED
            }
            window.statusBarColor = Color.TRANSPARENT
            val windowInsetsController = WindowCompat.getInsetsController(window, rootView)
            windowInsetsController?.isAppearanceLightStatusBars = true
        }
        setContentView(R.layout.activity_intellibus_confirm)

        // A missing intent or a missing "ExtraAddressParam" extra leaves selectParam null, which
        // ends the activity just below.
        intent?.let {
            selectParam = it.getSerializableExtra("ExtraAddressParam") as PoiSelectParam<*, *>?
            mapChooseType = it.getStringExtra("map_choose_type_param")
        }

        if (selectParam == null) {
            finish()
            return
        }
        PoiBaseLog.info(tag, "init, callerId:" + selectParam?.callerId)

        val viewStub = findViewById<ViewStub>(R.id.vst_bt_card_intellij_minibus_departure_map)
        // The stub must be inflated before initView, which looks up views inside this layout; the
        // map itself becomes usable only later, in the async callback.
        initMapView(savedInstanceState, viewStub)
        scene = Scene("mini_bus", "departure_confirm_page")
        // The scene is entered here and not exited in onDestroy.
        SceneManager.enterServiceScene(scene!!)
        setToolbarVisibility(View.GONE)

        initView()
        // addressType 1 is tracked as "from" and anything else as "to", the same split that
        // isFromAddressType uses.
        AddressTrack.trackLcarAddrSwitch(
            if (1 == selectParam?.addressType) "from" else "to",
            2
        )
    }

    /**
     * Sizes the top content area, styles the root as a popup, wires the close and confirm buttons
     * and shows the bottom card in its loading state until a response arrives.
     */
    fun initView() {
        val mainContent = findViewById<View>(R.id.fl_main_content)
        mainContent.layoutParams?.also { params ->
            val heightInDp = 87f
            val dp2pxCal = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                heightInDp,
                applicationContext.resources.displayMetrics,
            )
            // Rounds half away from zero. For example, 87 dp at density 2.0 gives 174.0, plus 0.5
            // is 174.5, which truncates to 174 px; at density 2.75 it gives 239.25 + 0.5, which
            // becomes 239.
            val dp2px = (if (dp2pxCal >= 0) (dp2pxCal + 0.5f) else (dp2pxCal - 0.5f)).toInt()
            params.height = dp2px
            mainContent.requestLayout()
        }

        val root = findViewById<View>(R.id.cl_intelli_bus_confirm_root)
        root.background = ContextCompat.getDrawable(this, R.drawable.popup_background)

        val close = findViewById<ImageView>(R.id.map_station_dialog_close)
        close.visibility = View.VISIBLE
        close.setOnClickListener {
            // Hidden right away so the button is not visible during the slide-out that
            // onBackPressed starts.
            close.visibility = View.INVISIBLE
            AddressTrack.trackPopupDisappearClick(2)
            onBackPressed()
        }

        bottomCardView = findViewById(R.id.intelli_bus_bottom_card)
        bottomCardView?.dialogStyle = true
        showBottomCard(bottomCardView)
        bottomCardView?.setLoading(true)
        bottomCardView?.setConfirmButtonClickListener(View.OnClickListener {
            // With no addressResult yet, for example while the request is pending, the click skips
            // the result and tracking and just finishes.
            addressResult?.let {
                val scene = it.miniBusStationInfo?.stationScene
                // Only station scenes 1 and 5 return a result. Other scenes finish without calling
                // setResult here, so the caller gets no address.
                if (scene == 1 || scene == 5) {
                    val result = AddressResult()
                    result.address = it.address
                    result.cardInfo = it.miniBusCardInfo
                    result.stationInfo = it.miniBusStationInfo
                    val data = Intent()
                    data.putExtra("ExtraAddressResult", result)
                    setResult(Activity.RESULT_OK, data)
                }
                val addressType = if (selectParam != null && 1 == selectParam?.addressType) {
                    "from"
                } else {
                    "to"
                }
                // The station scene falls back to 0 when the response had no station info.
                AddressTrack.trackLcarAddrClick(addressType, 2, it.miniBusStationInfo?.stationScene ?: 0)
            }
            finish()
        })
    }

    /**
     * Inflates the map stub, forwards onCreate to the map view, and finishes all map setup inside
     * getMapAsync.
     */
    private fun initMapView(savedInstanceState: Bundle?, viewStub: ViewStub) {
        val view = viewStub.inflate()
        mapView = view as? MapView
        mapView?.visibility = View.VISIBLE
        mapView?.setMapVendor(MapVendor.DIDI)
        // The map view needs the saved state, and the start/resume calls in the lifecycle
        // overrides below, to manage its own rendering.
        mapView?.onCreate(savedInstanceState)

        mapView?.getMapAsync {
            map = it
            map?.uiSettings?.setZoomControlsEnabled(false)
            map?.uiSettings?.setScaleVisible(false)

            // isDisplayMapLogo, logoLeft, myLocation and mLocationListener are not declared in
            // this class. The same logoLeft value is used for both the left and the bottom logo
            // margin.
            if (isDisplayMapLogo) {
                map?.uiSettings?.setLogoGravity(4)
                map?.uiSettings?.setLogoLeftMargin(logoLeft)
                map?.uiSettings?.setLogoBottomMargin(logoLeft)
            }
            // The collision group has to exist before any bubble is drawn, because
            // addBubbleMarkers adds both its markers to it.
            collisionGroup = map!!.addCollisionGroup(CollisionGroupOption())
            map?.addOnMapGestureListener(mapGestureListener)
            myLocation =
                MyLocation(this, map, mLocationListener, MiniBusLocationMarker(this, map))
            myLocation?.start()
            elementController = MiniBusMapElementController(this, map!!)
            // The request starts only after the map, the collision group and the controller are
            // ready, so the response handlers can draw right away.
            requestAddressInfo()
        }
    }

    override fun loadContentView(savedInstanceState: Bundle?) {
    }

    /**
     * Moves the camera to latLng, with or without animation. A null latLng is ignored. A non-null
     * padding is applied to the map first, and a null zoom keeps the current zoom level.
     */
    fun animateCamera(
        latLng: LatLng?,
        padding: Padding?,
        enableAnimation: Boolean,
        zoom: Float?,
    ) {
        if (latLng == null) {
            return
        }
        padding?.let {
            PoiBaseLog.info(tag, "set map padding: $it")
            map?.setPadding(it.left, it.top, it.right, it.bottom)
        }
        // Stops any running camera animation first, so an earlier animation cannot override this
        // move.
        map?.stopAnimation()
        val cameraUpdate = if (zoom != null) {
            CameraUpdateFactory.newLatLngZoom(latLng, zoom.toDouble())
        } else {
            CameraUpdateFactory.newLatLng(latLng)
        }
        if (enableAnimation) {
            // Animates over 100 ms with no completion callback.
            map?.animateCamera(cameraUpdate, 100, null)
        } else {
            map?.moveCamera(cameraUpdate)
        }
        PoiBaseLog.info(tag, "animateCamera latlng: $latLng")
    }

    /**
     * Only records tracking events. Every callback returns false, so the map still handles taps,
     * scrolls and flings itself.
     */
    private val mapGestureListener =
        object : Map.OnMapGestureListener {
            // Keeps a continuous scroll from being tracked as "drag" more than once; it is reset
            // when the map becomes stable.
            var isDragging = false

            override fun onDown(x: Float, y: Float): Boolean {
                AddressTrack.trackPopupDragMapClick("click")
                return false
            }

            override fun onUp(x: Float, y: Float): Boolean {
                return false
            }

            override fun onFling(velocityX: Float, velocityY: Float): Boolean {
                return false
            }

            override fun onSingleTap(x: Float, y: Float): Boolean {
                return false
            }

            override fun onDoubleTap(x: Float, y: Float): Boolean {
                return false
            }

            override fun onScroll(x: Float, y: Float): Boolean {
                if (!isDragging) {
                    isDragging = true
                    AddressTrack.trackPopupDragMapClick("drag")
                }
                return false
            }

            override fun onLongPress(x: Float, y: Float): Boolean {
                return false
            }

            override fun onMapStable() {
                isDragging = false
            }
        }

    /**
     * Picks a zoom for the given point and jumps there without animation. It does nothing before
     * the map is ready, and it also does nothing for a null point because animateCamera ignores a
     * null position.
     */
    fun adjustZoomAndMoveCamera(point: LatLng?) {
        if (map != null) {
            val startEndDistance = 7f
            val startEndPinSide = 63f
            val zoomLevelStep = 19f

            // The 7 dp and 63 dp paddings and the 19 dp zoom step are converted to pixels before
            // being handed to calculateZoom.
            val zoomDistancePadding = PoiSelectUtils.dpToPx(this, startEndDistance)
            val verticalPadding = PoiSelectUtils.dpToPx(this, startEndPinSide)
            val sceneZoomDistanceStep = PoiSelectUtils.dpToPx(this, zoomLevelStep)
            // The starting zoom is 15, or 17 when the station scene is 1. For example, a
            // calculateZoom result of 16.0 becomes 16.4 after the offset added below.
            var sceneZoomLevel = 15f

            if (addressResult?.miniBusStationInfo?.stationScene == 1) {
                sceneZoomLevel = 17f
            }

            if (point != null) {
                // The non-null assertion relies on elementController having been set in the map
                // callback, which always runs before any request callback.
                sceneZoomLevel = elementController!!.calculateZoom(
                    sceneZoomLevel,
                    point,
                    zoomDistancePadding,
                    zoomDistancePadding,
                    verticalPadding,
                    sceneZoomDistanceStep,
                ) + 0.4f
            }
            animateCamera(point, null, false, sceneZoomLevel)
        }
    }

    /**
     * Sends one request chosen by addressType: 1 fetches start info, 2 fetches destination info.
     * Any other value only clears the loading state. Both callbacks update the card, the markers,
     * the camera and addressResult.
     */
    fun requestAddressInfo() {
        selectParam?.let { param ->
            val requestSourceType = if ("rec_map_choose_t" == mapChooseType) {
                "rec_poi"
            } else {
                "sug_poi"
            }

            // selectParam is already known to be non-null here through param.
            when(param.addressType) {
                1 -> {
                    // The passed-in start POI is used for the markers and the camera, and on
                    // failure it also becomes the result.
                    val rpcPoi = selectParam?.startPoiAddressPair?.rpcPoi
                    val request = buildStartInfoParam(requestSourceType)
                    request?.let {
                        PoiBaseApiFactory.create(this)
                            .fetchStartInfo(it, object : IHttpListener<ReverseStationsInfo> {
                                override fun onSuccess(response: ReverseStationsInfo?) {
                                    PoiBaseLog.debug(tag, "ReverseStationsInfo=$response")
                                    bottomCardView?.setLoading(false)
                                    response?.let {
                                        val desc = resources.getString(R.string.minibus_tips_plz_change_start_location)
                                        bottomCardView?.setStationCardInfo(
                                            response.miniBusStationInfo,
                                            response.miniBusCardInfo,
                                            desc
                                        )
                                        // Draws the circle, stations and pin around the selected
                                        // point before the bubble, because showStationMarkers
                                        // starts with hideAll on the controller.
                                        handleDistanceIllegal(param.addressType, rpcPoi, response.miniBusStationInfo)
                                        handleBubbleInfo(response.miniBusStationInfo, response.miniBusCardInfo)

                                        rpcPoi?.base_info?.let {
                                            // 移动到地图中心点
                                            adjustZoomAndMoveCamera(LatLng(it.lat, it.lng))
                                        }
                                    }

                                    // This is set outside the null check, so a null response still
                                    // replaces addressResult, with a null POI.
                                    addressResult = CommonAddressResult(response?.startPoi, "rec_map_choose_t" == mapChooseType, response?.startPoi?.base_info?.displayname)
                                    addressResult?.setMiniBusCardInfo(response?.miniBusCardInfo)
                                    addressResult?.setMiniBusStationInfo(response?.miniBusStationInfo)
                                }

                                override fun onFail(e: IOException?) {
                                    PoiBaseLog.error(tag, "onFetchAddressFailed $e")
                                    bottomCardView?.setLoading(false)
                                    bottomCardView?.setStationCardInfo(null, null, "")
                                    handleBubbleInfo(null, null)
                                    // On failure the POI passed in becomes the result, and the
                                    // confirm button then returns nothing because no station info
                                    // is attached.
                                    addressResult = CommonAddressResult(rpcPoi, "rec_map_choose_t" == mapChooseType, rpcPoi?.base_info?.displayname)
                                    rpcPoi?.base_info?.let {
                                        // 移动到地图中心点
                                        adjustZoomAndMoveCamera(LatLng(it.lat, it.lng))
                                    }

                                }
                            })
                    }
                }
                2 -> {
                    val rpcPoi = selectParam?.endPoiAddressPair?.rpcPoi
                    val request = buildDestinationPointParam(requestSourceType)
                    request?.let {
                        PoiBaseApiFactory.create(this)
                            .fetchDestinationPoint(it, object : IHttpListener<DestinationPointInfo> {
                                override fun onSuccess(response: DestinationPointInfo?) {
                                    PoiBaseLog.debug(tag, "DestinationPointInfo: $response")
                                    bottomCardView?.setLoading(false)
                                    response?.let {
                                        val desc = resources.getString(R.string.minibus_tips_plz_change_end_location)
                                        bottomCardView?.setTopDesc("临近目的地时，为您确认附近下车站点")
                                        bottomCardView?.setStationCardInfo(
                                            response.miniBusStationInfo,
                                            response.miniBusCardInfo,
                                            desc
                                        )
                                        // handleDistanceIllegal receives the end POI here, even
                                        // though its parameter is named startPoi.
                                        handleDistanceIllegal(param.addressType, rpcPoi, response.miniBusStationInfo)
                                        handleBubbleInfo(response.miniBusStationInfo, response.miniBusCardInfo)

                                        rpcPoi?.base_info?.let {
                                            // 移动到地图中心点
                                            adjustZoomAndMoveCamera(LatLng(it.lat, it.lng))
                                        }
                                        // Looks for an adsorbable point among the recommended end
                                        // points for the result. If one is found, the result is
                                        // marked as adsorbed; otherwise the response's recommended
                                        // point is used without that flag.
                                        var result = MiniBusDestinationLoadingTask.findAdsorbPoint(
                                            it.recEndPoints,
                                            it.result,
                                        )
                                        val isAdsorb = result != null
                                        if (result == null) {
                                            result = it.recommendedPoint
                                        }
                                        // For destinations, addressResult is only replaced when
                                        // the response is non-null, so a null response leaves the
                                        // previous value in place.
                                        addressResult = CommonAddressResult(result, isAdsorb, result?.base_info?.displayname)
                                        addressResult?.setMiniBusCardInfo(response.miniBusCardInfo)
                                        addressResult?.setMiniBusStationInfo(response.miniBusStationInfo)
                                    }
                                }

                                override fun onFail(e: IOException?) {
                                    PoiBaseLog.error(tag, "onFetchAddressFailed $e")
                                    bottomCardView?.setLoading(false)
                                    bottomCardView?.setStationCardInfo(null, null, "")
                                    handleBubbleInfo(null, null)
                                    addressResult = CommonAddressResult(rpcPoi, "rec_map_choose_t" == mapChooseType, rpcPoi?.base_info?.displayname)
                                    rpcPoi?.base_info?.let {
                                        // 移动到地图中心点
                                        adjustZoomAndMoveCamera(LatLng(it.lat, it.lng))
                                    }
                                }
                            })
                    }
                }
                else -> {
                    // An unknown address type ends the loading state with an empty card and draws
                    // no markers.
                    bottomCardView?.setLoading(false)
                    bottomCardView?.setStationCardInfo(null, null, "")
                }
            }
        }
    }

    /**
     * Starts the slide-in animation and makes the view visible in the same step; the animation
     * plays as the view appears.
     */
    private fun showBottomCard(view: View?) {
        view?.let {
            val slideIn = AnimationUtils.loadAnimation(this, R.anim.footer_slide_in)
            view.startAnimation(slideIn)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Switches the view to GONE only when the slide-out ends, so the animation stays visible while
     * it plays.
     */
    fun hideBottomCard(view: View?) {
        view?.let {
            val slideOut = AnimationUtils.loadAnimation(this, R.anim.footer_slide_out)
            slideOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.GONE
                }
            })
            view.startAnimation(slideOut)
        }
    }

    fun isFromAddressType(): Boolean {
        return selectParam?.addressType == 1
    }

    /**
     * Chooses the bubble icon from the station scene and builds the bubble text and jump link. It
     * then draws the start or end bubble pin. Scene 1 draws no bubble, and missing station or card
     * info falls back to the network exception icon.
     */
    fun handleBubbleInfo(stationInfo: MiniBusStationInfo?, cardInfo: MiniBusCardInfo?){
        PoiBaseLog.info(tag, "handleBubbleInfo stationInfo=$stationInfo , cardInfo=$cardInfo")
        // 按站点场景选择泡泡图标，场景1不展示泡泡
        val resId: Int? = if (stationInfo != null && cardInfo != null) {
            when (stationInfo.stationScene) {
                1 -> null
                2 -> R.drawable.minibus_zone_no_station
                3 -> R.drawable.intelligent_minibus_location_no_open
                4 -> R.drawable.intelligent_minibus_get_on_zone
                5 -> R.drawable.minibus_station_far_away
                else -> R.drawable.minibus_network_exception
            }
        } else {
            R.drawable.minibus_network_exception
        }
        // The chosen drawable id is passed on as the first argument of the pin method, which puts
        // it into the marker data.
        resId?.let {
            val bubbleInfo = MiniBusBubble().apply {
                this.bubbleInfo = ContentAndColor().apply {
                    content = cardInfo?.bubbleTop?.content ?: ""
                    contentColor = cardInfo?.bubbleTop?.contentColor ?: ""
                    val rpcPoi = if (isFromAddressType()) {
                        selectParam?.startPoiAddressPair?.rpcPoi
                    } else {
                        selectParam?.endPoiAddressPair?.rpcPoi
                    }
                    // The joined query is appended to the card's jump URL exactly as it is, with
                    // no separator added here. The URL stays null when the card has none.
                    jumpUrl =
                        cardInfo?.bubbleTop?.jumpUrl
                            ?.plus(
                                arrayOf(
                                    //位置
                                    DIDILocationManager.getInstance(this@IntelliBusConfirmDialogActivity)
                                        ?.lastKnownLocation
                                        ?.let { "loc_lat=${it.latitude}&loc_lng=${it.longitude}" },

                                    //当前选择的地点信息
                                    rpcPoi?.base_info?.let {
                                        "start_station_name=${Uri.encode(it.displayname)}&" +
                                            "start_station_lat=${it.lat}&" +
                                            "start_station_lng=${it.lng}&" +
                                            "city_id=${it.city_id}"
                                    },

                                    "scene='intelligent_minibus'",
                                )
                                    .filter {
                                        // The location and selected-POI parts are dropped when
                                        // they are null or empty.
                                        !it.isNullOrEmpty()
                                    }
                                    .takeIf {
                                        // Parameters are appended only when all three parts are
                                        // present. If there is no last-known location, for
                                        // example, the list has two entries and an empty string is
                                        // appended instead.
                                        it.size == 3
                                    }
                                    ?.reduce { acc, it ->
                                        "$acc&$it"
                                    }
                                    ?: ""
                            )
                }
            }

            // Only the side that matches addressType is redrawn; the other side's markers are left
            // as they are.
            if (selectParam?.addressType == 1) {
                addNoStationStartBubblePin(it, bubbleInfo)
            } else {
                addNoStationEndBubblePin(it, bubbleInfo)
            }
        }
    }

    /**
     * 处理距离不合法
     */
    fun handleDistanceIllegal(addressType: Int, startPoi: RpcPoi?, miniBusStationInfo: MiniBusStationInfo?) {
        // Draws station markers only when a POI is given. The message and the method name do not
        // describe what the code does beyond that.
        PoiBaseLog.info(tag, "handleDistanceLlegal.")
        startPoi?.let {
            showStationMarkers(startPoi, addressType, miniBusStationInfo)
        }
    }

    /**
     * Clears the controller's elements, then draws the service circle, up to the configured number
     * of stations and, for scene 1, the selected point's icon. A null station info only clears.
     */
    fun showStationMarkers(locPoi: RpcPoi?, type: Int, miniBusStationInfo: MiniBusStationInfo?) {
        elementController?.hideAll()
        //绘制圈
        miniBusStationInfo?.let {
            // A circle is drawn only for scenes 1, 2, 4 and 5, and only when the POI has valid
            // base info and the radius is positive.
            if (it.stationScene == 1 || it.stationScene == 2
                || it.stationScene == 4 || it.stationScene == 5 ) {


                val busRadius: MiniBusRadius? = it.busRadius
                val poiTemp: RpcPoi? = locPoi
                var mapCnter: LatLng? = null
                if (poiTemp != null && poiTemp.isBaseInfoValid()) {
                    val base_info = poiTemp.base_info
                    mapCnter = LatLng(base_info.lat, base_info.lng)
                }


                // 绘制Circle
                if (mapCnter != null && null != busRadius && busRadius.radius > 0) {
                    // The circle radius comes from the drawing utility, which is given the station
                    // info and a 300 value; busRadius.radius here only decides whether a circle is
                    // drawn.
                    val radius = MapElementDrawUtils.calculateCircleRadius(
                        mapCnter.latitude,
                        mapCnter.longitude,
                        miniBusStationInfo,
                        300f,
                    )

                    // Server colours are used when they parse. Otherwise the controller's fill and
                    // stroke constants are chosen by whether this is a start selection.
                    val color = parseColorOrDefault(
                        busRadius.color,
                        if (isFromAddressType()) {
                            MiniBusMapElementController.FILL_COLOR_BLUE
                        } else {
                            MiniBusMapElementController.FILL_COLOR_ORANGE
                        },
                    )

                    val coloredge = parseColorOrDefault(
                        busRadius.border_color,
                        if (isFromAddressType()) {
                            MiniBusMapElementController.STROKE_COLOR_BLUE
                        } else {
                            MiniBusMapElementController.STROKE_COLOR_ORANGE
                        },
                    )


                    elementController?.showCircle(mapCnter, radius, color, coloredge, true)
                }
            }
        }

        miniBusStationInfo?.let {
            if (!CollectionUtil.isEmpty(it.stations)) {
                //绘制站点
                val intelliJBusStationsDisplayLimit =
                    DepartureApollo.getIntelliJBusStationsDisplayLimit()
                // Caps the station list at the configured limit. With a limit of 5 and 8 stations,
                // the first 5 are drawn; with a limit of 10 and 3 stations, all 3 are drawn.
                val minSize = min(intelliJBusStationsDisplayLimit.toDouble(),
                    it.stations.size.toDouble()
                )
                    .toInt()
                val newStations = arrayOfNulls<RpcPoi>(minSize)
                for (i in 0 until minSize) {
                    newStations[i] = it.stations[i]
                }

                val resId = R.drawable.map_intelli_bus_station_icon

                elementController?.addStationsFull(
                    newStations.toList(),
                    true,
                    resId,
                    10,
                    ZIndexUtil.getZIndexForLevel(if (isFromAddressType()) 26 else 29),
                    256,
                    false,
                    true,
                    0.03f,
                    object : CollisionMarker.OnCollisionMarkerClickListener {
                        // A station click is tracked, and returning false leaves further handling
                        // to the map.
                        override fun onClick(): Boolean {
                            AddressTrack.trackBusStopBoardClick(2)
                            return false
                        }

                        override fun onClickAt(x: Float, y: Float): Boolean {
                            return false
                        }
                    })
            }

            // Only scene 1 marks the selected point with an icon: the departure icon when type is
            // 1, the destination icon otherwise.
            if (it.stationScene == 1) {
                locPoi?.let { poi ->
                    if (poi.isBaseInfoValid()) {
                        elementController?.addDestinationIcon(
                            this@IntelliBusConfirmDialogActivity,
                            poi,
                            575,
                            if (1 == type) {
                                R.drawable.minibus_green_departure_icon
                            } else {
                                R.drawable.map_intelli_bus_destination_icon
                            },
                        )
                    }
                }
            }
        }
    }

    /**
     * Consumes every touch the activity receives. On ACTION_UP while the card is shown, a release
     * outside the card is tracked, and the screen is then closed whether or not the touch was
     * inside.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            val actionMasked = it.actionMasked
            if (actionMasked == MotionEvent.ACTION_UP) {
                bottomCardView?.let { card ->
                    if (card.isShown) {
                        val inside =
                            isTouchInsideView(card, it.x - card.left, it.y - card.top, 0f)
                        if (!inside) {
                            AddressTrack.trackPopupDisappearClick(1)
                        }
                        onBackPressed()
                    }
                }
            }
        }
        return true
    }

    /**
     * Tests whether a point in view-local coordinates lies inside the view, with the bounds grown
     * by overflow on every side. For a view 1080 px wide and zero overflow, x = 1079 counts as
     * inside and x = 1080 as outside.
     */
    private fun isTouchInsideView(view: View, x: Float, y: Float, overflow: Float): Boolean {
        return x >= -overflow
                && y >= -overflow
                && x < (view.right - view.left + overflow)
                && y < (view.bottom - view.top + overflow)
    }

    override fun onBackPressed() {
        // Starts the slide-out before super finishes the activity.
        if (bottomCardView?.isShown == true) {
            hideBottomCard(bottomCardView)
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        mapView?.resumeMap()
        // Location updates follow the visible lifecycle: they are restarted on resume and stopped
        // on pause.
        myLocation?.start()
    }

    override fun onPause() {
        super.onPause()
        mapView?.pauseMap()
        myLocation?.stop()
    }

    override fun onStart() {
        super.onStart()
        mapView?.startMap()
    }

    override fun onStop() {
        super.onStop()
        mapView?.stopMap()
    }

    /**
     * Removes the collision group's markers, clears the group, hides the controller's elements and
     * detaches the gesture listener, then destroys the map last.
     */
    override fun onDestroy() {
        super.onDestroy()
        collisionGroup?.remove()
        collisionGroup?.clear()
        collisionGroup = null
        elementController?.hideAll()
        map?.removeOnMapGestureListener(mapGestureListener)
        mapView?.destroyMap()
    }

    //上车起点大头针
    fun addNoStationStartBubblePin(
        padding: Int,
        bubble: MiniBusBubble,
    ) {
        // Collects the three previous start markers into one array. Each is removed from the map,
        // and collision markers are also removed from their group.
        startConfirmPinMarker.let { startConfirmPinMarker ->
            arrayOf<IMapElement?>(
                startDotMarker,
                startBubbleMarker,
                startConfirmPinMarker,
            )
        }.forEach {
            mapView?.getMap()?.removeElement(it)
            if (it is CollisionMarker) {
                it.remove()
            }
        }

        val rpcPoi = selectParam?.startPoiAddressPair?.rpcPoi
        // Draws only when there is bubble info and the start POI has base info.
        if (null != bubble.bubbleInfo && rpcPoi?.base_info != null) {
            var startSummaryText = ""
            // The default summary text is used only on a mobile connection. Non-empty server
            // content replaces it in every case, and otherwise the text stays empty.
            if (NetUtil.isMobileConnected(this@IntelliBusConfirmDialogActivity)) {
                startSummaryText = resources.getString(R.string.intellij_mini_bus_def_start_summary_text)
            }
            if (!TextUtils.isEmpty(bubble.bubbleInfo.content)) {
                startSummaryText = bubble.bubbleInfo.content ?: ""
            }
            val startMarkerAddress = MinibusAddressMarkerData(-1, "", padding, startSummaryText)
            // The marker is shown as selected only when the bubble carries a jump link.
            startMarkerAddress.setSelected(!TextUtils.isEmpty(bubble.bubbleInfo.jumpUrl))
            startMarkerAddress.setTitleColor(bubble.bubbleInfo.contentColor)
            // With no server content, the local attribute spans from buildAddressAttributes are
            // applied; otherwise the server's content attributes are used.
            startMarkerAddress.setAttributes(if (TextUtils.isEmpty(bubble.bubbleInfo.content)) buildAddressAttributes() else bubble.bubbleInfo.contentattribute)

            val startPoi: RpcPoi? = selectParam?.startPoiAddressPair?.rpcPoi
            if (startPoi == null || startPoi.base_info == null) {
                return
            }
            val poi = startPoi.base_info
            // No controller is passed, so addBubbleMarkers does not remove stations. Start bubble
            // markers use z level 25.
            addBubbleMarkers(
                startMarkerAddress,
                null,
                poi,
                startDotMarker,
                startBubbleMarker,
                25,
            )?.let { bubbleMarkerTriple ->
                startDotMarker = bubbleMarkerTriple.first
                startBubbleMarker = bubbleMarkerTriple.second?.apply {
                    setClickListener(object : CollisionMarker.OnCollisionMarkerClickListener {
                        override fun onClick(): Boolean {
                            return false
                        }

                        // A tap on the bubble opens its jump link in a web intent. Any failure to
                        // parse or launch it is swallowed, and the tap is always reported as
                        // handled.
                        override fun onClickAt(x: Float, y: Float): Boolean {
                            bubble.bubbleInfo.jumpUrl?.let {
                                val context: Context = this@IntelliBusConfirmDialogActivity
                                try {
                                    context.startActivity(MapElementCommonUtil.buildWebIntent(Uri.parse(it), context))
                                } catch (e: Exception) {
                                }
                            }
                            return true
                        }
                    })
                }
                // The pin replaces the old pin reference; if the collision group was missing, it
                // may be null.
                startConfirmPinMarker = bubbleMarkerTriple.third
            }
        }
    }

    //下车终点大头针
    fun addNoStationEndBubblePin(padding: Int, bubble: MiniBusBubble) {
        // Mirrors the start version for the drop-off side, using the end markers, the end POI, the
        // end default text and z level 28.
        endConfirmPinMarker.let { endConfirmPinMarker ->
            arrayOf<IMapElement?>(endDotMarker, endBubbleMarker, endConfirmPinMarker)
        }.forEach {
            map?.removeElement(it)
            if (it is CollisionMarker) {
                it.remove()
            }
        }

        val rpcPoi = selectParam?.endPoiAddressPair?.rpcPoi
        if (null != bubble.bubbleInfo && rpcPoi?.base_info != null) {
            var endSummaryText = ""
            if (NetUtil.isMobileConnected(this)) {
                endSummaryText = resources.getString(R.string.mini_car_def_end_summary_text)
            }
            if (!TextUtils.isEmpty(bubble.bubbleInfo.content)) {
                endSummaryText = bubble.bubbleInfo.content ?: ""
            }
            val endMarkerAddress = MinibusAddressMarkerData(-1, "", padding, endSummaryText)
            endMarkerAddress.setSelected(!TextUtils.isEmpty(bubble.bubbleInfo.jumpUrl))
            endMarkerAddress.setTitleColor(bubble.bubbleInfo.contentColor)
            endMarkerAddress.setAttributes(if (TextUtils.isEmpty(bubble.bubbleInfo.content)) buildAddressAttributes() else bubble.bubbleInfo.contentattribute)

            val endPoi: RpcPoi? = selectParam?.endPoiAddressPair?.rpcPoi
            if (endPoi == null || endPoi.base_info == null) {
                return
            }
            val poi: RpcPoiBaseInfo = endPoi.base_info
            addBubbleMarkers(
                endMarkerAddress,
                null,
                poi,
                endDotMarker,
                endBubbleMarker,
                28,
            )?.let { bubbleMarkerTriple ->
                endDotMarker = bubbleMarkerTriple.first
                endBubbleMarker = bubbleMarkerTriple.second?.apply {
                    setClickListener(object : CollisionMarker.OnCollisionMarkerClickListener {
                        override fun onClick(): Boolean {
                            return false
                        }

                        override fun onClickAt(x: Float, y: Float): Boolean {
                            bubble.bubbleInfo.jumpUrl?.let {
                                val context: Context = this@IntelliBusConfirmDialogActivity
                                try {
                                    context.startActivity(MapElementCommonUtil.buildWebIntent(Uri.parse(it), context))
                                } catch (e: Exception) {
                                }
                            }
                            return true
                        }
                    })
                }
                endConfirmPinMarker = bubbleMarkerTriple.third
            }
        }
    }

    /**
     * Returns the dot, bubble and pin for one point, or null when the map is unavailable. An
     * existing dot is reused as it is; otherwise a centred dot marker is added.
     */
    fun addBubbleMarkers(
        confirmPinAddress: MinibusAddressMarkerData,
        uiController: MiniBusMapElementController?,
        poi: RpcPoiBaseInfo,
        dot: Marker?,
        bubble: CollisionMarker?,
        index: Int
    ): Triple<Marker?, CollisionMarker?, CollisionMarker?>? {
        val map = mapView?.getMap() ?: return null
        val marker: Marker? = dot ?: run {
            val dotOption = MarkerOptions().apply {
                setIcon(
                    BitmapDescriptorFactory.fromResource(
                        this@IntelliBusConfirmDialogActivity,
                        R.drawable.minibus_pin_bottom_dot,
                    )
                )
                setAnchor(0.5f, 0.5f)
                setInfoWindowEnabled(false)
                setPosition(LatLng(poi.lat, poi.lng))
                setTouchable(true)
                setZIndex(ZIndexUtil.getZIndexForLevel(index))
            }
            map.addMarkerOptions(dotOption)
        }
        // 添加泡泡之前先移除之前的
        uiController?.removeStations() //站点删除
        // The old bubble is removed both from its collision group and from the map before the new
        // one is added.
        bubble?.remove()
        map.removeElement(bubble)

        //绘制泡泡部分
        val addressMarkerView = MinibusBubbleMarkerView(this)
        val finalMarker = marker
        addressMarkerView.bindData(confirmPinAddress)
        val collisionMarkerOption = CollisionMarkerOption(LatLng(poi.lat, poi.lng)).apply {
            type = 32766
            groupId = 101
            setAnimation(2, 360L, 0)
            zIndex = ZIndexUtil.getZIndexForLevel(index).toFloat()
            icons.add(
                AnchorBitmapDescriptor(
                    BitmapDescriptorFactory.fromBitmap(
                        BitmapUtil.convertViewToBitmap(
                            addressMarkerView
                        )
                    ), 0.5f, 1f
                )
            )
        }
        // With no collision group, the bubble and pin come back as null and nothing is drawn
        // beyond the dot.
        val newBubble = collisionGroup?.addMarker(collisionMarkerOption)

        //重置Pin图
        val finalPin = resources?.let {
            val pinBitmap = BitmapFactory.decodeResource(resources, R.drawable.intellij_psg_confirm_pin)
            collisionGroup?.addMarker(
                CollisionMarkerOption(LatLng(poi.lat, poi.lng)).apply {
                    type = 32766
                    groupId = 101
                    setClickable(false)
                    setAnimation(2, 360L, 0)
                    // The pin sits one z level below the bubble so that the bubble draws on top of
                    // it.
                    zIndex = ZIndexUtil.getZIndexForLevel(index).toFloat() - 1
                    icons.add(
                        AnchorBitmapDescriptor(
                            BitmapDescriptorFactory.fromBitmap(pinBitmap), 0.5f,
                            0.8f
                        )
                    )
                }
            )
        }

        return Triple(finalMarker, newBubble, finalPin)

    }

    /**
     * Builds the fallback text spans used when the bubble has no server content. Each span is set
     * by its start location and length. The second span, starting at 2 for 4 characters, has its
     * own colour and font_type 1, and the third starts at 6 for 5 characters.
     */
    fun buildAddressAttributes(): ArrayList<AddressAttribute> {
        val textColor = "#65686E"
        val textNearColor = "#FF4209"
        val atts = ArrayList<AddressAttribute>()

        atts += AddressAttribute().let {
            it.location = 0
            it.length = 1061109567
            it.color = textColor
            it
        }

        atts += AddressAttribute().let {
            it.location = 2
            it.length = 4
            it.color = textNearColor
            it.font_type = 1
            it
        }

        atts += AddressAttribute().let {
            it.location = 6
            it.length = 5
            it.color = textColor
            it
        }

        return atts
    }

    /**
     * Builds the start-info request from selectParam. It returns null only when selectParam is
     * missing.
     */
    fun buildStartInfoParam(op: String): StartInfoParam? {
        val startParam = selectParam ?: return null
        return StartInfoParam().apply {
            productid = startParam.productid
            acckey = startParam.accKey
            accessKeyId = startParam.accessKeyId
            // The user's position, accuracy, provider and timestamp are filled in only when a
            // last-known location exists.
            DIDILocationManager.getInstance(this@IntelliBusConfirmDialogActivity).lastKnownLocation?.let {
                userLng = it.longitude
                userLat = it.latitude
                accuracy = it.accuracy
                provider = it.provider
                userLocalTimestamp = it.localTime
            }
            // callerId and extendParams are copied only when they are non-empty, so otherwise the
            // request keeps its own defaults.
            if (!TextUtils.isEmpty(startParam.callerId)) {
                callerId = startParam.callerId
            }
            if (!TextUtils.isEmpty(startParam.extendParam)) {
                extendParams = startParam.extendParam
            }
            isPassenger = true
            token = startParam.token
            passengerId = startParam.userId
            departureTime = System.currentTimeMillis()
            mapSdkType = MapVendor.DIDI.toString()
            filterRec = 2
            lang = LocaleCodeHolder.getInstance().currentLang
            requsterType = DepartureUtil.getRequesterType(this@IntelliBusConfirmDialogActivity)
            requestSrcType = op
            // The start POI is sent both as the start point and as the reverse-lookup coordinates
            // with their coordinate type.
            startParam.startPoiAddressPair?.rpcPoi?.let { rpcPoi ->
                startPoint = rpcPoi
                rpcPoi.base_info?.let { baseInfo ->
                    coordinateType = baseInfo.coordinate_type
                    reverseLng = baseInfo.lng
                    reverseLat = baseInfo.lat
                }
            }
            destPoint = null
            wifiInfor = DepartureUtil.getLastScannedWifiInfoJson()
            transnationalType = 0
        }
    }

    /**
     * Builds the destination request. The end POI supplies the search target, the start POI is
     * sent as the pre-chosen start, and the last-known location fills the current address.
     */
    fun buildDestinationPointParam(requestSourceType: String?): DestinationPointParam? {
        val startParam = selectParam ?: return null
        return DestinationPointParam().apply {
            productid = startParam.productid
            accKey = startParam.accKey
            accessKeyId = startParam.accessKeyId
            DIDILocationManager.getInstance(this@IntelliBusConfirmDialogActivity).lastKnownLocation?.let {
                currentAddress = RpcPoiBaseInfo().also { info ->
                    info.lat = it.latitude
                    info.lng = it.longitude
                }
                userLocAccuracy = it.accuracy
                userLocProvider = it.provider
            }

            startParam.endPoiAddressPair?.rpcPoi?.let { rpcPoi ->
                rpcPoi.base_info?.let { baseInfo ->
                    coordinateType = baseInfo.coordinate_type
                    searchTargetAddress = RpcPoiBaseInfo().also { info ->
                        info.lng = baseInfo.lng
                        info.lat = baseInfo.lat
                    }
                }
            }
            // The token comes from the user-info callback and becomes an empty string when the
            // callback is absent or returns null.
            token = if (startParam.getUserInfoCallback != null) {
                startParam.getUserInfoCallback.getToken() ?: ""
            } else ""
            callerId = startParam.callerId
            passengerId = startParam.userId
            this.requestSourceType = requestSourceType
            mode = "o"
            requesterType = CommonPoiSelectUtil.getRequesterType(this@IntelliBusConfirmDialogActivity)
            transnationalType = 0
            preChooseStartPoi = selectParam?.startPoiAddressPair?.rpcPoi?.base_info
        }
    }

    /**
     * 安全转换颜色
     *
     * @param colorString        原始颜色
     * @param defaultColorString 默认颜色
     * @return
     */
    @ColorInt
    fun parseColorOrDefault(
        colorString: String?,
        @ColorInt defaultColorString: Int
    ): Int {
        // The default stays in place whenever Color.parseColor throws for the given string.
        var color: Int = defaultColorString
        try {
            color = Color.parseColor(colorString)
        } catch (e: Exception) {
        }
        return color
    }
}
