/*
 * Runs a screen where the user edits an ordered list of route points: a header of editable address
 * items on top, a suggestion list below it, and a city list that replaces the suggestion list
 * while a city is being edited. onViewCreated reads the PoiSelectParam and request code from the
 * arguments, creates the API and presenter, then calls initView to wire everything and registers
 * three local broadcast receivers that onDestroy unregisters. The header and list callbacks write
 * chosen places into the focused header item through setAddressToFocusItem. That method either
 * shows the complete button or submits at once. Submitting filters the pairs with
 * collectValidWayPoints, may run an external verify callback, and then hands a WayPointResult back
 * through setResultBack before popping the navigation stack. viewState records which of the three
 * Constent states the screen last entered.
 */
package com.sdk.address.address.viewstack.waypoint

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.app.navigation.OneNavigation
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.util.KotlinUtils
import com.didi.sdk.util.SPUtils
import com.didi.sdk.util.ToastHelper
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.R
import com.sdk.address.address.AddressResult
import com.sdk.address.address.bottom.BottomAddressRvContainer
import com.sdk.address.address.bottom.IBottomAddressPresenter
import com.sdk.address.address.bottom.OnAddressSelectedListener
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.view.IAddressCallback
import com.sdk.address.address.view.IAddressView
import com.sdk.address.address.viewstack.STBaseFragment
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.didi.sdk.util.ViewUtils
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.sdk.address.address.widget.SweepView
import com.sdk.address.city.view.CityFragment
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.Constent
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.util.VioceAssistantController
import com.sdk.address.waypoint.enetity.WayPointResult
import com.sdk.address.waypointV6.listener.WayPointHeaderListener
import com.sdk.address.waypointV6.presenter.WayPointPresenterV6
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.waypointV6.widget.WayPointAddTipsViewV6
import com.sdk.address.waypointV6.widget.WayPointHeaderViewV6
import com.sdk.address.widget.SoftkeyboardHeadView
import com.sdk.poibase.AddressResultCallback
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLibApolloUtil
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.WayPointDataPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.util.PoiBaseLibCommonUtil
import com.sdk.poibase.util.RecSugTrack

/**
 * Serves as the IAddressView that WayPointPresenterV6 drives, since onViewCreated passes this to
 * the presenter, and also as an IAddressCallback.
 */
class STWayPointFragment : STBaseFragment(), IAddressView, IAddressCallback {

    companion object {
        const val TAG = "STWayPointFragment"

        /**
         * Passed to the destination confirm page in enterPoiConfirmPage; onAddressResult uses it
         * to recognise results that carry a place picked on the map.
         */
        private const val ADDRESS_RESULT_REQUEST_CODE = 11135
        /**
         * Compared in onViewCreated with the request code from the arguments; on a match the
         * focused item is filled with poiSelectParam.query, the text is selected and the keyboard
         * is shown.
         */
        private const val REQUEST_EDIT_MAP = 11180
        /**
         * On a match in onViewCreated, the focused item's text is cleared and the keyboard is
         * shown.
         */
        private const val REQUEST_EDIT_HOME = 11190
        /**
         * In onAddressResult, a result with this code becomes the company address, and its name is
         * taken from the company string resource.
         */
        private const val REQUEST_ADDRESS = 11
        /**
         * In onAddressResult, a result with this code becomes the home address, and its name is
         * taken from the home string resource.
         */
        private const val REQUEST_SCHOOL_ADDRESS = 10
    }

    private lateinit var statusBlankView: View
    private lateinit var wayPointHeaderView: WayPointHeaderViewV6
    private lateinit var buttonComplete: CardView
    private lateinit var bottomAddressContainer: BottomAddressRvContainer
    private lateinit var poiBaseApi: IPoiBaseApi
    /**
     * Assigned from the "ExtraAddressParam" argument in onViewCreated, before initView runs, and
     * read by nearly every method afterwards.
     */
    private lateinit var poiSelectParam: PoiSelectParam<*, *>
    /**
     * Stays null unless showGuideTips runs with the guide-bubble flag set and a context available;
     * dismissGuideTips accepts the null case.
     */
    private var wayPointAddTipsView: WayPointAddTipsViewV6? = null
    /**
     * Holds the first type 2 pair's poi from the last setResultBack call and is reported by
     * reportTrackOnDestroy.
     */
    private var lastEndPoi: RpcPoi? = null
    private lateinit var cityLayout: ViewGroup
    private lateinit var cityFragment: CityFragment
    /**
     * Holds the latest header text and is sent with the city-list click tracking in
     * onCitySelected.
     */
    private var searchKeyword: String? = null
    private var voiceAssistantController: VioceAssistantController? = null
    private lateinit var wayPointPresenter: IBottomAddressPresenter
    /**
     * Stays null until updateSearchRecordView computes it for the first time; later calls reuse
     * the cached value.
     */
    private var searchRecordSwitch: Boolean? = null
    /**
     * Starts at -1 and becomes CURRENT_STATE_ONE in showContentView, CURRENT_STATE_TWO in
     * showCityContent, or CURRENT_STATE_THREE once every header item is filled.
     */
    private var viewState = -1
    /**
     * Because this is a constant true, the hideAssistant branch at the end of onHeaderClick does
     * not run.
     */
    private val canUseVoice = true
    /**
     * Read from the "request_code" argument with a default of -1, and sent back unchanged to the
     * param's addressResultCallback in setResultBack.
     */
    private var requestCode = -1 // 从哪个页面跳转过来时的请求码

    private fun onTipsCloseClicked(view: View?) {
        WayPointTrackV6.trackHalfwayLeadPopupClose()
        dismissGuideTips()
    }

