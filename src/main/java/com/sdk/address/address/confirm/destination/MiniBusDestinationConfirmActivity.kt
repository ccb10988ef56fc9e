/*
 * Shows a map screen for confirming a minibus destination, with a bottom card in either a
 * full-page or a dialog style. onCreate reads the intent extras and inflates the map from a
 * ViewStub. It then picks a bottom card and a presenter from miniBusType and pageStyle. Once the
 * map is ready, a DestinationPin is created and placed at the caller's end POI. The pin reports
 * address results back through the OnCommonAddressChangeListener callbacks, and those results go
 * to the presenter. In dialog style, the back key and taps outside the card slide the card out
 * before the page closes.
 */
package com.sdk.address.address.confirm.destination

import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.content.ContextCompat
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
import com.didi.nav.driving.sdk.base.utils.AndroidLangExt
import com.didi.sdk.app.scene.Scene
import com.didi.sdk.app.scene.SceneManager
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener
import com.didi.sdk.map.common.base.location.MyLocation
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo
import com.didi.sdk.util.KotlinUtils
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
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.minibus.MiniBusStationInfo
import com.sdk.poibase.model.recsug.RpcRecSug

class MiniBusDestinationConfirmActivity : BaseActivity(), OnCommonAddressChangeListener {
    
    // 地图相关
    private var mapView: MapView? = null
    /**
     * Stays null until getMapAsync delivers the map in onMapReady, so every use before that goes
     * through safe calls.
     */
    private var map: Map? = null
    /**
     * Created in createDestinationPin with this activity as its address listener, so the pin's
     * lookups arrive in onLoading, onCommonAddressChanged and onFetchAddressFailed.
     */
    private var destinationPin: DestinationPin? = null
    
    // 参数相关
    private var selectParam: PoiSelectParam<*, *>? = null
    private var recSugResult: com.sdk.poibase.model.recsug.RpcRecSug? = null
    @MiniBusType
    private var miniBusType: Int = 0
    /**
     * 1 means dialog style, with a close button, a fixed-height content area and slide animations;
     * any other value gets the full-page layout.
     */
    private var pageStyle: Int = 0
    private var mapChooseType: String? = null
    
    // 状态相关
    private var mapReady: Boolean = false
    private var scene: Scene? = null
    /**
     * Counts address changes that carry station info; the value sent to tracking is capped at 2.
     */
    private var addressTrackIndex = 0
    /**
     * Set only from the caller's end POI, so without one no destination location is sent to the
     * pin.
     */
    private var destinationLatLng: LatLng? = null
    /**
     * Stays empty unless an end POI exists, in which case it takes the POI's coordinate_type or
     * "gcj02".
     */
    private var coordinateType : String = ""
    
    // 控制类
    private var presenter: IMiniBusPresenter<CommonAddressResult, DestinationPin>? = null
    
    companion object {
        private val tag = MiniBusDestinationConfirmActivity::class.java.simpleName
    }
    
    // 上推高度
    private val mapPadding: Padding = Padding(50, 200, 50, 600)
    
    // 前后台状态
    private var appState: AppStateMonitor.AppState = AppStateMonitor.AppState.FOREGROUND
    
    /**
     * Updates appState only on a real transition between foreground and background; null and
     * repeated states leave it unchanged.
     */
    private val appStateChangedListener = object : AppStateMonitor.OnAppStateChangedListener {
        override fun onAppStateChanged(newState: AppStateMonitor.AppState?) {
            if (newState == AppStateMonitor.AppState.FOREGROUND && newState != appState) {
                appState = AppStateMonitor.AppState.FOREGROUND
            } else if (newState == AppStateMonitor.AppState.BACKGROUND && newState != appState) {
                appState = AppStateMonitor.AppState.BACKGROUND
            }
        }
    }

    /**
     * Passes each fix on to myLocation so the location marker follows the device.
     */
    override fun handleLocationChanged(location: DIDILocation?) {
        super.handleLocationChanged(location)
        myLocation?.onLocationChanged(location)
    }

    /**
     * A location error destroys myLocation; onResume calls start on it again later.
     */
    override fun handleLocationError(errNo: Int, errInfo: ErrInfo?) {
        super.handleLocationError(errNo, errInfo)
        destroyMyLocation()
    }

