/*
 * Drives the map side of the destination search-confirm screen: a center SearchPin reports
 * reverse-geocode results, and those results fill a bottom confirm card and a drop-off bubble.
 * init wires the card listener and creates the pin, registering this page as its
 * OnCommonAddressChangeListener. initLocation or showPoi then moves the pin. Loading, drag,
 * success and failure callbacks all end in handleAddressResult, which updates the card, the
 * bubble, tracking, map padding and the best view. addressResult, selectedPoi, isDragging and
 * cardHeight are shared between these callbacks and the card listener, which forwards confirmation
 * to searchView.
 */
package com.sdk.address.address.confirm.search.page

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import com.didi.common.map.Map
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Padding
import com.didi.sdk.map.common.base.OnCommonAddressChangeListener
import com.didi.sdk.map.common.base.bubble.BaseBubble
import com.didi.sdk.map.common.base.model.CommonAddressResult
import com.didi.sdk.map.common.base.newbubble.NewCommonBubble
import com.didi.sdk.map.common.base.util.CommonPoiSelectApollo
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.map.common.base.util.LatLngUtil
import com.didi.sdk.util.UiThreadHandler
import com.sdk.address.R
import com.sdk.address.address.confirm.search.ISearchView
import com.sdk.address.address.confirm.search.SearchPin
import com.sdk.address.address.confirm.search.card.BottomCardType
import com.sdk.address.address.confirm.search.page.map.ISearchMapElementControlIer
import com.sdk.address.address.confirm.search.page.map.SearchPoiDataPair
import com.sdk.address.address.confirm.search.util.SearchCommonUtil
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchBottomLayout
import com.sdk.address.animation.AnimationInterPolatorManager
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.util.LocationUtil
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.parseColor
import com.sdk.address.util.parseColorOrDefault
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.TagContentAndColor

/**
 * 地图页面的代理类 实现poi选择之后向外展示地图和 气泡
 */