    private val wayPointHeaderListener = object : WayPointHeaderListener {
        // Leaving the address field brings the city list back, so the voice assistant and the
        // keyboard feedback bar are hidden.
        override fun onHeaderBack() {
            showCityContent()
            voiceAssistantController?.hideAssistant()
            keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
        }

        // Brings the suggestion list back. If the focused item's address text is empty, the voice
        // assistant replaces the feedback bar and the method returns early.
        override fun onHeaderClick() {
            hideCityContent()
            if (wayPointHeaderView.currentFocusCityAddressItem != null) {
                val currentCityAddressItem = wayPointHeaderView.currentFocusCityAddressItem
                if (currentCityAddressItem?.searchAddressEditText != null
                    && TextUtils.isEmpty(wayPointHeaderView.currentFocusCityAddressItem!!.searchAddressEditText.text)
                ) {
                    keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                    voiceAssistantController?.showAssistant()
                    return
                }
            }
            if (!canUseVoice) {
                voiceAssistantController?.hideAssistant()
            }
        }

        override fun onHeaderTextChanged(addressType: Int, content: String?) {
            searchKeyword = content
            WayPointTrackV6.trackQueryCityClick(poiSelectParam, content)
            // The city fragment is only attached by the transaction in showCityContent, so text
            // typed before that point is not forwarded to it.
            if (cityFragment.isAdded) {
                cityFragment.filterView(addressType, content)
            }
        }

        // Once every item holds a place, the screen enters state three and the keyboard is hidden.
        // Passing false to refreshCompleteButton means adding a point never submits. Focus then
        // moves to the first empty item.
        override fun onAddWayPoint() {
            PoiBaseBamaiLog.log(TAG, "onWayPointViewDeleted")
            if (wayPointHeaderView.isWayPointFilled()) {
                viewState = Constent.CURRENT_STATE_THREE
                PoiSelectorCommonUtil.hideSoftInput(context, wayPointHeaderView)
            }
            refreshCompleteButton(wayPointHeaderView.isWayPointFilled())
            wayPointHeaderView.setFocusInFirstEmptyItem(false)
        }

        // Removing a point hides the guide bubble and refreshes the button without submitting.
        override fun onDeleteWayPoint() {
            PoiBaseBamaiLog.log(TAG, "onWayPointViewAdd")
            dismissGuideTips()
            refreshCompleteButton(false)
            wayPointHeaderView.setFocusInFirstEmptyItem(false)
        }

        override fun onFocusChanged(isFocused: Boolean, focusedEditText: EditText) {
        }

        // An empty query shows the voice assistant. A non-empty query hides it, shows the feedback
        // bar in the bottom container's current state, informs the param's searchTextCallback and
        // marks the first input for tracking. In both cases the bottom list then switches to this
        // address type and query.
        override fun onPoiSelected(addressType: Int, poiSelectParam: PoiSelectParam<*, *>, query: String?) {
            if (TextUtils.isEmpty(query)) {
                keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                voiceAssistantController?.showAssistant()
            } else {
                voiceAssistantController?.hideAssistant()
                keyboardHeadView?.setFeedbackContainerVisibility(bottomAddressContainer.sugFeedbackState)
            }
            if (query != null && query.isNotEmpty()) {
                dismissGuideTips()
                val searchTextCallback = poiSelectParam.searchTextCallback
                searchTextCallback?.onFragmentTextChanged(query, this@STWayPointFragment, poiSelectParam.addressType)
                val recSugTrack = poiSelectParam.recSugTrack
                recSugTrack?.markFirstInput()
            }
            bottomAddressContainer.setAddressType(addressType, poiSelectParam, query)
        }
    }

    private val addressSelectedListener: OnAddressSelectedListener = object : OnAddressSelectedListener {
        // Builds a cloned param for the map confirm page from the focused item. If that item holds
        // a valid poi, has no city, or has the same city as the start poi, its pair is copied into
        // the end pair. Otherwise, for example when the item's city is city B and the start poi
        // lies in city A, the start is replaced by a type 1 poi built from city B and the original
        // end pair is kept.
        override fun onTextChanged(entranceType: String) {
            val newParam = poiSelectParam.clone()
            newParam.sharePoiCallback = null
            val currentFocusCityAddressItem = wayPointHeaderView.currentFocusCityAddressItem
            if (currentFocusCityAddressItem != null) {
                val dataPair = currentFocusCityAddressItem.dataPair
                val pair = newParam.startPoiAddressPair
                val startRpcPoiBaseInfo = pair?.rpcPoi?.base_info
                val currentCityFromSelectParam = PoiSelectUtils.toRpcCity(startRpcPoiBaseInfo)

                if (dataPair.rpcPoi != null && dataPair.rpcPoi.isValid()
                    || dataPair.rpcCity == null
                    || PoiSelectUtils.isSameCity(dataPair.rpcCity, currentCityFromSelectParam)
                ) {
                    val pointPair = wayPointHeaderView.currentFocusCityAddressItem?.dataPair
                    if (pointPair != null) {
                        val secondPair = PoiSelectPointPair()
                        secondPair.rpcPoi = pointPair.rpcPoi
                        secondPair.rpcCity = pointPair.rpcCity
                        secondPair.addressType = pointPair.addressType
                        val type = secondPair.addressType
                        newParam.endPoiAddressPair = secondPair
                        // An end-type item (type 2) with no poi yet would send an empty end, so
                        // the original end pair of poiSelectParam is used in its place.
                        if (type == 2 && pointPair.rpcPoi == null) {
                            newParam.endPoiAddressPair = poiSelectParam.endPoiAddressPair
                        }
                    }
                } else {
                    val startPair = PoiSelectPointPair()
                    val cityPoi = RpcPoi()
                    cityPoi.base_info = PoiSelectUtils.toRpcPoiBaseInfo(dataPair.rpcCity, context)
                    startPair.rpcPoi = cityPoi
                    startPair.addressType = 1
                    newParam.startPoiAddressPair = startPair
                    newParam.endPoiAddressPair = poiSelectParam.endPoiAddressPair
                }
                newParam.needCheckIntercept = false
                enterPoiConfirmPage(newParam, entranceType)
            }
        }

        // If the poi's extend_info asks for the drop-off confirm page (value 1), the user is sent
        // there with an entrance type that depends on whether the poi came from recommendations.
        // Otherwise the poi is written straight into the focused item.
        override fun onPoiConfirmed(poi: RpcPoi?, isFromRec: Boolean) {
            if (poi?.extend_info != null
                && poi.extend_info.enableEnterConfirmDropOffPage == 1
            ) {
                val param = poiSelectParam.clone()
                param.endPoiAddressPair = PoiSelectPointPair(poi)
                param.searchTargetAddress = null
                param.needCheckIntercept = false
                enterPoiConfirmPage(param, if (isFromRec) "rec_map_choose_t" else "sug_map_choose_t")
            } else {
                voiceAssistantController?.hideAssistant()
                keyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                // Marks the poi's origin before it is stored. The source type becomes POI_FROM_MAP
                // for recommended pois and POI_FROM_ADD_POI_PAGE for the rest.
                poi?.poiFromType = 1
                setAddressToFocusItem(poi, "rec_poi", poi, if (isFromRec) WayPointDataPair.POI_FROM_MAP else WayPointDataPair.POI_FROM_ADD_POI_PAGE)
            }
        }

        override fun onDismiss() {}

        override fun onSelectParam(param: PoiSelectParam<*, *>?) {}

        override fun onPoiSelected(poi: RpcPoi?) {}
    }

