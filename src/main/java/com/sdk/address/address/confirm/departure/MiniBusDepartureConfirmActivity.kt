/*
 * Shows the mini-bus departure confirmation screen: a map with a departure pin above a bottom card
 * that shows the address resolved for the pin. onCreate reads the select param, page style and
 * mini-bus type from the intent, inflates one of two map stubs, then picks a bottom card and
 * presenter. The map arrives asynchronously, and onMapReady builds the DeparturePin, which reports
 * loading, address and failure events back through the OnDepartureAddressChangedListener methods.
 * Those callbacks clear the pin's bubble and pass each DepartureAddress to the presenter. The
 * first map surface change loads the caller's start POI once, and the lifecycle methods keep the
 * map view, location tracking and scene registration in step with the activity.
 */
package com.sdk.address.address.confirm.departure

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat

import com.didi.common.map.Map
import com.didi.common.map.MapVendor
import com.didi.common.map.MapView
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.map.element.utils.LatLngUtil
import com.didi.mapbizinterface.common.AppStateMonitor
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.location.MyLocation
import com.didi.sdk.map.mappoiselect.DepartureController
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.didi.sdk.util.KotlinUtils
import com.didi.sdk.util.TextUtil
import com.didichuxing.bigdata.dp.locsdk.DIDILocation
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.didichuxing.bigdata.dp.locsdk.ErrInfo
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.MiniBusType
import com.sdk.address.address.confirm.minibus.IMiniBusPresenter
import com.sdk.address.address.confirm.minibus.IntelliBusConfirmBottomCardView
import com.sdk.address.address.confirm.minibus.MiniBusConfirmBottomCardView
import com.sdk.address.address.widget.MiniBusLocationMarker
import com.sdk.address.fastframe.BaseActivity
import com.sdk.address.util.PoiSelectApollo
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam

class MiniBusDepartureConfirmActivity : BaseActivity(), DepartureController.OnDepartureAddressChangedListener {
    /**
     * Reacts only to transitions. Since appState starts as FOREGROUND, a FOREGROUND report right
     * after launch does nothing, while a return from BACKGROUND calls showBestView on the pin
     * again.
     */
    private val appStateChangedListener = object : AppStateMonitor.OnAppStateChangedListener {
        override fun onAppStateAndActivityChanged(
            foregroundAppState: AppStateMonitor.AppState?,
            topActivityName: String?,
        ) {
            if (foregroundAppState == AppStateMonitor.AppState.FOREGROUND && foregroundAppState != appState) {
                appState = AppStateMonitor.AppState.FOREGROUND
                departurePin?.showBestView()
            } else if (foregroundAppState == AppStateMonitor.AppState.BACKGROUND && foregroundAppState != appState) {
                appState = AppStateMonitor.AppState.BACKGROUND
            }
        }
    }

    /**
     * Read from the intent with a default of 0. Type 0 takes the standard card and presenter. Type
     * 1 picks pin entrance 4 or 5. Any nonzero type uses the intelligent presenter and hides the
     * pin after the start POI is placed.
     */
    @MiniBusType
    private var miniBusType: Int = 0
    /**
     * Passed only to setupController in initDeparturePin.
     */
    private val mapPadding = Padding(50, 200, 50, 600)
    private var mapView: MapView? = null
    private var map: Map? = null
    private var departurePin: DeparturePin? = null
    private var appState: AppStateMonitor.AppState = AppStateMonitor.AppState.FOREGROUND
    private var selectParam: PoiSelectParam<*, *>? = null
    /**
     * Guards the surface-change listener so the start POI is loaded, and loading is shown, only
     * once, even when the surface changes many times.
     */
    private var hasStartedLoading = false
    /**
     * Chosen in setupContentViews by miniBusType; every use is a safe call.
     */
    private var presenter: IMiniBusPresenter<DepartureAddress, DeparturePin>? = null
    /**
     * Entered in onCreate and exited in onDestroy; it stays null when onCreate finishes early, so
     * onDestroy skips the exit.
     */
    private var scene: Scene? = null
    private val logTag: String = MiniBusDepartureConfirmActivity::class.java.simpleName