class MapSearchPoiPage(
    mMap: Map,
    poiSelectParam: PoiSelectParam<*, *>,
    searchView: ISearchView,
    mBottomConfirmCard: SearchBottomLayout,
    ier: ISearchMapElementControlIer?
) : BaseMapPage(mMap, poiSelectParam, searchView, ier),
    OnCommonAddressChangeListener {

    /**
     * Starts at the base class's zoomLevel. adjustMapPadding replaces it with the measured confirm
     * card height, and onSlide subtracts the slide offset from it.
     */
    private var cardHeight: Int = zoomLevel

    /**
     * 中心点 marker
     */
    private var searchPin: SearchPin? = null

    /**
     * center pin的逆地理
     */
    private var addressResult: CommonAddressResult? = null

    /**
     * 用于判断当前从mapConfirmView发过来的回调是拖动结果还是poi选择等结果
     */
    private var isDragging = false

    /**
     * 上级页面确定的 position
     */
    private var position: LatLng? = null

    /**
     * Receives each successful result before handleAddressResult runs, and is consulted in
     * beforeDrawMapElements.
     */
    private var addressResultListener: OnAddressResultListener? = null

    /**
     * Set by initLocation for rec, guess and sug entries and by showPoi. It is handed to the pin,
     * to confirmPoi, and to the fallback address built on fetch failure.
     */
    private var selectedPoi: RpcPoi? = null

    /**
     * Assigned once in init from the non-null constructor card, so the !! uses below hold.
     */
    private val bottomLayout: SearchBottomLayout?
    private val context: Context

    /**
     * True from the start of hideBottomCard until showBottomCard. The hide animation's end handler
     * only resets the card while this is still true, so a show that begins during the 360 ms slide
     * keeps the card visible.
     */
    private var isBottomCardHiding = false

    /**
     * 根据入口类型确定初始中心点，并移动中心 pin
     */
    fun initLocation(ps: PoiSelectParam<*, *>?, entranceType: String) {
        // These defaults apply when no entrance case finds a coordinate. In that case poiSource
        // stays "rec_tab_head" even though pageType may have changed.
        var defaultLatlng: LatLng? = null
        var pageType: String? = "default"
        var poiSource: String? = "rec_tab_head"

        // 获取搜索现场
        when (entranceType) {
            "top_tab_map_choose_t" -> {
                // Prefers the end poi. Otherwise it uses the start poi and marks pageType
                // "rec_tab_head". If neither exists, the coordinate stays null and the default
                // location is used below.
                if (ps != null && ps.endPoiAddressPair != null && ps.endPoiAddressPair.hasRpcPoi()) {
                    val rpcPoi: RpcPoi = ps.endPoiAddressPair.rpcPoi
                    defaultLatlng = LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng)
                } else {
                    if (ps != null && ps.startPoiAddressPair != null && ps.startPoiAddressPair.hasRpcPoi()) {
                        val rpcPoi: RpcPoi = ps.startPoiAddressPair.rpcPoi
                        defaultLatlng = LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng)
                        pageType = "rec_tab_head"
                    }
                }
            }
            "home_company_map_choose_t" -> {
                // Uses the current location; the boolean argument is true when the param is not
                // transnational.
                pageType = "rec_tab_head"
                defaultLatlng = LocationUtil.getLocationLatLng(
                    !poiSelectParam.is_transnational,
                    context
                )
            }
            "rec_map_choose_t", "search_confirm_from_guess", "sug_map_choose_t" -> {
                // "sug_map_choose_t" gives "sug_poi"; "rec_map_choose_t" and
                // "search_confirm_from_guess" give "rec_poi".
                pageType = if ("sug_map_choose_t".equals(entranceType, ignoreCase = true)) {
                    "sug_poi"
                } else {
                    "rec_poi"
                }
                val rpcPoi = ps?.endPoiAddressPair?.rpcPoi
                if (rpcPoi != null) {
                    selectedPoi = rpcPoi
                    val pair = SearchPoiDataPair.create(rpcPoi, "second_page_poi_type")
                    mapElementControl.updateSelection(true, pair)
                    defaultLatlng = LatLng(
                        rpcPoi.base_info!!.lat,
                        rpcPoi.base_info!!.lng
                    )
                }
            }
            "specify_coordinate_map_choose_t" -> {
                pageType = "specify_coordinate"
                val rpcPoi = ps?.endPoiAddressPair?.rpcPoi
                if (rpcPoi != null) {
                    defaultLatlng = LatLng(
                        rpcPoi.base_info!!.lat,
                        rpcPoi.base_info!!.lng
                    )
                }
            }
        }
        // With a coordinate found, pageType becomes the source. For example, a sug entry with an
        // end poi yields "sug_poi", and "top_tab_map_choose_t" with only a start poi yields
        // "rec_tab_head".
        if (defaultLatlng == null) {
            defaultLatlng = LocationUtil.getDefaultLocation()
        } else {
            poiSource = pageType
        }
        // The 80-bubble entry overrides the source to "tab_poi" for every entrance except
        // home/company and specify-coordinate.
        if (poiSelectParam.is80BubblePageInto && entranceType != "home_company_map_choose_t" && entranceType != "specify_coordinate_map_choose_t") {
            poiSource = "tab_poi"
        }
        PoiBaseLog.log(LOG_TAG, "entranceType =$entranceType--initLatLng =$defaultLatlng")
        if (defaultLatlng != null) {
            // Selected poi and source are set on the pin before the move. Coordinates are tagged
            // wgs84 for transnational params and gcj02 otherwise, and the zoom is read via
            // CommonPoiSelectApollo for "normal_maplevel".
            searchPin?.setSelectedPoi(selectedPoi)
            searchPin?.setPoiSource(poiSource)
            searchPin?.moveToLocation(
                defaultLatlng,
                true,
                CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"),
                true,
                if (poiSelectParam.is_transnational) "wgs84" else "gcj02"
            )
        }
    }


    /**
     * Created in init and used only to record pois confirmed after a drag.
     */
    private var poiBaseApi: IPoiBaseApi? = null
    /**
     * Registered on the bottom card in init, so card slides, state changes and taps arrive here.
     */
    private val destinationLayoutListener: SearchBottomLayout.OnDestinationBottomLayoutListener =
        object : SearchBottomLayout.OnDestinationBottomLayoutListener {
            // Bottom padding follows the card as it slides: cardHeight minus the slide offset
            // minus 6dp. For example, with cardHeight 900, v 300 and 6dp = 18px at density 3, the
            // result is 582; 8dp is the second argument.
            override fun onSlide(v: Float) {
                setMapPadding(
                    cardHeight - v.toInt() - CommonPoiSelectUtil.dip2px(
                        mBottomConfirmCard.context, 6f
                    ),
                    CommonPoiSelectUtil.dip2px(mBottomConfirmCard.context, 8f)
                )
            }

            override fun onStateChange(oldState: Int, transitionState: Int, newState: Int) {
                // Every state change posts animatePadding, which eases the padding toward
                // bestViewPadding.
                postPaddingAnimation()
            }

            override fun onPoiConfirm(rpcPoi: RpcPoi?) {
                // The source is "rec_poi" only when the pin exists and was not dragged; in all
                // other cases it is "drag_map".
                searchView.confirmPoi(
                    addressResult?.reGoResult,
                    selectedPoi,
                    if (searchPin != null && !searchPin!!.isDrag()) "rec_poi" else "drag_map",
                    rpcPoi
                )
                val pageType: Int
                pageType = if (searchPin != null && searchPin!!.isDrag()) {
                    SearchConfirmTrack.getPageTypeConfirm()
                } else SearchConfirmTrack.getPageTypeSearch()
                SearchConfirmTrack.trackDropoffConfirmClick(
                    poiSelectParam, pageType,
                    destinationPoi?.base_info?.poi_id ?: "",
                    destinationPoi?.base_info?.displayname ?: "",
                    rpcPoi?.base_info?.poi_id ?: "",
                    rpcPoi?.base_info?.displayname ?: "",
                    rpcPoi?.searchId ?: ""
                )
                // isDragging is set by onStartDragging and cleared by showPoi and onCreate. While
                // it is true, the confirmed poi is stamped "drag_map" and reported through
                // updatePoiSelect.
                if (isDragging) {
                    rpcPoi?.base_info?.recordType = "drag_map"
                    poiBaseApi?.updatePoiSelect(poiSelectParam, rpcPoi, null)
                }
            }

            override fun onPoiChange(rpcPoi: RpcPoi?) {
                // Tapping a poi identical to the current address result is dropped. Otherwise the
                // pin selects it with source "click_card_list_poi".
                if (LatLngUtil.isCompletedSameRpcpoi(
                        rpcPoi, addressResult?.address
                    )
                ) {
                    PoiSelectUtils.log(
                        LOG_TAG,
                        "onGuideItemClick 点击相同的item，不再处理，直接拦截"
                    )
                    return
                }
                PoiSelectUtils.log(LOG_TAG, "onGuideItemClick poi=" + rpcPoi?.base_info)
                searchPin?.selectPoi(rpcPoi, "click_card_list_poi")
            }
        }
    /**
     * Left and right are 20px; top is 64dp + 20; bottom is the guide card's best-view height +
     * 95dp. For example, at density 3 the top is 192 + 20 = 212.
     */
    val bestViewPadding: Padding
        get() {
            val topPadding: Int = PoiSelectUtils.dpToPx(context, 64f) + PADDING
            val bottomPadding: Int =
                bottomLayout!!.getGuideBestViewCardHeight() + PoiSelectUtils.dpToPx(
                    context, 95f
                )
            return Padding(
                PADDING, topPadding, PADDING, bottomPadding
            )
        }

    // 地址回调通用逻辑
    fun handleAddressResult(result: CommonAddressResult?, from: String) {
        // searchPin is only assigned in initSearchPin, called from init, so the !! here and below
        // holds.
        PoiBaseLog.log(LOG_TAG, "$from:onCommonAddressChanged--isDrag =" + searchPin!!.isDrag() + "--result=" + result)
        // A null result, which cannot come from onFetchAddressFailed because that path always
        // builds one, leaves the card and bubble untouched.
        if (result == null) {
            return
        }
        // The index is the address's position among the recommended destinations, or -1 when it is
        // not one of them.
        SearchConfirmTrack.trackDropoffMove(
            poiSelectParam,
            result.address.base_info.poi_id,
            result.address.base_info.displayname,
            indexOfRecommendDestination(result).toString(),
            result.operation,
            result.absorb,
            result.address.searchId
        )
        // The padding adjustment runs 100 ms later on the UI thread, so it measures the card after
        // showCard below has updated it.
        scheduleMapPadding()
        addressResult = result
        // 支持特殊底卡
        if (TextUtils.isEmpty(result.endBottomCardImage)) {
            bottomLayout?.setBottomCardType(BottomCardType.NORMAL)
        } else {
            bottomLayout?.setBottomCardType(BottomCardType.SPECIAL)
        }
        bottomLayout?.showCard(searchPin!!.isDrag(), result)
        updateDropOffBubble(result.address)
        // After a drag the recommendation map elements are hidden.
        if (searchPin!!.isDrag()) {
            mapElementControl.setVisible(false)
        }
        // The camera is fitted only for absorb "backend" or "none" (case-insensitive); other
        // absorb values leave it where the pin put it.
        if ("backend".equals(result.absorb, ignoreCase = true) || "none".equals(
                result.absorb,
                ignoreCase = true
            )
        ) {
            postBestView("handleAddressResult")
        }
    }

    /**
     * Always hides the current bubble first. A new one appears only when extend_info has
     * dropOffBubbleInfo and the pin supplies a NewCommonBubble.
     */
    private fun updateDropOffBubble(rpcPoi: RpcPoi?) {
        searchPin?.hideBubble(true)
        if (rpcPoi == null || searchPin == null) {
            return
        }
        val rpcPoiExtendInfo: RpcPoiExtendInfo = rpcPoi.extend_info ?: return
        if (rpcPoiExtendInfo.dropOffBubbleInfo == null) {
            return
        }
        val containerText: TagContentAndColor? = rpcPoiExtendInfo.bubbleTopLabel
        val newBubble: NewCommonBubble =
            searchPin!!.getBubble(NewCommonBubble::class.java) as NewCommonBubble?
            ?: return
        val param = BaseBubble.BubbleExtOmegaParam()
        param.pageId = "dropoff_confirm"
        newBubble.setExtOmegaParam(param)
        if (rpcPoi.base_info != null) {
            newBubble.setText(rpcPoi.base_info.displayname)
        }
        if (containerText != null) {
            newBubble.setTopTagText(containerText.content)
            // Text color falls back to white when contentColor cannot be parsed.
            newBubble.setTopTagTextColor(
                parseColorOrDefault(
                    containerText.contentColor,
                    Color.WHITE
                )
            )
            // One background color gives a single-color tag. Two or more pass only the first two
            // colors, and an empty list sets no color.
            if (!CollectionUtil.isEmpty(containerText.backgroundColor)
                && containerText.backgroundColor.size == 1
            ) {
                newBubble.setTopTagColor(
                    intArrayOf(
                        parseColor(
                            containerText.backgroundColor[0]
                        )
                    )
                )
            }
            if (!CollectionUtil.isEmpty(containerText.backgroundColor)
                && containerText.backgroundColor.size >= 2
            ) {
                newBubble.setTopTagColor(
                    intArrayOf(
                        parseColor(
                            containerText.backgroundColor[0]
                        ),
                        parseColor(
                            containerText.backgroundColor[1]
                        )
                    )
                )
            }
            newBubble.setTopTagIconUrl(containerText.icon)
        }
        newBubble.setShowRightArrow(false)
        newBubble.show()
    }

    /**
     * Shared by onLoading and onStartDragging: it disables confirm, hides the bubble and fail
     * view, and shows loading until a success or failure callback clears it.
     */
    private fun showLoadingState() {
        bottomLayout?.setConfirmButtonClickableAndEnable(false)
        searchPin?.hideBubble(true)
        bottomLayout?.setFailShow(false)
        bottomLayout?.setLoadingShow(true)
    }

    /**
     * Slides the card down by its own height over 360 ms; on end, unless showBottomCard was called
     * meanwhile, it is reset to translation 0, normal type and GONE, ready for showBottomCard.
     */
    fun hideBottomCard() {
        isBottomCardHiding = true
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            bottomLayout!!, "translationY", 0f,
            bottomLayout.getConfirmCardHeight().toFloat()
        )
        animator.setDuration(360.toLong())
        animator.setInterpolator(AnimationInterPolatorManager.getInstance().getInterpolator())
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator, isReverse: Boolean) {}
            override fun onAnimationEnd(animation: Animator, isReverse: Boolean) {
                if (isBottomCardHiding) {
                    bottomLayout!!.translationY = 0f
                    bottomLayout!!.resetBottomCardType()
                    bottomLayout!!.visibility = View.GONE
                }
            }
        })
        animator.start()
    }

    override fun getPageId(): Int {
        // Reports 3 while the pin is dragged and 2 otherwise; the confirm tracking branches on the
        // same drag test.
        return if (searchPin != null && searchPin!!.isDrag()) 3 else 2
    }

    override fun beforeDrawMapElements(rpcPoi: RpcPoi?) {
        addressResultListener?.beforeDrawMapElements(rpcPoi)
    }

    override fun getSceneId(): String {
        return "SEARCH_POI_PAGE_ID"
    }

    fun setPosition(position: LatLng) {
        this.position = position
    }

    fun setAddressResultListener(addressResultListener: OnAddressResultListener?) {
        this.addressResultListener = addressResultListener
    }

    /**
     * Clears isDragging so a later confirm is not recorded as a drag.
     */
    fun showPoi(rpcPoi: RpcPoi, from: String?) {
        selectedPoi = rpcPoi
        isDragging = false
        searchPin?.setPoiSource(from)
        searchPin?.setSelectedPoi(rpcPoi)
        searchPin?.moveToLocation(
            LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng),
            true,
            CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"),
            true,
            if (poiSelectParam.is_transnational) "wgs84" else "gcj02"
        )
    }

    /**
     * Jumps the card down by translationOffset, then slides it back to 0 over 360 ms after a 360
     * ms delay. Clearing isBottomCardHiding first stops a pending hide's end handler from
     * resetting the card.
     */
    fun showBottomCard() {
        isBottomCardHiding = false
        bottomLayout?.setTranslationY(translationOffset.toFloat())
        val animator: ObjectAnimator = ObjectAnimator.ofFloat(
            bottomLayout, "translationY", translationOffset.toFloat(), 0f
        )
        animator.setDuration(360.toLong())
        animator.setStartDelay(360.toLong())
        animator.setInterpolator(AnimationInterPolatorManager.getInstance().getInterpolator())
        animator.start()
    }

    /**
     * Each start hides the card; setVisible later brings it back with showBottomCard.
     */
    override fun onStart() {
        super.onStart()
        searchPin?.onPageStart()
        mapElementControl?.reset()
        hideBottomCard()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onCreate() {
        super.onCreate()
        searchPin?.onPageCreate()
        isDragging = false
    }

    /**
     * Success path: clears the loading and fail views, notifies the outer listener first, then
     * updates the page, then decides on the marker line.
     */
    override fun onCommonAddressChanged(result: CommonAddressResult) {
        bottomLayout?.setFailShow(false)
        bottomLayout?.setLoadingShow(false)
        addressResultListener?.onAddressResult(result, "success")
        handleAddressResult(result, "success")
        val rpcPoiBaseInfo: RpcPoiBaseInfo? = result.address?.base_info
        checkAddMarkerLine(rpcPoiBaseInfo)
    }

    /**
     * Always resets map elements first. Bounds are drawn between the result and position only when
     * the pin is not dragged, setPosition was called, and the distance is between 30 and 1000. For
     * example, 500 draws; 20 or 1200 logs and returns.
     */
    fun checkAddMarkerLine(rpcPoiResult: RpcPoiBaseInfo?) {
        mapElementControl?.reset()
        val isDrag = searchPin != null && searchPin!!.isDrag()
        val position = position
        if (isDrag || rpcPoiResult == null || position == null) {
            return
        }
        val markerLatlng = LatLng(rpcPoiResult.lat, rpcPoiResult.lng)
        val distance = LatLngUtil.getDistance(markerLatlng.longitude, markerLatlng.latitude, position.longitude, position.latitude)
        if (distance < MIN_MARKER_DISTANCE || distance > MAX_MARKER_DISTANCE) {
            PoiBaseLog.log(
                LOG_TAG,
                "MapSearchPoiPage checkAddMarkerLine distance enable, distance: "
                        + distance + " bigMarker with recommend marker: " + rpcPoiResult.displayname + " distance enable"
            )
            return
        }
        mapElementControl?.showBounds(markerLatlng, position)
    }

    /**
     * Matches on poi_id. Returns -1 for an empty list, an address without base_info, or no match.
     */
    fun indexOfRecommendDestination(result: CommonAddressResult): Int {
        if (CollectionUtil.isEmpty(result.recommendDestinations)) {
            return -1
        }
        if (result.address?.base_info == null) {
            return -1
        }
        for (rpcPoi in result.recommendDestinations) {
            if (rpcPoi.base_info == null
                || rpcPoi.base_info.poi_id != result.address.base_info.poi_id
            ) {
                continue
            }
            return result.recommendDestinations.indexOf(rpcPoi)
        }
        return -1
    }

    /**
     * Builds a fallback result from the pin coordinate, using the home/company title or the
     * destination title, and 0 for transnational, 1 otherwise. It then runs the normal handling
     * and shows the fail state on top.
     */
    override fun onFetchAddressFailed(latLng: LatLng, op: String) {
        bottomLayout?.setLoadingShow(false)
        val defaultTitle: String = if (searchView.isHomeAndCompany()) {
            context.resources.getString(R.string.poi_one_address_confirm_destination_bubble_end_text)
        } else {
            context.resources.getString(R.string.poi_one_address_select_destination_end_text)
        }
        addressResult = SearchCommonUtil.buildConfirmAddress(
            context, searchPin!!.isDrag(), latLng,
            if (poiSelectParam != null && poiSelectParam.is_transnational) 0 else 1, op, selectedPoi, defaultTitle
        )
        handleAddressResult(addressResult, "onFetchAddressFailed")
        mapElementControl?.reset()
        bottomLayout?.setFailShow(true)
    }

    override fun onCityChanged(commonAddressResult: CommonAddressResult) {}

    override fun onLoading(pinLocation: LatLng, coType: String) {
        showLoadingState()
    }

    override fun onStartDragging() {
        isDragging = true
        showLoadingState()
    }

    override fun setVisible(isVisible: Boolean) {
        // Turns off the zoom tap-center switches, resets padding to zoomLevel, and shows and
        // slides in the card.
        map?.setZoomInTapCenterSwitch(false)
        map?.setZoomOutTapCenterSwitch(false)
        super.setVisible(isVisible)
        setMapPadding(zoomLevel, 0)
        bottomLayout?.setVisibility(View.VISIBLE)
        showBottomCard()
    }

    /**
     * 获取目的地的 poi 对象
     */
    private val destinationPoi: RpcPoi?
        get() {
            val searchTargetAddress: RpcPoiBaseInfo? = poiSelectParam.searchTargetAddress
            if (searchTargetAddress != null) {
                return RpcPoi(searchTargetAddress)
            }
            if (poiSelectParam.hasEndPoi()) {
                return poiSelectParam.endPoiAddressPair.rpcPoi
            }
            return null
        }

    private fun postBestView(from: String) {
        // Posted so the fit happens after the current UI work. doBestView relies on addressResult,
        // which handleAddressResult sets before posting.
        UiThreadHandler.post { doBestView(from) }
    }

    private fun doBestView(from: String) {
        PoiBaseLog.log(LOG_TAG, "doBestView...: $bestViewPadding")
        if (searchPin != null) {
            searchPin!!.showBestView(
                bestViewPadding,
                LatLng(
                    addressResult!!.address.base_info.lat,
                    addressResult!!.address.base_info.lng
                ),
                CommonPoiSelectApollo.getDestinationBestLevelVal("normal_maplevel"),
                from
            )
        }
    }

    private fun scheduleMapPadding() {
        // Runs only when searchView asks for padding adjustment, 100 ms later.
        if (searchView.shouldAdjustMapPadding()) {
            UiThreadHandler.postDelayed({ adjustMapPadding() }, 100)
        }
    }

    /**
     * Skips when the map or its UI settings are missing, the layout is absent, or searchView fixes
     * the padding. Otherwise it stores the measured card height for onSlide to use.
     */
    private fun adjustMapPadding() {
        if (map == null || map.uiSettings == null) {
            return
        }
        if (bottomLayout == null) {
            return
        }
        if (searchView.isMapPaddingFixed()) {
            return
        }
        cardHeight = bottomLayout.getConfirmCardHeight()
        setMapPadding(
            cardHeight - CommonPoiSelectUtil.dip2px(bottomLayout.context, 6f),
            CommonPoiSelectUtil.dip2px(bottomLayout.context, 8f)
        )
    }

    fun postPaddingAnimation() {
        UiThreadHandler.post { animatePadding() }
    }

    /**
     * Eases top and bottom padding from current to best in steps 0..100 over 200 ms, while left
     * and right jump straight to best. For example, bottom 600 → 900 at step 50 gives 750. Nothing
     * runs when the bottoms already match.
     */
    private fun animatePadding() {
        val bestPadding: Padding = bestViewPadding
        if (map == null || map.cameraPosition == null || map.padding == null) {
            return
        }
        val curPadding: Map.MapPadding = map.padding
        if (curPadding != null) {
            if (curPadding.bottom == bestPadding.bottom) return
            val animator = ValueAnimator.ofInt(0, 100)
            animator.setDuration(200.toLong())
            animator.addUpdateListener { valueAnimator ->
                val update = valueAnimator.animatedValue as Int
                val paddingTop: Int = curPadding.top + (bestPadding.top - curPadding.top) * update / 100
                val paddingBottom: Int = curPadding.bottom + (bestPadding.bottom - curPadding.bottom) * update / 100
                map.setPadding(bestPadding.left, paddingTop, bestPadding.right, paddingBottom)
            }
            animator.start()
        }
    }

    /**
     * Called from init; it picks the pin mode by home/company and registers this page as the pin's
     * address listener.
     */
    fun initSearchPin() {
        searchPin = SearchPin(context, map)
        PoiSelectUtils.log(
            LOG_TAG,
            "initSearchPin()--(mSearchPin != null)" + (searchPin != null)
        )
        val mode: String = if (searchView.isHomeAndCompany()) {
            "common_address_confirm_mode"
        } else {
            "destination_confirm_mode"
        }
        searchPin?.setup(poiSelectParam, mode)
        searchPin?.setOnCommonAddressChangeListener(this)
    }

    companion object {
        /**
         * Horizontal best-view padding in pixels, also added to the top padding.
         */
        private const val PADDING = 20

        /**
         * marker's 最大距离  当前标记点到坐标点
         */
        private const val MAX_MARKER_DISTANCE = 1000

        /**
         * marker's 最小距离  当前标记点到坐标点
         */
        private const val MIN_MARKER_DISTANCE = 30
        /**
         * Shared companion value: each instance's init overwrites it with 400dp, and
         * showBottomCard slides from it.
         */
        private var translationOffset = 700
        private const val LOG_TAG: String = "MapSearchPoiPage"
    }

    /**
     * bottomLayout and context must be set before initSearchPin, which uses them; the card
     * receives a clone of the param.
     */
    init {
        bottomLayout = mBottomConfirmCard
        translationOffset = PoiSelectUtils.dpToPx(mBottomConfirmCard.context, 400f)
        context = mBottomConfirmCard.context.applicationContext
        poiBaseApi = PoiBaseApiFactory.create(context)
        mBottomConfirmCard.setOnDestinationBottomLayoutListener(destinationLayoutListener)
        mBottomConfirmCard.setPoiSelectParam(poiSelectParam.clone())
        initSearchPin()
    }
}