    /**
     * Edge-to-edge is switched on before super.onCreate and setContentView, so the root view set
     * up below already draws behind the system bars.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        // 第一步：让窗口支持edge-to-edge
        WindowCompat.setDecorFitsSystemWindows(window, false)
        
        super.onCreate(savedInstanceState)

        // 第二步：设置根布局的insets监听
        setRootViewFitsSystemWindows(false)?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                // 只给底部添加padding
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, systemBars.bottom)
                // Returning CONSUMED stops the insets at the root, so only the root gets the
                // bottom system-bar padding and child views get no padding of their own.
                WindowInsetsCompat.CONSUMED
            }
            
            // 设置透明状态栏
            window.statusBarColor = Color.TRANSPARENT
            
            // 设置状态栏图标颜色
            WindowCompat.getInsetsController(window, view)?.apply {
                isAppearanceLightStatusBars = true
            }
        }
        
        setContentView(R.layout.activity_minibus_destination)

        // 解析参数
        intent?.let {
            // Missing or absent extras leave the object fields null, and the two int extras
            // default to 0, which means the full-page style and the default bus type.
            selectParam = it.getSerializableExtra("ExtraAddressParam") as PoiSelectParam<*, *>?
            recSugResult = it.getSerializableExtra("rec_sug_result") as com.sdk.poibase.model.recsug.RpcRecSug?
            mapChooseType = it.getSerializableExtra("map_choose_type_param") as String?
            pageStyle = it.getIntExtra("param_mini_bus_page_style", 0)
            miniBusType = it.getIntExtra("param_mini_bus_type", 0)
        }
        
        // Without the select parameter the page closes before any map, scene or presenter is set
        // up, so later lifecycle callbacks find those fields still null and their safe calls do
        // nothing.
        if (selectParam == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }
        
        PoiBaseBamaiLog.log(tag, "init MiniBusDestinationConfirmActivity, callerId:${selectParam?.callerId} miniBusType:$miniBusType")
        
        // 根据pageStyle动态加载地图ViewStub
        val (mapViewStubId, useIntelliLayout) = if (pageStyle == 1) {
            // Only pageStyle 1 picks the dialog map stub and the slide-in card; any other value,
            // for example 2, behaves like 0.
            Pair(R.id.vst_bt_card_intellij_minibus_departure_map, true)
        } else {
            // pageStyle = 0: 使用默认的VstActivityMinibusDestinationMap
            Pair(R.id.vst_activity_minibus_destination_map, false)
        }
        
        val viewStub = findViewById<ViewStub>(mapViewStubId)
        // Inflating the stub starts the async map load, which ends in onMapReady.
        initMapView(savedInstanceState, viewStub)


        
        // 初始化Scene
        scene = Scene("mini_bus", "destination_confirm_page")
        // Entered here and exited in onDestroy, so the scene covers the activity's life.
        scene?.let { SceneManager.enterServiceScene(it) }

        setToolbarVisibility(View.GONE)

        // 根据pageStyle设置不同的布局和样式
        setupLayoutForPageStyle(useIntelliLayout)
        // The listener added here is removed in onDestroy.
        AppStateMonitor.getInstance().registerAsync(getApplicationContext())
        AppStateMonitor.getInstance().addListener(appStateChangedListener)
        // 埋点：pageStyle = 1时类型为2，否则为1
        val switchType = if (pageStyle == 1) 2 else 1
        // Tracking gets 2 for dialog style and 1 otherwise.
        AddressTrack.trackLcarAddrSwitch("to", switchType)
    }
    
    /**
     * 根据pageStyle设置布局样式
     * @param useIntelliLayout 是否以滑入动画显示底部卡片
     */
    private fun setupLayoutForPageStyle(useIntelliLayout: Boolean) {
        // pageStyle = 1(弹窗样式) 时显示关闭按钮，pageStyle = 0(普通样式) 时显示返回按钮
        val closeBtn = findViewById<ImageView>(R.id.map_station_dialog_close)
        val backBtn = findViewById<View>(R.id.map_station_back)
        // Dialog style hides the back arrow because the close button below takes its place.
        backBtn.visibility = if (1 == pageStyle) {
            View.GONE
        } else {
            View.VISIBLE
        }

        val flMainContent = findViewById<View>(R.id.fl_main_content)
        val layoutParams = flMainContent.getLayoutParams()
        if (layoutParams != null) {
            // Dialog style fixes the content area at 470dp; the full page wraps its content.
            if (1 == pageStyle) {
                // pageStyle为1时设置固定高度
                layoutParams.height = KotlinUtils.dp2px(470).toInt()
            } else {
                // 否则使用自适应高度
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            flMainContent.requestLayout()
        }
        
        if (1 == pageStyle) {
            // 设置背景
            findViewById<View>(R.id.cl_minibus_desitination_confirm_root).background =
                ContextCompat.getDrawable(
                    this,
                    R.drawable.popup_background
                )
            
            // 设置关闭按钮
            closeBtn.apply {
                // Both margins are converted from 10dp to pixels for this activity's display
                // density.
                KotlinUtils.setMarginTop(this, AndroidLangExt.dpToPxInt(this@MiniBusDestinationConfirmActivity, 10))
                KotlinUtils.setMarginRight(this, AndroidLangExt.dpToPxInt(this@MiniBusDestinationConfirmActivity, 10))
                visibility = View.VISIBLE
                setOnClickListener {
                    // The button is hidden before onBackPressed, which in dialog style then
                    // animates the card out.
                    visibility = View.INVISIBLE
                    onBackPressed()
                }
            }
        } else {
            // 设置背景
            findViewById<View>(R.id.cl_minibus_desitination_confirm_root).background = null
            
            // 设置返回按钮
            findViewById<ImageView>(R.id.map_station_back).apply {
                setOnClickListener { onBackPressed() }
            }
        }
        
        // 隐藏不需要的底部卡片，显示需要的底部卡片
        val defaultBottomCard = findViewById<MiniBusConfirmBottomCardView>(R.id.minibus_destination_bottom_card)
        val intelliBottomCard = findViewById<IntelliBusConfirmBottomCardView>(R.id.intelli_bus_destination_bottom_card)
        // The dialog flag is set on the intelligent card before its visibility is chosen below.
        intelliBottomCard?.apply {
            dialogStyle = pageStyle == 1
        }
        // Only one card is ever visible, and the presenter attached to it decides which view
        // onBackPressed and onTouchEvent will later test.
        if (isDefaultMiniBusType()) {
            intelliBottomCard?.visibility = View.GONE
            if (useIntelliLayout) {
                showBottomCard(defaultBottomCard)
            } else {
                defaultBottomCard?.visibility = View.VISIBLE
            }
            
            // 初始化普通presenter
            val defaultPresenter = MinibusDestinationPresenter(this)
            presenter = defaultPresenter
            defaultPresenter.attachView(defaultBottomCard)
        } else {
            // 智能车站
            defaultBottomCard?.visibility = View.GONE
            if (useIntelliLayout) {
                showBottomCard(intelliBottomCard)
            } else {
                intelliBottomCard?.visibility = View.VISIBLE
            }
            
            // 初始化智能车站presenter（设置isDialogStyle）
            val intelliPresenter = IntelligentMinibusDestinationPresenter(this, isSecondaryEntry = pageStyle == 1)
            presenter = intelliPresenter
            intelliPresenter.attachView(intelliBottomCard)
        }
    }
    
    /**
     * Only the value 0 counts as the default minibus type.
     */
    private fun isDefaultMiniBusType(): Boolean {
        return miniBusType == 0
    }
    
    /**
     * Starts the slide-in and makes the card visible in the same pass; a null card is ignored.
     */
    private fun showBottomCard(bottomCard: View?) {
        bottomCard?.let { card ->
            val slideIn = AnimationUtils.loadAnimation(this@MiniBusDestinationConfirmActivity, R.anim.footer_slide_in)
            card.startAnimation(slideIn)
            card.visibility = View.VISIBLE
        }
    }

    private fun initMapView(savedInstanceState: Bundle?, viewStub: ViewStub) {
        // A ViewStub can be inflated only once, so this method must run only once per activity.
        val inflatedView = viewStub.inflate()
        // If the inflated root is not a MapView the field stays null, and the map never loads.
        mapView = inflatedView as? MapView
        mapView?.visibility = View.VISIBLE
        mapView?.setMapVendor(MapVendor.DIDI)
        mapView?.onCreate(savedInstanceState)
        
        mapView?.getMapAsync {
            onMapReady(it)
        }
    }

    /**
     * The pin is created before the surface listener is set, because onMapLoaded calls
     * updateDestinationPin, which needs the pin to exist.
     */
    private fun onMapReady(map: Map?) {
        this.map = map
        
        // 关闭部分地图UI控件
        map?.getUiSettings()?.setZoomControlsEnabled(false)
        map?.getUiSettings()?.setScaleVisible(false)
        
        if (isDisplayMapLogo) {
            map?.getUiSettings()?.setLogoGravity(4)
            map?.getUiSettings()?.setLogoLeftMargin(logoLeft)
            map?.getUiSettings()?.setLogoBottomMargin(logoLeft)
        }
        
        createDestinationPin()
        
        // The non-null assertion throws if the async callback hands back a null map.
        map!!.setSurfaceChangeListener {
            onMapLoaded()
        }
        
        // 添加地图手势监听器
        map.addOnMapGestureListener(mapGestureListener)
        
        
        // 创建定位标记并开始定位
        val myLocationMarker = MiniBusLocationMarker(this, this.map)
        // The marker and the location helper are created once here; onResume and onPause only
        // start and stop them.
        myLocation = MyLocation(this, this.map, mLocationListener, myLocationMarker)
        myLocation?.start()
    }
    
    /**
     * Only onDown and onMapStable do any work; the other gesture callbacks just return false.
     */
    private val mapGestureListener = object : com.didi.common.map.Map.OnMapGestureListener {
        private var lastTarget: LatLng? = null
        // Used as the starting lastZoom before the first stable event records a real zoom.
        private val invalidValue = 1061109567
        private var lastZoom: Double = invalidValue.toDouble()
        private var gestureActive = false

        override fun onScroll(x: Float, y: Float): Boolean {
            return false
        }

        // onMapCameraIdle is reported only if a touch began since the last stable event, the zoom
        // changed and the centre stayed about the same. For example, a pinch that moves the zoom
        // from 15 to 16 around the same target calls onMapCameraIdle(15.0, 16.0).
        override fun onMapStable() {
            // 地图动画完成
            mapView?.getMap()?.cameraPosition?.let { cameraPosition ->
                val newZoom = cameraPosition.zoom
                if (lastTarget != null && mapView?.getMap()?.cameraPosition?.target != null && newZoom != lastZoom &&
                    LatLngUtil.isSameLatLngApprox(mapView?.getMap()?.cameraPosition?.target, lastTarget) && gestureActive) {
                    onMapCameraIdle(lastZoom, newZoom)
                } 

                // The last zoom and target are saved after every stable event, and the gesture
                // flag is cleared, so the next comparison starts fresh.
                lastZoom = newZoom
                lastTarget = mapView?.getMap()?.cameraPosition?.target
                gestureActive = false
            }
        }

        override fun onLongPress(x: Float, y: Float): Boolean {
            return false
        }

        override fun onFling(x: Float, y: Float): Boolean {
            return false
        }

        override fun onDown(x: Float, y: Float): Boolean {
            // Marks a user touch, so zoom changes made by code without a touch are not reported.
            gestureActive = true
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
    }
    
    fun onMapCameraIdle(previousZoom: Double, currentZoom: Double) {}
    
    /**
     * The first surface change shows the card as loading and places the pin; the loading state
     * lasts until an address callback or a failure comes back.
     */
    private fun onMapLoaded() {
        if (!mapReady) {
            mapReady = true
            presenter?.setLoading(true)
            updateDestinationPin()
        }
    }
    
    fun getLastKnownLatLng(): LatLng? {
        val lastLocation = DIDILocationManager.getInstance(this).getLastKnownLocation()
        // Returns null when there is no stored fix or the fix is not effective; the pin then gets
        // a null current position.
        return if (lastLocation != null && lastLocation.isEffective) {
            LatLng(lastLocation.latitude, lastLocation.longitude)
        } else {
            null
        }
    }

    override fun onStartDragging() {
        PoiBaseLog.log(tag, "onStartDragging")
        // Clears the pin's bubble as soon as a drag starts.
        destinationPin?.removeBubble(true)
    }

    override fun onLoading(location: LatLng?, cityId: String?) {
        PoiBaseLog.log(tag, "onLoading $location")
        // Each new lookup sets the card back to loading and clears the bubble until the result
        // arrives.
        presenter?.setLoading(true)
        destinationPin?.removeBubble(true)
    }

    override fun onCommonAddressChanged(addressResult: CommonAddressResult?) {
        PoiBaseLog.log(tag, "onCommonAddressChanged $addressResult")
        destinationPin?.removeBubble(false)
        
        // bindData runs before updateData, so the presenter has the pin along with the result
        // before it refreshes its address.
        updatePresenterWithResult(addressResult)
        updatePresenterCommonAddress(addressResult)
        
        // 埋点
        if (addressResult != null) {
            val miniBusStationInfo: MiniBusStationInfo? = addressResult.miniBusStationInfo
            if (miniBusStationInfo != null) {
                // The pre-increment means the first tracked change reports 1 and every later
                // change reports 2.
                AddressTrack.trackLcarAddrInfoSwitch(
                    "to",
                    miniBusStationInfo.stationScene,
                    minOf(2, ++addressTrackIndex)
                )
            }
        }
    }

    override fun onFetchAddressFailed(location: LatLng?, cityId: String?) {
        PoiBaseLog.log(tag, "onFetchAddressFailed $location, $cityId")
        destinationPin?.removeBubble(false)
        
        // On failure the presenter gets null through both paths, so it can show an empty or error
        // state instead of the old address.
        updatePresenterWithResult(null)
        updatePresenterCommonAddress(null)
    }

    override fun onCityChanged(addressResult: CommonAddressResult?) {
        // A city change is only logged; the presenter is not updated.
        PoiBaseLog.log(tag, "onCityChanged $addressResult")
    }
    
    fun updatePresenterWithResult(addressResult: CommonAddressResult?) {
        presenter?.bindData(addressResult, destinationPin)
    }
    
    fun updatePresenterCommonAddress(addressResult: CommonAddressResult?) {
        presenter?.updateData(addressResult)
    }
    
    /**
     * The operation is reset to "default" first and becomes "rec_poi" only when the caller sent an
     * end POI with RPC data.
     */
    fun updateDestinationPin() {
        // 先设置操作类型为 default
        destinationPin?.setOperation("default")
        
        // 设置支持拖拽反向
        destinationPin?.setSupportDragReverse(true)
        
        // 如果参数中带有终点POI，使用其坐标
        if (selectParam?.endPoiAddressPair != null && 
            selectParam?.endPoiAddressPair?.hasRpcPoi() == true) {
            // The base_info assertions throw if a POI is present but has no base info.
            val latLng = LatLng(
                selectParam?.endPoiAddressPair?.rpcPoi?.base_info!!.lat,
                selectParam?.endPoiAddressPair?.rpcPoi?.base_info!!.lng
            )
            destinationLatLng = latLng
            // Falls back to "gcj02" when the POI gives no coordinate type.
            coordinateType = selectParam?.endPoiAddressPair?.rpcPoi?.base_info!!.coordinate_type ?: "gcj02"
            destinationPin?.setOperation("rec_poi")
            destinationPin?.setSugRecPoi(selectParam?.endPoiAddressPair?.rpcPoi)
        }
        
        // 添加目的地标记点
        destinationLatLng?.let {
            // Nothing is placed unless destinationLatLng was set above; the current position
            // passed along may be null.
            destinationPin?.setDestinationLocation(
                getLastKnownLatLng(),
                it,
                true,
                CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"),
                true,
                true,
                coordinateType
            )
        }
        
        // Every type except the default swaps in the destination icon.
        if (miniBusType != 0) {
            destinationPin?.replaceIconWithDestinationIcon()
        }
    }
    
    private fun createDestinationPin() {
        destinationPin = DestinationPin(this, map)
        // The first argument is 3 unless miniBusType is 1; for type 1 it is 5 in dialog style and
        // 4 otherwise.
        destinationPin?.init(
            if (miniBusType == 0 || miniBusType != 1) 3 else {
                if (1 == pageStyle) 5 else 4
            },
            selectParam
        )
        destinationPin?.setAddressChangeListener(this)
        destinationPin?.startController()

        // Dialog style sets the pin's destination alpha to 0, and the full page sets it to 1.
        if( 1 == pageStyle )
            destinationPin?.setDestinationAlpha(0f)
        else
            destinationPin?.setDestinationAlpha(1f)
    }

    override fun onBackPressed() {
        val bottomCardView = presenter?.getView()
        // In dialog style a visible card slides out first, and the page closes only when the
        // animation ends; once the card is GONE, isShown is false and a second press closes the
        // page at once.
        if (1 == pageStyle && bottomCardView is View && bottomCardView.isShown) {
            hideBottomCardWithAni(bottomCardView) {
                super.onBackPressed()
            }
            return
        }
        super.onBackPressed()
    }

    override fun onStart() {
        super.onStart()
        // Each map lifecycle call mirrors the matching activity callback.
        mapView?.startMap()
    }

    override fun onResume() {
        super.onResume()
        mapView?.resumeMap()
        // Pin location updates and myLocation are started here and stopped in onPause, so neither
        // runs while the page is not in the foreground.
        destinationPin?.startLocationUpdates()
        myLocation?.start()
    }

    override fun onPause() {
        super.onPause()
        mapView?.pauseMap()
        destinationPin?.stopLocationUpdates()
        myLocation?.stop()
    }

    override fun onStop() {
        super.onStop()
        mapView?.stopMap()
    }

    override fun onDestroy() {
        // The gesture listener is removed before the map is destroyed, while getMap can still
        // return it.
        mapView?.getMap()?.removeOnMapGestureListener(mapGestureListener)
        mapView?.destroyMap()
        destinationPin?.destroy()

        // 清理定位资源
        if (myLocation != null && myLocation != null) {
            myLocation?.destroy()
        }
        
        // Matches enterServiceScene in onCreate.
        scene?.let {
            SceneManager.exitServiceScene(it)
        }
        AppStateMonitor.getInstance().removeListener(appStateChangedListener)
        super.onDestroy()
    }

    private fun destroyMyLocation() {
        myLocation?.destroy()
    }

    /**
     * 获取POI来源标签
     */
    fun getPoiSourceTag(mapChooseType: String?): String {
        // Maps the choose type to a source tag; an entry from the bubble page always gives
        // "tab_poi", and unknown or null types give an empty string.
        return when {
            selectParam?.is80BubblePageInto == true -> "tab_poi"
            mapChooseType != null -> {
                when (mapChooseType) {
                    "rec_map_choose_t" -> "rec_poi"
                    "sug_map_choose_t" -> "sug_poi"
                    "sug_bottom_map_choose_t", "top_tab_map_choose_t" -> {
                        // For the two bottom and top-tab entries, an end POI with RPC data gives
                        // "default"; otherwise the top tab gives "rec_tab_head" and the bottom
                        // entry gives "sug_list_tail".
                        if (selectParam?.endPoiAddressPair != null && 
                            selectParam?.endPoiAddressPair?.hasRpcPoi() == true) {
                            "default"
                        } else {
                            if (mapChooseType.equals("top_tab_map_choose_t", ignoreCase = true)) "rec_tab_head" else "sug_list_tail"
                        }
                    }
                    else -> ""
                }
            }
            else -> ""
        }
    }

    private fun hideBottomCardWithAni(bottomCardView: View?, onAnimationEnd: () -> Unit) {
        // A null view starts no animation, so the callback never runs; onBackPressed only passes a
        // view it has checked is shown.
        bottomCardView?.let { view ->
            val slideOut = AnimationUtils.loadAnimation(this, R.anim.footer_slide_out)
            slideOut.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}

                override fun onAnimationEnd(animation: Animation) {
                    // The view is set to GONE before the callback runs, so the callback already
                    // sees the card hidden.
                    view.visibility = View.GONE
                    onAnimationEnd()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            view.startAnimation(slideOut)
        }
    }
    
    /**
     * Left empty because onCreate sets the content itself with setContentView.
     */
    override fun loadContentView(savedInstanceState: Bundle?) {
    }
    
    /**
     * The activity gets only touches that no view consumed, and it returns true for all of them.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        // 在pageStyle=1（弹窗样式）时，如果点击完全不在bottomCard的位置，则执行返回
        if (motionEvent?.actionMasked == MotionEvent.ACTION_UP) {
            val bottomCardView = presenter?.getView()
            if (1 == pageStyle && bottomCardView is View && bottomCardView.isShown) {
                // 检查点击位置是否在bottomCard内
                val x = motionEvent.x - bottomCardView.left
                val y = motionEvent.y - bottomCardView.top
                // For example, with the card's top at 800 and a touch at y 500, y becomes -300,
                // the check fails and the page goes back.
                if (!isTouchInsideView(bottomCardView, x, y, 0f)) {
                    // 点击在bottomCard外部，则执行返回
                    onBackPressed()
                }
            }
        }
        return true
    }
    
    /**
     * 判断触摸点是否在视图内
     */
    private fun isTouchInsideView(view: View, x: Float, y: Float, threshold: Float): Boolean {
        // The bounds are half-open and widened by threshold on all sides; with a threshold of 0, x
        // must fall in [0, width) and y in [0, height).
        return x >= -threshold && 
               y >= -threshold && 
               x < (view.right - view.left) + threshold && 
               y < (view.bottom - view.top) + threshold
    }
}