    /**
     * @see com.didi.sdk.map.mappoiselect.DepartureController.OnDepartureAddressChangedListener
     */
    override fun onDepartureAddressChanged(address: DepartureAddress?) {
        PoiBaseLog.info(logTag, "onDepartureAddressChanged ${address?.regoPoi}")
        departurePin?.removeDepartureBubble()
        // The bubble is cleared first, then the presenter is bound to the new address and pin and
        // refreshed; onFetchAddressFailed runs the same three steps with null.
        presenter?.bindData(address, departurePin)
        presenter?.updateData(address)
        // Only addresses that carry mini-bus station info are counted. The tracked value is 1 for
        // the 1st change and 2 for every later one.
        address?.getMiniBusStationInfo()?.let { stationInfo ->
            addressChangeCount++
            AddressTrack.trackLcarAddrInfoSwitch(
                "from",
                stationInfo.stationScene,
                2.coerceAtMost(addressChangeCount)
            )
        }
    }

    /**
     * @see com.didi.sdk.map.mappoiselect.DepartureController.OnDepartureAddressChangedListener
     */
    override fun onDepartureCityChanged(address: DepartureAddress?) {
        PoiBaseLog.debug(logTag, "onDepartureCityChanged ${address?.recStartPoints}")
    }

    /**
     * @see com.didi.sdk.map.mappoiselect.DepartureController.OnDepartureAddressChangedListener
     */
    override fun onDepartureLoading(latLng: LatLng?, source: String?) {
        PoiBaseLog.debug(logTag, "onDepartureLoading $latLng")
        // Puts the card into its loading state while the address is fetched, and animates the
        // bubble away as onStartDragging does.
        presenter?.setLoading(true)
        departurePin?.removeDepartureBubbleAnimated(true)
    }

    /**
     * @see com.didi.sdk.map.mappoiselect.DepartureController.OnDepartureAddressChangedListener
     */
    override fun onFetchAddressFailed(latLng: LatLng?) {
        PoiBaseLog.error(logTag, "onFetchAddressFailed $latLng")
        departurePin?.removeDepartureBubble()
        // Binding null leaves the card with no address after a failed fetch rather than the last
        // one.
        presenter?.bindData(null, departurePin)
        presenter?.updateData(null)
    }

    /**
     * @see com.didi.sdk.map.mappoiselect.DepartureController.OnDepartureAddressChangedListener
     */
    override fun onStartDragging() {
        PoiBaseLog.debug(logTag, "onStartDragging")
        departurePin?.removeDepartureBubbleAnimated(true)
    }

    private val mapGestureListener: Map.OnMapGestureListener = object : Map.OnMapGestureListener {
        // Only the starting value of lastZoom. It is never compared while lastLatLng is null, so
        // the first onMapStable just records the camera.
        private val invalidZoom = 0x3F3F3F3F
        private var lastLatLng: LatLng? = null
        private var lastZoom: Double = invalidZoom.toDouble()
        // Set by onScroll and cleared at the end of every onMapStable, so it marks whether a
        // scroll happened since the last stable camera.
        private var isScrollFromGesture: Boolean = false

        override fun onDown(x: Float, y: Float): Boolean {
            // Every press reports click; a press that goes on to scroll also reports drag from
            // onScroll.
            AddressTrack.trackPopupDragMapClick("click")
            return false
        }

        override fun onUp(x: Float, y: Float): Boolean {
            return false
        }

        override fun onSingleTap(x: Float, y: Float): Boolean {
            return false
        }

        override fun onDoubleTap(x: Float, y: Float): Boolean {
            return false
        }

        override fun onLongPress(x: Float, y: Float): Boolean {
            return false
        }

        override fun onFling(x: Float, y: Float): Boolean {
            return false
        }

        override fun onScroll(x: Float, y: Float): Boolean {
            isScrollFromGesture = true
            AddressTrack.trackPopupDragMapClick("drag")
            return false
        }

        fun onGestureBegin(x: Float, y: Float) {

        }

        override fun onMapStable() {
            // Returns with all state untouched when the map or its camera is not available yet.
            val currentZoom: Double = mapView?.map?.cameraPosition?.zoom ?: return
            // Wrapped in a lambda so the camera target is read fresh on each use.
            val latLngFromCamera = {
                mapView?.map?.cameraPosition?.target
            }
            // 只有中心点未变、缩放级别变化且由手势触发时才回调
            if (lastLatLng != null) {
                latLngFromCamera()?.also {
                    // Example: lastZoom 15.0, current zoom 16.0, target within LatLngUtil's
                    // tolerance of lastLatLng, and a scroll since the last stable event gives
                    // onCameraChange(15.0, 16.0). A pan that moved the center, or a zoom with no
                    // scroll, gives no call.
                    if (currentZoom != lastZoom && LatLngUtil.isSameLatLngApprox(latLngFromCamera.invoke(), lastLatLng)) {
                        if (isScrollFromGesture) {
                            onCameraChange(lastZoom, currentZoom)
                        }
                    }
                }
            }
            // Recorded on every stable event, whether or not the callback ran, so the next
            // comparison is against the latest camera.
            lastZoom = currentZoom
            lastLatLng = latLngFromCamera.invoke()
            isScrollFromGesture = false
        }
    }