    /**
     * Listens for home or company updates sent by other pages. Type 1 sets the home address, type
     * 2 sets the company address, and any other value is ignored. Exceptions, such as a failed
     * cast of the extra, are logged rather than thrown.
     */
    private val companyHomeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && "sdk_address_update_company_address" == intent.action) {
                try {
                    val address = intent.getSerializableExtra("address") as RpcCommonPoi?
                    val type = intent.getIntExtra("type", -1)
                    when (type) {
                        1 -> setHomeAddress(address)
                        2 -> setCompanyAddress(address)
                        else -> {}
                    }
                } catch (e: Exception) {
                    PoiBaseBamaiLog.log(TAG, "updateCompanyAndHomeBroadcastReceiver error: $e")
                }
            }
        }
    }

    /**
     * When a recommendation-list left drag is broadcast, the voice assistant view is closed.
     */
    private val recLeftDragReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && "sdk_address_rec_left_drag_action" == intent.action) {
                try {
                    voiceAssistantController?.quitAssistantView()
                } catch (e: Exception) {
                    PoiBaseBamaiLog.log(TAG, "recLeftDragBroadcastReceiver error: $e")
                }
            }
        }
    }

    /**
     * Lets other pages close this screen through a local broadcast, which pops the navigation
     * stack via finishSelf.
     */
    private val finishSelfReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && "sdk_address_finish_sug_activity" == intent.action) {
                try {
                    PoiBaseBamaiLog.log(TAG, "mFinishSelfReceiver finishSelf")
                    finishSelf()
                } catch (e: Exception) {
                    PoiBaseBamaiLog.log(TAG, "mFinishSelfReceiver error: $e")
                }
            }
        }
    }

    private val scenePromptClickCallback = object : PoiSelectScenePromptView.IScenePromptClickCallback {
        override fun onSelectFromMap() {
            // Map selection from the scene prompt reuses the same confirm-page path as the list,
            // with a fixed entrance type.
            addressSelectedListener.onTextChanged("top_tab_map_choose_t")
        }

        override fun onAddAddress() {
            // Opens the report page in add-new mode, using the extra parameters the bottom
            // container keeps for its empty view.
            SugReportPoiWrapper.showReportDetailWithExtras(
                activity,
                poiSelectParam,
                ReportEntry.DetailPageType.TYPE_ADD_NEW,
                null,
                bottomAddressContainer.emptyViewReportNewEntranceParam,
            )
        }
    }

    /**
     * This one callback is given to the header layout, the bottom container and every confirm-page
     * param, so all of their results arrive in onAddressResult.
     */
    private val addressResultCallback = AddressResultCallback {
        requestCode, resultCode, data -> onAddressResult(requestCode, resultCode, data)
    }

    public override fun needsKeyboardHeadView(): Boolean {
        return true
    }

    /**
     * Returns the adapter position of the focused header item, or 0 when no item has focus.
     */
    override fun getItemCount(): Int {
        val cityAddressItemView = wayPointHeaderView.currentFocusCityAddressItem
        return cityAddressItemView?.adapterPosition ?: 0
    }

    override fun loadContentView(savedInstanceState: Bundle) {
    }

    override fun updateCommonAddress(favoriteList: java.util.ArrayList<RpcPoi>?) {
    }

    override fun showEmptyView(query: String?) {
        bottomAddressContainer.showSearchNoResult(query ?: "")
    }

    override fun onRecSugTrack(isLoadMore: Boolean, trackParamForChild: RpcRecSug.TrackParameterForChild, rpcChildPoiList: java.util.ArrayList<RpcPoi>?, currentCity: String?) {
    }

    override fun onAddressSelected(dialogType: Int, selectedItem: RpcPoi) {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_way_point_select
    }

    /**
     * Mirrors onPageHide. The voice assistant and keyboard bar are resumed, the list is refreshed,
     * and the focus position saved on hide is restored.
     */
    override fun onPrepareData() {
        super.onPrepareData()
        voiceAssistantController?.resumeAssistant()
        keyboardHeadView?.enable()
        bottomAddressContainer.refreshAdapter()
        wayPointHeaderView.restoreFocusPosition()
    }

    override fun onPageHide() {
        super.onPageHide()
        voiceAssistantController?.pauseAssistant()
        keyboardHeadView?.disable()
        wayPointHeaderView.saveFocusPosition()
    }

    override fun toLogin() {
        bottomAddressContainer.rvHeaderLayout.notifyManagerCallback()
    }

    override fun clearSearchInput() {
        val currentCityAddressItem = wayPointHeaderView.currentFocusCityAddressItem
        currentCityAddressItem?.setAddressText("", false)
    }

    override fun showErrorView(isShow: Boolean, msg: String?) {
        bottomAddressContainer.showErrorPrompt(isShow, msg ?: "")
    }

    fun setSugPromptVisible(isShow: Boolean, msg: String?) {
        bottomAddressContainer.showErrorPrompt(isShow, msg ?: "")
    }

    override fun setDestinationMapEntranceVisible(isRefreshing: Boolean) {
        bottomAddressContainer.setMapEntranceEnabled(isRefreshing)
    }

    override fun showEmptyView() {
        bottomAddressContainer.showCustomOrEmpty()
    }

    override fun updatePoi(poi: RpcPoi?) {
        if (poi != null) {
            bottomAddressContainer.onAddressChanged(poi)
        }
    }

    override fun setCompanyAddress(poi: RpcCommonPoi?) {
        bottomAddressContainer.setCommonPoi(poi)
    }

    override fun setHomeAddress(poi: RpcCommonPoi?) {
        bottomAddressContainer.setCommonAddressPoi(poi)
    }

    override fun setTipsLayoutShow(isShow: Boolean) {
        bottomAddressContainer.rvHeaderLayout.setTipsLayoutViewShow(isShow)
    }

    /**
     * Collects each header pair's poi in header order.
     */
    override fun getPoiList(): java.util.ArrayList<RpcPoi> {
        val pois = java.util.ArrayList<RpcPoi>()
        for (pair in wayPointHeaderView.wayPointPairList) {
            pois.add(pair.rpcPoi)
        }
        return pois
    }

    /**
     * Reports attached only when the fragment is not detached or being removed, still has a view,
     * and has a host activity that is not finishing. Every other case counts as detached.
     */
    override fun isFragmentDetached(): Boolean {
        var detached = true
        if (!isDetached && !isRemoving && view != null && activity != null) {
            val hostActivity: Activity? = activity
            if (hostActivity == null || !hostActivity.isFinishing) {
                detached = false
            }
        }
        return detached
    }

    /**
     * The city list and the suggestion list are never shown together; showCityContent does the
     * reverse of this method.
     */
    override fun hideCityContent() {
        cityLayout.visibility = View.GONE
        bottomAddressContainer.setVisible(true)
    }

    override fun showTipsBar(tips: TipsBarInfo?, propId: String?) {
        bottomAddressContainer.setTipsBarInfo(tips, propId)
    }

    override fun showSugTips(sugTips: TipsInfo?) {
        bottomAddressContainer.rvHeaderLayout.setAddressSugTips(sugTips)
    }

    override fun showPoiList(saveToHistory: Boolean, recSug: RpcRecSug?, currentCity: String?) {
        bottomAddressContainer.updateSugList(saveToHistory, recSug, currentCity)
    }

    fun onPanelStateChanged(visible: Boolean, isLoadingCity: Boolean) {
    }

    override fun setCommonAddressViewShow(isShow: Boolean) {
        bottomAddressContainer.rvHeaderLayout.setCommonAddressViewShow(isShow)
    }

    /**
     * Address types 3 and 4 show the gathered hot-city list with no product and no city list.
     * Other types use the param's product id and cities. When the param has no cities, an empty
     * city field triggers a filter with the focused item's address type and an empty query, while
     * a non-empty field has its text cleared.
     */
    override fun showCityContent() {
        dismissGuideTips()
        viewState = Constent.CURRENT_STATE_TWO
        bottomAddressContainer.setVisible(false)
        cityLayout.visibility = View.VISIBLE
        if (poiSelectParam.addressType == 3 || poiSelectParam.addressType == 4) {
            cityFragment.setProductId(-1)
            cityFragment.setGatherHotCity(true)
            cityFragment.setCities(null)
        } else {
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setGatherHotCity(false)
            if (!CollectionUtil.isEmpty(poiSelectParam.cities)) {
                @Suppress("UNCHECKED_CAST")
                cityFragment.setCities(poiSelectParam.cities as java.util.ArrayList<RpcCity>)
            } else {
                val currentCityAddressItem = wayPointHeaderView.currentFocusCityAddressItem
                if ((currentCityAddressItem?.searchCityEditText?.text).toString().isEmpty()) {
                    val currentCityAddressItem1 = wayPointHeaderView.currentFocusCityAddressItem
                    var type = 0
                    if (currentCityAddressItem1?.dataPair != null) {
                        type = currentCityAddressItem1.dataPair.addressType
                    }
                    cityFragment.filterView(type, "")
                } else {
                    val currentCityAddressItem1 = wayPointHeaderView.currentFocusCityAddressItem
                    currentCityAddressItem1?.searchCityEditText?.setText("")
                }
            }
        }
        // The replace is skipped once the child fragment manager is destroyed.
        // commitAllowingStateLoss lets it commit even after the state has been saved.
        val fragmentManager = childFragmentManager
        if (fragmentManager.isDestroyed) {
            return
        }
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.way_point_layout_city_list, cityFragment).commitAllowingStateLoss()
    }

    override fun showContentView() {
        viewState = Constent.CURRENT_STATE_ONE
        bottomAddressContainer.showContentView()
    }

    override fun showProgressView() {
        bottomAddressContainer.showScenePromptOnly()
    }

    override fun onCityChanged(cityInfo: RpcCity) {
    }

    fun onDeleteClickNone(type: Int) {
    }

    private fun onBackClicked(v: View?) {
        PoiBaseBamaiLog.log(TAG, "click back finish()")
        WayPointTrackV6.trackMapBackClick(poiSelectParam)
        finishSelf()
    }

    /**
     * Quick repeated taps are dropped, so only one submission starts per burst.
     */
    private fun onCompleteClicked(v: View?) {
        if (PoiSelectorCommonUtil.isFastClick()) {
            return
        }
        submitWayPoints()
    }

    /**
     * A null city is tracked with an empty name and leaves the item's city unchanged. In both
     * cases focus returns to the address field.
     */
    private fun onCitySelected(selectedCity: RpcCity?) {
        val selectCityName = if (selectedCity == null) "" else selectedCity.name
        WayPointTrackV6.trackCityListClick(poiSelectParam, selectCityName, searchKeyword)
        if (selectedCity != null) {
            wayPointHeaderView.currentFocusCityAddressItem?.setRpcCity(selectedCity, true)
        }
        wayPointHeaderView.currentFocusCityAddressItem?.requestAddressFocus()
    }

    /**
     * Recognised speech is written into the header as typed text; a null result is ignored.
     */
    private fun applyVoiceText(content: String?) {
        if (content == null) {
            return
        }
        wayPointHeaderView.updateItemState(content, true)
    }

    /**
     * Called whenever the voice assistant reports a status change.
     */
    private fun resetSweepView() {
        val ctx = context
        if (ctx != null) {
            SweepView.show(ctx.applicationContext, intArrayOf(-0x1))
        }
    }

    /**
     * Needs poiSelectParam and wayPointPresenter to be set first, because both are handed to the
     * bottom container here. The setupSugData key is this.hashCode(), the same key onDestroy
     * releases. The voice assistant is built only for non-transnational requests. The method ends
     * with the complete button hidden and submission off, the tips layout hidden, and the guide
     * bubble added if enabled.
     */
    private fun initView(rootView: View) {
        statusBlankView = rootView.findViewById(R.id.st_fragment_status_blank)
        // Grows the blank view by the status bar height in place, so the content starts below the
        // status bar; the height grows again each time this line runs.
        statusBlankView.layoutParams.height += ViewUtils.getStatusBarHeight(context)
        val wayPointBackView = rootView.findViewById<View>(R.id.way_point_back_view)
        wayPointBackView.setOnClickListener { v: View -> onBackClicked(v) }
        buttonComplete = rootView.findViewById(R.id.way_point_complete_view)
        buttonComplete.setOnClickListener { v: View -> onCompleteClicked(v) }
        wayPointHeaderView = rootView.findViewById(R.id.way_point_header_view_title)!!
        bottomAddressContainer = rootView.findViewById(R.id.way_point_bottom_address_list_view)!!
        bottomAddressContainer.poiSelectType = PoiSelectType.WAY_POINT
        bottomAddressContainer.setupSugData(
            this.hashCode(),
            poiSelectParam,
            null,
            activity,
            childFragmentManager,
            keyboardHeadView
        )
        bottomAddressContainer.rvHeaderLayout.updateCommonAddressViews()
        bottomAddressContainer.rvHeaderLayout.refreshHomeAndCompanyMore()
        bottomAddressContainer.rvHeaderLayout.hostActivity = activity
        bottomAddressContainer.rvHeaderLayout.addressResultCallback = addressResultCallback
        bottomAddressContainer.rvHeaderLayout.setFavoritesShow(poiSelectParam.isShowFavoritesEntrance)
        bottomAddressContainer.favoriteEnable = poiSelectParam.isSupportFavorite
        bottomAddressContainer.setAddressPresenter(wayPointPresenter)
        bottomAddressContainer.addressSelectedListener = addressSelectedListener
        bottomAddressContainer.addressResultCallback = addressResultCallback
        bottomAddressContainer.setScenePromptClickCallback(scenePromptClickCallback)
        if (!poiSelectParam.is_transnational) {
            initVoiceAssistant()
        }
        wayPointHeaderView.setPoiSelectHeaderViewListener(wayPointHeaderListener)
        cityLayout = rootView.findViewById(R.id.way_point_layout_city_list)
        cityFragment = CityFragment()
        cityFragment.setNeedDisplayCityTopTab(poiSelectParam.isNeedEnableClickCityTopTab)
        cityFragment.setProductId(poiSelectParam.productid)
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity)
        cityFragment.setGatherHotCity(false)
        cityFragment.setShowCityIndexControlView(poiSelectParam.isShowCityIndexControlView)
        cityFragment.setCitySelectedListener { selectedCity: RpcCity? -> onCitySelected(selectedCity) }
        val currentAddress = poiSelectParam.currentAddress
        if (currentAddress != null) {
            cityFragment.setCity(currentAddress.getCity())
        }
        wayPointHeaderView.setPoiSelectParam(poiSelectParam)
        refreshCompleteButton(false)
        setTipsLayoutShow(false)
        showGuideTips(rootView)
    }

    /**
     * Always shows the suggestion list and refreshes the header tips. When the complete button
     * applies, it is shown and the add button is enabled. Otherwise both are hidden and, if submit
     * is true, the points are submitted at once without a tap.
     */
    private fun refreshCompleteButton(submit: Boolean) {
        bottomAddressContainer.setVisible(true)
        wayPointHeaderView.updateAddTips()
        if (shouldShowCompleteButton()) {
            buttonComplete.visibility = View.VISIBLE
            wayPointHeaderView.updateAddButton(true)
            wayPointHeaderView.setCompleteBtnShowed(true)
        } else {
            buttonComplete.visibility = View.GONE
            wayPointHeaderView.updateAddButton(false)
            wayPointHeaderView.setCompleteBtnShowed(false)
            if (submit) {
                submitWayPoints()
            }
        }
    }

    /**
     * Always false under restrainWaypointAction. Otherwise it is true when the param came in with
     * more than one pair, when the header now holds more than one pair, or when the header
     * remembers the button was already shown. For example, a param list of size 1 whose header
     * grows to 2 after an add gives true.
     */
    private fun shouldShowCompleteButton(): Boolean {
        if (poiSelectParam.restrainWaypointAction) {
            return false
        }
        val waypoints = poiSelectParam.wayPointDataPairList
        return if (waypoints != null && waypoints.size > 1) {
            true
        } else wayPointHeaderView.wayPointPairList.size > 1 || wayPointHeaderView.getCompleteBtnShowed()
    }

    /**
     * Stops if the focused item rejects its input. With no valid pair, a toast asks for the end
     * point and the empty attempt is still tracked. Otherwise verification runs as a
     * complete-button submission.
     */
    private fun submitWayPoints() {
        val currentItem = wayPointHeaderView.currentFocusCityAddressItem
        if (currentItem != null && !currentItem.validateAddressInput()) {
            return
        }
        val pairs = collectValidWayPoints(
            wayPointHeaderView
                .wayPointPairList
        )
        if (pairs == null || pairs.isEmpty()) {
            if (context != null) {
                ToastHelper.showShortInfo(
                    context,
                    getString(R.string.way_point_toast_input_place_end)
                )
            }
            WayPointTrackV6.trackHalfwayFinish(pairs, poiSelectParam)
            return
        }
        verifyWaypoints(true, pairs)
    }

    /**
     * Ignored while the fragment counts as detached, when no data is returned, or when the result
     * is not RESULT_OK.
     */
    private fun onAddressResult(requestCode: Int, resultCode: Int, data: Intent?) {
        PoiBaseBamaiLog.log(TAG, "onResult() requestCode== $requestCode resultCode== $resultCode")
        if (isFragmentDetached()) {
            return
        }
        if (data == null || Activity.RESULT_OK != resultCode) {
            return
        }
        // A map result carries the picked place, a confirmed poi and an operation string, and all
        // of them go to the focused item with an empty source type.
        if (ADDRESS_RESULT_REQUEST_CODE == requestCode) {
            // 地图地址选择完毕
            val mapSelectedAddress =
                data.getSerializableExtra("ExtraUniverseAddress") as RpcPoi?
            val rpcPoi =
                data.getSerializableExtra("poi_destination_confirm_map_select_address") as RpcPoi?
            val operation = data.getStringExtra("ExtraOperation")
            setAddressToFocusItem(mapSelectedAddress, operation, rpcPoi, "")
        } else {
            val addressResult =
                data.getSerializableExtra("ExtraAddressResult") as AddressResult?
            if (REQUEST_ADDRESS == requestCode) {
                val companyCommonPoi =
                    AddressConvertUtil.rpcPoiToCommonPoi(addressResult?.address)
                companyCommonPoi.name = KotlinUtils.getApplicationContext()?.getString(R.string.poi_one_address_company)
                setCompanyAddress(companyCommonPoi)
            } else if (REQUEST_SCHOOL_ADDRESS == requestCode) {
                val homeCommonPoi =
                    AddressConvertUtil.rpcPoiToCommonPoi(addressResult?.address)
                homeCommonPoi.name = KotlinUtils.getApplicationContext().getString(R.string.poi_one_address_home)
                setHomeAddress(homeCommonPoi)
            }
        }
    }

    /**
     * Stores the place in the focused item, then chooses the next step. If some item is still
     * empty, focus moves to it. If all are filled and there are stops or the button applies, the
     * screen enters state three and refreshCompleteButton may submit. If all are filled but
     * neither holds, the address type is 2 and valid pairs exist, the result is verified and
     * returned directly.
     */
    private fun setAddressToFocusItem(
        selectParam: RpcPoi?,
        operation: String?,
        address: RpcPoi?,
        sourceType: String?
    ) {
        val currentItem = wayPointHeaderView.currentFocusCityAddressItem
        currentItem?.setRpcPoi(selectParam, operation, address)
        currentItem?.setSourceType(sourceType)
        PoiBaseBamaiLog.log(TAG, "setAddressToFocusItem() address== $address")
        if (wayPointHeaderView.isWayPointFilled()) {
            if (wayPointHeaderView.hasWayPoint() || shouldShowCompleteButton()) {
                viewState = Constent.CURRENT_STATE_THREE
                currentItem?.searchAddressEditText?.clearFocus()
                refreshCompleteButton(true)
                PoiSelectorCommonUtil.hideSoftInput(context, wayPointHeaderView)
            } else if (poiSelectParam.addressType == 2) {
                val pairs = collectValidWayPoints(
                    wayPointHeaderView
                        .wayPointPairList
                )
                if (pairs != null) {
                    // This direct path passes false, so no finish tracking is recorded for it.
                    verifyWaypoints(false, pairs)
                }
            }
        } else {
            wayPointHeaderView.setFocusInFirstEmptyItem(false)
        }
    }

    /**
     * Under restrainWaypointAction the given pairs are discarded. The list is rebuilt from the
     * param's type 5 pairs followed by the header's valid pairs. With a verify callback, the
     * result is sent and the screen closed only when verification passes; a failed check leaves
     * the screen open. In both paths finishSelf is skipped while needCheckIntercept is true.
     */
    private fun verifyWaypoints(isCompleteBtnClicked: Boolean, pairs: java.util.ArrayList<WayPointDataPair>) {
        var waypoints = pairs
        val wayPointsCallback = poiSelectParam.waypointsVerifyCallback
        if (poiSelectParam.restrainWaypointAction) {
            waypoints = collectSpecialWayPoints()
            PoiBaseBamaiLog.log(TAG, "verifyWaypoints() waypoints size== " + waypoints.size)
            val newWayPoints = collectValidWayPoints(
                wayPointHeaderView
                    .wayPointPairList
            )
            if (newWayPoints != null) {
                waypoints.addAll(newWayPoints)
            }
        }
        if (wayPointsCallback != null) {
            wayPointsCallback.verify(waypoints) { isPassed ->
                if (isPassed) {
                    setResultBack(waypoints)
                    if (!poiSelectParam.needCheckIntercept) {
                        finishSelf()
                    }
                }
            }
        } else {
            if (isCompleteBtnClicked) {
                WayPointTrackV6.trackHalfwayFinish(waypoints, poiSelectParam)
            }
            setResultBack(waypoints)
            if (!poiSelectParam.needCheckIntercept) {
                finishSelf()
            }
        }
    }

    /**
     * Treats the last pair as the end. Nothing happens without a manager callback or pairs,
     * without a start address, or when the end has no valid poi or is not type 2. For example, a
     * restrained list ending in a type 5 pair returns early. Otherwise the clone takes the start
     * poi's base_info as searchTargetAddress, and the end poi is passed to cancelPoiSelect.
     */
    private fun notifyManagerPoiChanged(waypoints: java.util.ArrayList<WayPointDataPair>) {
        if (poiSelectParam.managerCallback == null || CollectionUtil.isEmpty(waypoints)) {
            return
        }
        val startAddressPair = poiSelectParam.startPoiAddressPair
        val endPoiAddressPair = waypoints[waypoints.size - 1]
        val param = poiSelectParam.clone()
        if (startAddressPair != null && startAddressPair.rpcPoi != null && startAddressPair.rpcPoi.base_info != null) {
            param.searchTargetAddress = startAddressPair.rpcPoi.base_info
        }
        var startAddress = param.searchTargetAddress
        if (startAddress != null
            && (endPoiAddressPair.rpcPoi == null || !endPoiAddressPair.rpcPoi.isValid())
        ) {
            startAddress = null
        }
        if (startAddress == null
            || endPoiAddressPair.addressType != 2
        ) {
            return
        }
        param.addressType = endPoiAddressPair.addressType
        poiBaseApi.cancelPoiSelect(param, endPoiAddressPair.rpcPoi, null)
    }

    /**
     * lastEndPoi becomes the first type 2 pair's poi, or null if there is none. The result always
     * has isChangedEnd set and is sent with this fragment's request code. A local broadcast
     * follows only when broadcasting is enabled, a manager callback exists and the address type is
     * neither 3 nor 4.
     */
    fun setResultBack(waypoints: java.util.ArrayList<WayPointDataPair>) {
        PoiBaseLog.log("STPoiSelectFragment", "setResultBack requestCode:$requestCode")
        var endPoi: RpcPoi? = null
        for (pair in waypoints) {
            if (pair.addressType == 2) {
                endPoi = pair.rpcPoi
                break
            }
        }
        lastEndPoi = endPoi
        val data = Intent()
        val result = WayPointResult()
        result.isChangedEnd = true
        result.results = waypoints
        notifyManagerPoiChanged(waypoints)
        data.putExtra("ExtraWayPointResult", result)
        poiSelectParam.addressResultCallback?.onActivityResult(
            this.requestCode,
            Activity.RESULT_OK, data
        )
        if (poiSelectParam.isSendLocalBroadcast
            && poiSelectParam.managerCallback != null
            && poiSelectParam.addressType != 3
            && poiSelectParam.addressType != 4
        ) {
            val ctx = context
            if (ctx != null) {
                val addressIntent = Intent()
                addressIntent.action = "sdk_address_address_selected_action"
                addressIntent.putExtra("ExtraWayPointResult", result)
                LocalBroadcastManager.getInstance(ctx).sendBroadcast(addressIntent)
                PoiBaseBamaiLog.log(TAG, "setResultBack() sendBroadcast")
            }
        }
        PoiBaseBamaiLog.log(
            TAG,
            "setResultBack() to Car ==" + PoiSelectUtils.joinWayPoints(waypoints)
        )
    }

    /**组装有效的导航点，返回null表示不可提交*/
    private fun collectValidWayPoints(list: java.util.ArrayList<WayPointDataPair>): java.util.ArrayList<WayPointDataPair>? {
        // Example: editable pairs with poi_ids [A, A, B] keep the second A, because it differs
        // from B, and keep B as the end. The first A is dropped because it matches the next pair,
        // giving [A, B]. An editable pair whose own poi_id or next pair's poi_id is null is also
        // dropped.
        val validList: java.util.ArrayList<WayPointDataPair> =
            java.util.ArrayList()
        for (pair in list) {
            if (pair.rpcPoi != null) {
                validList.add(pair)
            }
        }
        if (validList.isEmpty()) {
            // 为空不可提交
            return null
        }
        val listToCommit: java.util.ArrayList<WayPointDataPair> =
            java.util.ArrayList()
        // i is 1-based after the increment, so i < count means the pair is not the last one, and
        // validList[i] is the pair that follows it.
        var count = validList.size
        var i = 0
        for (pair in validList) {
            i++
            if (!pair.isEnableEdit && i < count) {
                // 不允许编辑的节点直接添加
                listToCommit.add(pair)
                continue
            }
            // The last valid pair skips both checks because the end pair is added unconditionally
            // below.
            if (i < count) {
                // 判断当前项与下一项的Id是否相同
                val poiId = pair.rpcPoi?.base_info?.poi_id
                val nextPoiId = validList[i].rpcPoi?.base_info?.poi_id
                // id不同才添加
                if (poiId != null
                    && nextPoiId != null
                    && poiId != nextPoiId
                ) {
                    listToCommit.add(pair)
                }
            }
        }
        // Forces the last valid pair to type 2 on the same object that sits in the header list, so
        // its address type changes there too.
        val endPair = validList[validList.size - 1] // 添加终点
        endPair.addressType = 2
        listToCommit.add(endPair)
        return listToCommit
    }

    /**
     * Keeps the param's initial pairs of type 5, in order, and returns an empty list when there
     * are none; verifyWaypoints puts them ahead of the header's points.
     */
    private fun collectSpecialWayPoints(): java.util.ArrayList<WayPointDataPair> {
        val wayPoints: java.util.ArrayList<WayPointDataPair> = java.util.ArrayList()
        val pairs = poiSelectParam.wayPointDataPairList
        if (pairs != null) {
            for (pair in pairs) {
                if (pair.addressType == 5) {
                    wayPoints.add(pair)
                }
            }
        }
        return wayPoints
    }

    override fun dismissProgressDialog() {
        super<STBaseFragment>.dismissProgressDialog()
    }

    override fun showProgressDialog(tip: String?, cancelable: Boolean) {
        super<STBaseFragment>.showProgressDialog(tip, cancelable)
    }

    override fun showProgressDialog(cancelable: Boolean) {
        super<STBaseFragment>.showProgressDialog(cancelable)
    }

    override fun showToast(msg: String?) {
        super<STBaseFragment>.showToast(msg)
    }

    override fun showToast(msg: String?, longTime: Boolean) {
        super<STBaseFragment>.showToast(msg, longTime)
    }

    fun getPoiSelectParam(): PoiSelectParam<*, *> = poiSelectParam

    /**
     * Closes the screen by popping the shared navigation back stack rather than finishing an
     * activity.
     */
    fun finishSelf() {
        PoiBaseBamaiLog.log(TAG, "finishSelf()")
        OneNavigation.popBackStack()
    }

    /**
     * Tells listeners through a local broadcast that home or company was chosen, with RESULT_OK as
     * the code.
     */
    override fun refreshHomeCompanyView() {
        val ctx = context
        if (ctx != null) {
            val intent = Intent()
            intent.action = "sdk_address_home_and_company_selected_action"
            intent.putExtra("code", Activity.RESULT_OK)
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
            PoiBaseBamaiLog.log(TAG, "notifyUpdateHomeOrCompanyAddress()")
        }
    }

    /**
     * Reports recommendation and suggestion tracking once, then clears it on the param so the same
     * tracker is not reported again.
     */
    private fun reportTrackOnDestroy() {
        var startPoi: RpcPoi? = null
        if (poiSelectParam.hasStartPoi()
        ) {
            startPoi = poiSelectParam.startPoiAddressPair?.rpcPoi
        }
        WayPointTrackV6.trackQuit(poiSelectParam, startPoi, lastEndPoi)
        val recSugTrack = poiSelectParam.recSugTrack
        recSugTrack?.report(poiSelectParam.entrancePageId, poiSelectParam.addressType)
        poiSelectParam.recSugTrack = null
    }

    /**
     * The OCR view is built from getValidPairs. Any earlier controller is destroyed before a new
     * one replaces it. The new controller is attached to the bottom container, recognised speech
     * goes to applyVoiceText, and status changes reset the sweep view.
     */
    private fun initVoiceAssistant() {
        keyboardHeadView?.setOnOCRViewCallback(object : SoftkeyboardHeadView.OnOCRViewCallback {
            override fun createOcrView(): View? {
                return poiSelectParam.iocrEntranceCallback?.createOcrView(
                    getValidPairs(), TAG
                )
            }

            override fun onOcrViewAttached() {
                poiSelectParam.iocrEntranceCallback?.startOcr()
            }
        })
        voiceAssistantController?.destroyAssistant()
        voiceAssistantController = VioceAssistantController(activity, TAG, keyboardHeadView)
        voiceAssistantController!!.createAssistant(bottomAddressContainer)
        voiceAssistantController?.setUserSpeakedListener { recognizedText: String? ->
            applyVoiceText(
                recognizedText
            )
        }
        voiceAssistantController?.setStatusChangedListener { this.resetSweepView() }
    }

    override fun onKeyboardFeedback() {
        bottomAddressContainer.bindReportActivity(activity)
    }

    /**
     * Skipped for address types 1, 3 and 4. The switch is computed once from the time stored under
     * "SEARCH_RECORD_SWITCH" plus the userId, with a default of 0. It is true when that time is
     * not today and history is unsupported. The record view shows only when needRefresh is also
     * true.
     */
    fun updateSearchRecordView(needRefresh: Boolean) {
        if (poiSelectParam.addressType!=1 && poiSelectParam.addressType!=3 && poiSelectParam.addressType!=4) {
            if (searchRecordSwitch == null) {
                val ctx = context
                val recordTime =
                    SPUtils.get(ctx, "SEARCH_RECORD_SWITCH" + poiSelectParam.userId, 0L) as Long
                searchRecordSwitch =
                    (!DateUtils.isToday(recordTime) && !PoiBaseLibCommonUtil.checkSupportHistory(ctx))
            }
            bottomAddressContainer.rvHeaderLayout.setSearchRecordView(needRefresh && searchRecordSwitch != null && searchRecordSwitch!!)
        }
    }

    /**
     * Changes the given param so its result returns through addressResultCallback with
     * ADDRESS_RESULT_REQUEST_CODE, then opens the confirm page.
     */
    fun enterPoiConfirmPage(param: PoiSelectParam<*,*>, entranceType: String?) {
        PoiBaseBamaiLog.log(TAG, "enterPoiConfirmPage() entranceType== $entranceType")
        param.searchTextCallback = null
        param.addressResultCallback = addressResultCallback
        param.isFinishAllSug = true
        DidiAddressApi.startDestinationConfirmActivity(activity, param, ADDRESS_RESULT_REQUEST_CODE, entranceType)
    }

    /**
     * Works like collectValidWayPoints, with differences. Type 2 pairs are skipped, the last pair
     * is kept without an id check, no end pair is appended, and no pair is modified. Returns null
     * when no pair has a poi. Example: [A type 1 editable, B type 2] gives [A], because A's id
     * differs from B's and B is skipped.
     */
    fun getValidPairs(): ArrayList<WayPointDataPair>? {
        val source = wayPointHeaderView.wayPointPairList
        val poiPairs = mutableListOf<WayPointDataPair>()
        val validPairs = ArrayList<WayPointDataPair>()

        for (pair in source) {
            if (pair.rpcPoi != null) {
                poiPairs.add(pair)
            }
        }

        if (poiPairs.isEmpty()) {
            return null
        }

        var index = 0
        for (pair in poiPairs) {
            index++

            if (pair.addressType == 2) continue

            if (!pair.isEnableEdit) {
                validPairs.add(pair)
                continue
            }

            if (index < poiPairs.size) {
                val poiId = pair.rpcPoi?.base_info?.poi_id
                val nextPoiId = poiPairs[index].rpcPoi?.base_info?.poi_id

                if (poiId != null && nextPoiId != null && poiId != nextPoiId) {
                    validPairs.add(pair)
                }
            } else {
                validPairs.add(pair)
            }
        }
        return validPairs
    }

    override fun onDestroy() {
        super.onDestroy()
        reportTrackOnDestroy()
        // Releases the data registered under this.hashCode(), the key initView passed to
        // setupSugData.
        DidiAddressCustomInjector.getInstance().release(this.hashCode())
        val context = context
        if (context != null) {
            // Unregisters on the application context's manager, the same one onViewCreated
            // registered the receivers on.
            LocalBroadcastManager.getInstance(context.applicationContext).unregisterReceiver(companyHomeReceiver)
            LocalBroadcastManager.getInstance(context.applicationContext).unregisterReceiver(finishSelfReceiver)
            LocalBroadcastManager.getInstance(context.applicationContext).unregisterReceiver(recLeftDragReceiver)
        }
        if (voiceAssistantController != null) {
            voiceAssistantController!!.destroyAssistant()
        }
        keyboardHeadView?.release()
    }

    /**
     * Pausing also removes the guide bubble, so it does not come back on resume.
     */
    override fun onPause() {
        super.onPause()
        voiceAssistantController?.pauseAssistant()
        keyboardHeadView?.disable()
        dismissGuideTips()
    }

    override fun onResume() {
        super.onResume()
        voiceAssistantController?.resumeAssistant()
        keyboardHeadView?.enable()
        bottomAddressContainer.refreshAdapter()
    }

    /**
     * When there are no arguments, nothing is initialised and only the receivers are registered. A
     * missing param closes the screen and returns before registration. Favorites are supported
     * only when the param and the remote switch allow them, and the entrance is shown only when
     * favorites are supported. Each view creation gets a new tracker.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val arguments = arguments
        if (arguments != null) {
            val data = arguments.getSerializable("ExtraAddressParam")
            requestCode = arguments.getInt("request_code", -1)
            PoiBaseLog.log("STPoiSelectFragment", "onViewCreated requestCode:$requestCode")
            if (data == null) {
                finishSelf()
                return
            } else {
                poiSelectParam = data as PoiSelectParam<*, *>
                poiSelectParam.isSupportFavorite = (poiSelectParam.isSupportFavorite
                        && PoiBaseLibApolloUtil.isFavoritesEnabled())
                poiSelectParam.isShowFavoritesEntrance = (poiSelectParam.isSupportFavorite
                        && poiSelectParam.isShowFavoritesEntrance)
                poiSelectParam.recSugTrack = (RecSugTrack.create(
                    DidiAddressApi.shouldUseFragmentStack(poiSelectParam)
                ))
            }
            WayPointTrackV6.trackPageShow(poiSelectParam)
            PoiBaseBamaiLog.log(TAG, "onViewCreated() mPoiSelectorParam: $poiSelectParam")

            val wayPoints = poiSelectParam.wayPointDataPairList
            // When no end pair is set, exactly one initial pair exists, it is of type 2, and
            // auto-add is off, that pair's poi and city become the end pair.
            if (poiSelectParam.endPoiAddressPair == null
                && wayPoints != null
                && wayPoints.size == 1
                && !poiSelectParam.isAutoAddWayPoint
            ) {
                val onePair = wayPoints[0]
                if (onePair != null
                    && onePair.addressType == 2
                ) { // 默认第一个点就是终点
                    val pair = PoiSelectPointPair()
                    pair.rpcPoi = onePair.rpcPoi
                    pair.rpcCity = onePair.rpcCity
                    pair.addressType = 2
                    poiSelectParam.endPoiAddressPair = pair
                }
            }

            val searchTargetAddress = poiSelectParam.currentAddress
            // The swap happens only when both fields hold the same instance. If both are null, the
            // check passes and searchTargetAddress stays null.
            if (searchTargetAddress === poiSelectParam.searchTargetAddress) {
                poiSelectParam.searchTargetAddress =
                    poiSelectParam.currentAddress?.clone()
            }
            val ctx = context
            poiBaseApi = PoiBaseApiFactory.create(ctx)
            wayPointPresenter = WayPointPresenterV6(
                poiSelectParam.isGlobalRequest,
                ctx?.applicationContext,
                this
            )

            // Must run after the param, API and presenter are set, because initView hands them to
            // its views.
            initView(view)

            if (requestCode == REQUEST_EDIT_MAP) {
                val currentView = wayPointHeaderView.currentFocusCityAddressItem
                currentView?.setAddressText(poiSelectParam.query, true)
                currentView?.selectAllAddress()
                currentView?.postShowKeyboard()
            }

            if (requestCode == REQUEST_EDIT_HOME) {
                val currentView = wayPointHeaderView.currentFocusCityAddressItem
                currentView?.setAddressText("", true)
                currentView?.postShowKeyboard()
            }
        }

        val context = context
        if (context != null) {
            val broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
            broadcastManager.registerReceiver(companyHomeReceiver, IntentFilter("sdk_address_update_company_address"))
            broadcastManager.registerReceiver(finishSelfReceiver, IntentFilter("sdk_address_finish_sug_activity"))
            broadcastManager.registerReceiver(recLeftDragReceiver, IntentFilter("sdk_address_rec_left_drag_action"))
        }
    }

    override fun setSwitchBtn(hasSearchRecord: Boolean) {
        updateSearchRecordView(hasSearchRecord)
    }

    /**
     * Does nothing unless the param enables the new guide bubble. The bubble is placed below the
     * header inside the select view, its close button tracks the close and dismisses it, and the
     * show is tracked.
     */
    fun showGuideTips(rootView: View) {
        if (!poiSelectParam.isShowWayPointNewGuidebubble) {
            return
        }
        val context = context
        context?.let {
            wayPointAddTipsView = WayPointAddTipsViewV6(it)
        }
        wayPointAddTipsView?.apply {
            val closeBtn = closeView
            closeBtn.setOnClickListener { v: View -> onTipsCloseClicked(v) }
            val params = layoutParams as RelativeLayout.LayoutParams
            params.addRule(RelativeLayout.BELOW, wayPointHeaderView.id)
            layoutParams = params
            val parentView = rootView.findViewById<ViewGroup>(R.id.way_point_poi_select_view)
            parentView.addView(wayPointAddTipsView)
        }
        WayPointTrackV6.trackHalfwayLeadPopupShow()
    }

    /**
     * Can be called repeatedly, because the bubble is removed only while it still has a parent;
     * the bottom container's own guide bubble is dismissed each time.
     */
    private fun dismissGuideTips() {
        wayPointAddTipsView?.apply {
            if (parent != null) {
                val parentView = parent as ViewGroup
                parentView.removeView(wayPointAddTipsView)
            }
        }
        bottomAddressContainer.dismissGuideBubble()
    }
}