    private fun onCameraChange(before: Double, after: Double) {
    }

    private fun destroyLocation() {
        myLocation?.destroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)
        // The block runs only when a root view is returned. The root then takes the system bars'
        // bottom inset as its bottom padding, keeps its other padding, and consumes the insets so
        // its children receive none.
        setRootViewFitsSystemWindows(false)?.also { rootView ->
            ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
                // 使用系统栏底部高度作为底部填充
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                v.setPadding(
                    v.paddingLeft, v.paddingTop,
                    v.paddingRight, systemBars.bottom
                )
                // 返回处理完成的insets
                return@setOnApplyWindowInsetsListener WindowInsetsCompat.CONSUMED
            }
            window.statusBarColor = Color.TRANSPARENT

            // Light status-bar appearance draws dark icons over the now transparent status bar.
            WindowCompat.getInsetsController(window, rootView)?.apply {
                isAppearanceLightStatusBars = true
            }
        }
        setContentView(R.layout.activity_minibus_departure)

        // Missing extras fall back to 0, which means the non-dialog page and the standard
        // mini-bus.
        intent?.let {
            selectParam = it.getSerializableExtra("ExtraAddressParam") as PoiSelectParam<*, *>?
            pageStyle = it.getIntExtra("param_mini_bus_page_style", 0)
            miniBusType = it.getIntExtra("param_mini_bus_type", 0)
        }
        // Without the select param the page finishes before any map, scene or app-state listener
        // is set up.
        if (selectParam == null) {
            finish()
            return
        }
        PoiBaseBamaiLog.info(
                logTag, "init MiniBusDepartureConfirmActivity," +
                " callerId:${selectParam?.callerId} miniBusType:$miniBusType"
        )
        // pageStyle 1 picks the intelligent-bus map stub and has the bottom card slide in. Any
        // other value picks the regular stub.
        val (mapViewStub, isIntelliBus) = if (1 == pageStyle) {
            findViewById<ViewStub>(R.id.vst_bt_card_intellij_minibus_departure_map) to true
        } else {
            findViewById<ViewStub>(R.id.vst_activity_minibus_departure_map) to false
        }
        // The map view is inflated here, before setupContentViews; the map itself only arrives
        // later in onMapReady.
        initMapView(savedInstanceState, mapViewStub)
        scene = Scene("mini_bus", "departure_confirm_page")
        SceneManager.enterServiceScene(scene!!)
        setToolbarVisibility(View.GONE)
        setupContentViews(isIntelliBus)

        // appStateChangedListener is removed again in onDestroy.
        AppStateMonitor.getInstance().registerAsync(applicationContext)
        AppStateMonitor.getInstance().addListener(appStateChangedListener)

        // Reports 2 for pageStyle 1 and 1 for any other style.
        AddressTrack.trackLcarAddrSwitch(
            "from",
            2.takeIf { 1 == pageStyle } ?: 1
        )
    }

    override fun loadContentView(savedInstanceState: Bundle?) {

    }

    /**
     * Incremented only in onDepartureAddressChanged and never reset, so it counts station-bearing
     * changes over the activity's whole life.
     */
    private var addressChangeCount = 0

    private fun initMapView(savedInstanceState: Bundle?, stub: ViewStub) {
        // A safe cast: if the stub does not inflate to a MapView, mapView stays null and every
        // later map call is skipped.
        mapView = stub.inflate() as? MapView
        mapView?.visibility = View.VISIBLE
        mapView?.setMapVendor(MapVendor.DIDI)
        mapView?.onCreate(savedInstanceState)
        mapView?.getMapAsync {
            onMapReady(it)
        }
    }

    /**
     * Order matters here. Map settings come first, then the pin, which needs map. Next comes the
     * surface listener, which loads the start POI through that pin, and last the gesture listener
     * and location tracking.
     */
    private fun onMapReady(googleMap: Map?) {
        map = googleMap
        googleMap?.uiSettings?.setZoomControlsEnabled(false)
        googleMap?.uiSettings?.setCompassEnabled(false)
        if (isDisplayMapLogo) {
            googleMap?.uiSettings?.setLogoGravity(4)
            // logoLeft is used for both the left and the bottom logo margin.
            googleMap?.uiSettings?.setLogoLeftMargin(logoLeft)
            googleMap?.uiSettings?.setLogoBottomMargin(logoLeft)
        }
        initDeparturePin()

        googleMap!!.setSurfaceChangeListener {
            if (!hasStartedLoading) {
                hasStartedLoading = true
                presenter?.setLoading(true)
                loadStartPoiLocation()
            }
        }
        googleMap.addOnMapGestureListener(mapGestureListener)

        // The tracker starts here, is started again in onResume and stopped in onPause.
        myLocation = MyLocation(this, map, mLocationListener, MiniBusLocationMarker(this, map)).apply {
            start()
        }
    }

    private fun setupContentViews(isIntelliBus: Boolean) {
        // Both isDialogStyle and the isIntelliBus argument come from pageStyle == 1, so they are
        // always equal here.
        val isDialogStyle = 1 == pageStyle
        // Dialog style hides the back and reset buttons and fixes the content height at 470dp;
        // otherwise the content wraps its height.
        val defaultVis = if (isDialogStyle) View.GONE else View.VISIBLE
        findViewById<View>(R.id.map_station_back).visibility = defaultVis
        findViewById<View>(R.id.minibus_departure_reset).visibility = defaultVis
        findViewById<View>(R.id.fl_main_content).apply {
            // The height changes only if the view already has layout params.
            layoutParams?.let {
                it.height = KotlinUtils.dp2px(470)
                    .takeIf { isDialogStyle } ?: ViewGroup.LayoutParams.WRAP_CONTENT
                requestLayout()
            }
        }
        findViewById<View>(R.id.cl_minibus_departure_confirm_root).background = null//背景颜色改成透明

        findViewById<ImageView>(R.id.map_station_back).setOnClickListener { this.onBackPressed() }

        val standardBottomCard = findViewById<MiniBusConfirmBottomCardView?>(R.id.minibus_depature_bottom_card)
        val intelliBusBottomCard = findViewById<IntelliBusConfirmBottomCardView?>(
                R.id.intelli_bus_departure_bottom_card
        )?.apply {
            dialogStyle = isDialogStyle
        }

        // miniBusType 0 uses the standard card with MiniBusDeparturePresenter. Any other type uses
        // the intelligent card with IntelligentMiniBusDeparturePresenter, told through fromPickup
        // whether the page is dialog style. The unused card is hidden, and the used one slides in
        // on pageStyle 1 or is simply shown otherwise.
        if (isStandardMiniBus()) {
            intelliBusBottomCard?.visibility = View.GONE
            if (isIntelliBus) {
                showBottomCard(standardBottomCard)
            } else {
                standardBottomCard?.visibility = View.VISIBLE
            }
            presenter = MiniBusDeparturePresenter(this).apply {
                attachView(standardBottomCard)
            }
        } else {
            standardBottomCard?.visibility = View.GONE
            if (isIntelliBus) {
                showBottomCard(intelliBusBottomCard)
            } else {
                intelliBusBottomCard?.visibility = View.VISIBLE
            }
            presenter = IntelligentMiniBusDeparturePresenter(this, fromPickup = isDialogStyle).apply {
                attachView(intelliBusBottomCard)
            }
        }
        findViewById<ImageView>(R.id.minibus_departure_reset).setOnClickListener {
            // 回到当前定位点
            val cotype = departurePin?.getPinLocation(true)
            // Nothing happens unless getPinLocation(true) yields a position. The last known fix is
            // passed only when it is effective, else null, and the target keeps the coordinate
            // type that came with the position.
            if (cotype?.latlng != null) {
                departurePin?.removeDepartureBubble()
                departurePin?.setOperation("back_to_loc")
                val location = DIDILocationManager.getInstance(this).lastKnownLocation
                departurePin?.setDepartureLocation(
                    if (location != null && location.isEffective) LatLng(
                        location.latitude,
                        location.longitude
                    ) else null,
                    cotype.latlng, false, PoiSelectApollo.getDefaultZoom(), true, true, cotype.cotype
                )
            }
        }

    }
    /**
     * 是否为标准的 minibus
     */
    private fun isStandardMiniBus() = miniBusType == 0
    private fun isTouchInsideView(v: View, x: Float, y: Float, offset: Float): Boolean {
        return x >= -offset && y >= -offset && x < (v.right - v.left) + offset && y < offset + (v.bottom - v.top)
    }

    //遮挡的操作栏
    private fun showBottomCard(bottomCard: View?) {
        bottomCard?.also {
            val animationUp: Animation = AnimationUtils.loadAnimation(this, R.anim.footer_slide_in)
            it.startAnimation(animationUp)
            it.visibility = View.VISIBLE
        }
    }

    private fun hideBottomCardWithAni(bottomCard: View?, onEnd: () -> Unit) {
        bottomCard?.also {
            val animationDown: Animation = AnimationUtils.loadAnimation(this, R.anim.footer_slide_out)
            animationDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {

                }

                override fun onAnimationEnd(animation: Animation) {
                    bottomCard.visibility = View.GONE
                    onEnd()
                }

                override fun onAnimationRepeat(animation: Animation) {

                }
            })
            bottomCard.startAnimation(animationDown)
        }
    }

    private fun loadStartPoiLocation() {
        // Returns unless the caller gave a start pair with an RPC POI and a non-empty poi_id. The
        // pin is then moved to that POI, using its coordinate_type, or gcj02 when that is absent.
        if (selectParam?.startPoiAddressPair?.hasRpcPoi() != true || TextUtil.isEmpty(
                selectParam?.startPoiAddressPair
                    ?.rpcPoi?.base_info?.poi_id
            )
        ) return
        val baseInfo = selectParam?.startPoiAddressPair?.rpcPoi?.base_info!!
        val latLng = LatLng(baseInfo.lat, baseInfo.lng)
        val cotype = baseInfo.coordinate_type ?: "gcj02"
        departurePin?.setOperation("rec_poi")
        departurePin?.setSugRecPoi(selectParam?.startPoiAddressPair?.rpcPoi)
        val location = DIDILocationManager.getInstance(this).lastKnownLocation
        departurePin?.setDepartureLocation(
            if (location != null && location.isEffective) LatLng(
                location.latitude,
                location.longitude
            ) else null,
            latLng, true, PoiSelectApollo.getDefaultZoom(), true, true, cotype
        )
        // The pin is placed first and then made fully transparent for every non-standard type.
        if (miniBusType != 0) {
            departurePin?.setDepartureAlpha(0.0f)
        }
    }

    private fun initDeparturePin() {
        departurePin = DeparturePin(this, map)
        // Example: miniBusType 1 with pageStyle 1 gives entrance 5, and with pageStyle 0 gives 4.
        // Any other type, 0 included, gives 3.
        val entrance = when {
            miniBusType == 1 -> {
                if (1 == pageStyle) 5 else 4
            }

            else -> 3
        }
        departurePin?.setupController(entrance, selectParam, mapPadding)
        departurePin?.setUseLocationCache(true)
        departurePin?.setAddressChangedListener(this)
        departurePin?.saveLocationShareData()
        // The pin starts hidden in dialog style and visible otherwise; loadStartPoiLocation may
        // hide it again later.
        departurePin?.setDepartureAlpha(if (1 == pageStyle) 0.0f else 1.0f)
    }

    override fun onStart() {
        super.onStart()
        mapView?.startMap()
    }

    override fun onResume() {
        super.onResume()
        mapView?.resumeMap()
        myLocation?.start()
    }

    override fun onPause() {
        super.onPause()
        mapView?.pauseMap()
        // The update time is marked only when the page leaves, as on the other departure pages.
        departurePin?.markUpdateTime()
        myLocation?.stop()
    }

    override fun onStop() {
        super.onStop()
        mapView?.stopMap()
    }

    override fun onDestroy() {
        // The gesture listener is detached before the map is destroyed, and the scene is exited
        // only if onCreate entered one.
        mapView?.getMap()?.removeOnMapGestureListener(mapGestureListener)
        mapView?.destroyMap()
        departurePin?.destroy()
        myLocation?.destroy()
        scene?.also {
            SceneManager.exitServiceScene(it)
        }
        AppStateMonitor.getInstance().removeListener(appStateChangedListener)
        super.onDestroy()
    }

    override fun handleLocationChanged(location: DIDILocation?) {
        super.handleLocationChanged(location)
        // Location fixes from the base activity are passed on to the tracker drawn on the map.
        myLocation?.onLocationChanged(location)
    }

    override fun handleLocationError(code: Int, errInfo: ErrInfo?) {
        super.handleLocationError(code, errInfo)
        // On a location error the tracker is destroyed rather than stopped; a later onResume still
        // calls start on the same object.
        destroyLocation()
    }

    /**
     * Read from the intent with a default of 0. The value 1 selects the dialog-style layout, the
     * intelligent-bus map stub and a hidden initial pin.
     */
    private var pageStyle: Int = 0
}
