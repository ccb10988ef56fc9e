/*
 * Drives the destination confirmation screen, where a header with city and address fields sits
 * over either a city list panel or a bottom list of suggestions, with a voice assistant alongside.
 * onViewCreated reads the serialized PoiSelectParam and RpcRecSug from the arguments and builds a
 * DestinationAddressPresenter around this fragment. The presenter then calls the view overrides
 * lower down (showPoiList, showTips, showErrorView and the rest), which forward mostly to the
 * bottom container. Header callbacks send typed text to the bottom container in address mode or to
 * the city list filter in city mode, and showCityContent and hideCityContent swap the two panels
 * by visibility. The local broadcast receiver and the assistant follow the view lifecycle, and
 * rec-sug tracking is reported when the view is destroyed.
 */
package com.sdk.address.address.confirm.search

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.util.SPUtils
import com.didi.sdk.util.UiThreadHandler
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.IHeaderItemListener
import com.sdk.address.R
import com.sdk.address.address.bottom.BottomAddressRvContainer
import com.sdk.address.address.bottom.IBottomAddressPresenter
import com.sdk.address.address.bottom.OnAddressSelectedListener
import com.sdk.address.address.bottom.OnTransnationalSwitchListener
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.confirm.search.widget.DestinationConfirmCityAndAddressItem
import com.sdk.address.address.confirm.search.widget.SearchConfirmHeaderView
import com.sdk.address.address.presenter.DestinationAddressPresenter
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.sdk.address.address.widget.SweepView
import com.sdk.address.city.view.CityFragment
import com.sdk.address.fastframe.BaseFragment
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.util.Constent
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.VioceAssistantController
import com.sdk.poibase.IdGenerator
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLibApolloUtil
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.util.PoiBaseLibCommonUtil
import com.sdk.poibase.util.RecSugTrack
import java.util.ArrayList

/**
 * 目的地确认页
 */
class DestinationConfirmFragment : BaseFragment() {

    /**
     * Handles buttons on the prompt view that the bottom container shows; the map choice is passed
     * on as a text-change event carrying a fixed tag, and does nothing if no address listener was
     * set.
     */
    private val scenePromptCallback = object : PoiSelectScenePromptView.IScenePromptClickCallback {
        override fun onSelectFromMap() {
            addressSelectedListener?.onTextChanged("top_tab_map_choose_t")
        }

        override fun onRetry() {
            super.onRetry()
        }

        // Runs only while the fragment is added, because it needs the activity; it passes the
        // container's report-entrance params along.
        override fun onAddAddress() {
            if (isAdded) {
                SugReportPoiWrapper.showReportDetailWithExtras(
                    activity, poiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null,
                    bottomAddressContainer.emptyViewReportNewEntranceParam
                )
            }
        }
    }

    /**
     * The latest city query, sent with the city-selected tracking event so a selection can be tied
     * to the text that filtered the list; it stays null until city text is typed.
     */
    private var lastQuery: String? = null
    /**
     * Created in onViewCreated and created again on every return to address mode, then copied into
     * params on each address text change, so all searches in one address-mode stretch share an id.
     */
    private var textSearchSessionId = ""

    /**
     * Assigned only inside the arguments block of onViewCreated; every method that reads it, and
     * the lateinit views below, depend on that block having run.
     */
    lateinit var poiSelectParam: PoiSelectParam<*, *>
    private lateinit var headerView: SearchConfirmHeaderView
    private lateinit var cityAndAddressItem: DestinationConfirmCityAndAddressItem
    private lateinit var bottomAddressContainer: BottomAddressRvContainer
    private lateinit var addressPresenter: IBottomAddressPresenter
    private lateinit var cityLayout: ViewGroup
    private lateinit var cityFragment: CityFragment
    /**
     * Stays null for transnational requests, since initVoiceAssistant is skipped then, so every
     * use is null-safe.
     */
    private var voiceAssistantController: VioceAssistantController? = null
    private var fragmentListener: OnDestinationConfirmFragmentListener? = null
    private var addressSelectedListener: OnAddressSelectedListener? = null
    /**
     * Caches whether the search-record entry may show: null means not worked out yet, and it is
     * worked out only once a user-info callback is present.
     */
    private var searchRecordEnabled: Boolean? = null
    private var transnationalSwitchListener: OnTransnationalSwitchListener? = null

    /**
     * Attached to the header as the last step of onViewCreated, after every lateinit field it
     * touches has been assigned.
     */
    private val headerItemListener = object : IHeaderItemListener {
        override fun onSearchAddressTextChanged(addressType: Int, params: PoiSelectParam<*, *>, query: String) {
            if (query.isNotBlank()) {
                params.recSugTrack?.markFirstInput()
            }
            // An empty query brings back the assistant and hides the feedback row, and any other
            // text hides the assistant and mirrors the container's sug feedback state; a query of
            // only spaces hides the assistant but, by the check above, does not mark first input.
            if (voiceAssistantController != null) {
                if (TextUtils.isEmpty(query)) {
                    softkeyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                    voiceAssistantController?.showAssistant()
                } else {
                    voiceAssistantController?.hideAssistant()
                    if (softkeyboardHeadView != null) {
                        softkeyboardHeadView!!.setFeedbackContainerVisibility(bottomAddressContainer.sugFeedbackState)
                    }
                }
            }
            // The session id and query are written before setAddressType so the search it starts
            // sees them.
            params.textSearchSessionID = textSearchSessionId
            poiSelectParam.query = query

            bottomAddressContainer.setAddressType(addressType, params, query)
        }

        override fun onChangeCityMode() {
            showCityContent()
            stopVoiceInput()
        }

        override fun onSearchCityFocusChanged(hasFocus: Boolean, view: EditText) {
            if (hasFocus) {
                if (isAdded) {
                    PoiSelectUtils.showKeyboard(activity, view)
                }
            }
        }

        override fun onSearchCityTextChanged(addressType: Int, query: String) {
            lastQuery = query
            DestinationConfirmTrack.trackCitySearch(poiSelectParam, query)
            // The city fragment is attached only by showCityContent, so filtering is skipped until
            // that has happened.
            if (cityFragment.isAdded) {
                cityFragment.filterView(addressType, query)
            }
        }

        override fun onChangeAddressMode() {
            // A fresh id starts a new text-search session for this return to address mode.
            textSearchSessionId = IdGenerator.generate(null)
            hideCityContent()
            if (headerView.currentFocusCityAddressItem != null &&
                headerView.currentFocusCityAddressItem.searchAddressEditTextErasable != null) {
                // With an empty address field the voice assistant is shown again through
                // clearVoiceFeedback.
                if (TextUtils.isEmpty(
                        headerView.currentFocusCityAddressItem.searchAddressEditTextErasable.text
                    )
                ) {
                    clearVoiceFeedback()
                }
            }
        }
    }

    private val recLeftDragReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The filter already limits the action; the check is repeated, and any exception from
            // the assistant is logged rather than thrown out of onReceive.
            if ("sdk_address_rec_left_drag_action" == intent.action) {
                try {
                    voiceAssistantController?.quitAssistantView()
                } catch (e: Exception) {
                    PoiBaseLog.log("PoiSelectActivity", "recLeftDragBroadcastReceiver e ${e.message}")
                }
            }
        }
    }

    /**
     * Callbacks for the host; onInitialized fires once, inside onViewCreated, after the header,
     * city list and bottom container are wired but before the voice assistant is set up.
     */
    interface OnDestinationConfirmFragmentListener {
        /**
         * 地址确认页面点击取消按钮
         */
        fun onCancelClick()

        /**
         * 页面视图初始化时回调
         */
        fun onInitialized()

        /**
         * 地址确认页面点击返回按钮
         */
        fun onBackClick()
    }

    /**
     * false resets the address field and shows the city panel; true makes the field editable, asks
     * for focus 100 ms later and shows the suggestion list.
     */
    private fun toggleAddressEditMode(value: Boolean) {
        if (!value) {
            cityAndAddressItem.resetAddressEditView()
            showCityContent()
        } else {
            cityAndAddressItem.setAddressEditViewEnableEdit(true)
            cityAndAddressItem.setSearchAddressTextWatcher(true)
            UiThreadHandler.postDelayed(
                {
                    // The delayed block may run after the fragment or activity has gone, so
                    // attachment and finishing are checked again before focus is requested.
                    if (!isDetached && !isFragmentDetached() && activity != null) {
                        if (activity?.isFinishing == true) return@postDelayed
                        cityAndAddressItem.requestAddressEditFocus()
                    }
                },
                100
            )
            hideCityContent()
        }
    }

    private fun onCitySelected(rpcCity: RpcCity?) {
        if (rpcCity != null && isAdded) {
            // The injected city selecter is looked up by the activity's hash code, or 0 without an
            // activity, and may be absent.
            val selecter = DidiAddressCustomInjector.getInstance()
                .getCitySelecter(activity?.hashCode() ?: 0)
            selecter?.onCitySelected(rpcCity)
            // The new city is compared with the item's current city before setCitySelected runs;
            // typed text is cleared only when the city really changed, so picking the same city
            // keeps the query.
            val isCityChanged = !(PoiSelectUtils.isSameCity(
                rpcCity,
                cityAndAddressItem.currentRpcCity
            ))
            headerView.setCitySelected(rpcCity)
            hideCityContent()
            bottomAddressContainer.showScenePromptOnly()
            cityAndAddressItem.setAddressEditViewEnableEdit(true)
            cityAndAddressItem.setSearchAddressTextWatcher(true)
            headerView.refreshCityView()
            if (isCityChanged)  {
                cityAndAddressItem.setSearchText(null, 3)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        voiceAssistantController?.destroyAssistant()
    }

    private fun initVoiceAssistant() {
        // Any earlier assistant is destroyed first, so repeated calls never leave two alive.
        voiceAssistantController?.destroyAssistant()
        voiceAssistantController =
            VioceAssistantController(activity, TAG, softkeyboardHeadView).apply {
                createAssistant(bottomAddressContainer)
                // Spoken text is written into the address field, with the cursor moved to its end.
                setUserSpeakedListener { query ->
                    cityAndAddressItem.setAddressViewEditText(query)
                    cityAndAddressItem.moveCursorToEnd()
                }
                setStatusChangedListener {
                    this@DestinationConfirmFragment.context?.let {
                        // 裂纹的颜色,只能为一个色值
                        SweepView.show(
                            it.applicationContext, intArrayOf(Color.WHITE)
                        )
                    }
                }
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A session id exists before any header callback can copy it into params.
        textSearchSessionId = IdGenerator.generate(null)
        arguments?.let {
            // This non-null cast fails if the argument is missing, so the fragment needs
            // POI_SELECT_PARAM_KEY in its arguments.
            poiSelectParam = it.getSerializable(POI_SELECT_PARAM_KEY) as PoiSelectParam<*, *>
            poiSelectParam.requestPageNum = 2
            poiSelectParam.recSugTrack =
                RecSugTrack.create(DidiAddressApi.shouldUseFragmentStack(poiSelectParam))
            // 收藏功能需同时满足入参与Apollo开关
            poiSelectParam.isSupportFavorite = poiSelectParam.isSupportFavorite
                    && PoiBaseLibApolloUtil.isFavoritesEnabled()
            // The entrance needs favorites support, which already needs both the input flag and
            // the switch; for example input true with the switch off leaves both false.
            poiSelectParam.isShowFavoritesEntrance =
                poiSelectParam.isSupportFavorite
                        && poiSelectParam.isShowFavoritesEntrance
            // The rec-sug argument is optional and may be null.
            val rpcRecSugParam = it.getSerializable(RPC_REC_SUG_PARAM_KEY) as RpcRecSug?
            addressPresenter = DestinationAddressPresenter(
                poiSelectParam.isGlobalRequest,
                context?.applicationContext,
                this
            )

            headerView = view.findViewById(R.id.destination_confirm_header_view)
            headerView.bindPoiSelectParam(
                poiSelectParam, arguments?.getString(FIRST_ENTER_OPERATION_PARAM_KEY)
            )
            headerView.setLeftMarkIconVisible(poiSelectParam.isShowSearchLeftMarkIcon)
            headerView.setOnEndOnlyHeaderViewListener {
                toggleAddressEditMode(true)
            }
            headerView.findViewById<View>(R.id.destination_back_button).setOnClickListener {
                DestinationConfirmTrack.trackBackClick(poiSelectParam)
                fragmentListener?.onBackClick()
            }
            headerView.findViewById<View>(R.id.destination_cancel_button).setOnClickListener {
                DestinationConfirmTrack.trackCancelClick(poiSelectParam)
                fragmentListener?.onCancelClick()
            }
            cityAndAddressItem = headerView.endPoiSearchItem
            // mapSelectHint wins, searchHint is the fallback, and if both are empty the item keeps
            // its default hint.
            if (!TextUtils.isEmpty(poiSelectParam.mapSelectHint)) {
                // 设置地图选择按钮的文本值
                cityAndAddressItem.setMapSelectHint(poiSelectParam.mapSelectHint)
            } else if (!TextUtils.isEmpty(poiSelectParam.searchHint)) {
                // 设置地图选择按钮的文本值
                cityAndAddressItem.setMapSelectHint(poiSelectParam.searchHint)
            }

            cityLayout = view.findViewById(R.id.destination_city_list)
            // Created and configured here, but only attached to the layout by showCityContent.
            cityFragment = CityFragment()
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setFirstClassCity(poiSelectParam.showAllCity)
            cityFragment.setGatherHotCity(false)
            cityFragment.setShowCityIndexControlView(true)
            cityFragment.setCitySelectedListener { rpcCity ->
                DestinationConfirmTrack.trackCitySelected(poiSelectParam, rpcCity?.name ?: "", lastQuery)
                onCitySelected(rpcCity)
            }
            if (poiSelectParam.currentAddress != null) {
                cityFragment.setCity(poiSelectParam.currentAddress.city)
            }

            bottomAddressContainer =
                view.findViewById(R.id.destination_bottom_address_list_view)
            bottomAddressContainer.poiSelectType = PoiSelectType.DESTINATION_CONFIRM
            // The container's sug data is keyed by this fragment's hash code.
            bottomAddressContainer.setupSugData(
                hashCode(), poiSelectParam, rpcRecSugParam, activity, fragmentManager,
                softkeyboardHeadView
            )
            bottomAddressContainer.rvHeaderLayout.hostActivity = activity
            bottomAddressContainer.rvHeaderLayout.addressResultCallback =
                poiSelectParam.addressResultCallback
            bottomAddressContainer.rvHeaderLayout.setCommonAddressViewShow(
                !poiSelectParam.hideHomeCompany
            )
            bottomAddressContainer.rvHeaderLayout.updateCommonAddressViews()
            bottomAddressContainer.rvHeaderLayout.setFavoritesShow(poiSelectParam.isShowFavoritesEntrance)

            bottomAddressContainer.favoriteEnable = poiSelectParam.isSupportFavorite
            bottomAddressContainer.setAddressPresenter(addressPresenter)
            // Both listeners are copied into the container at this point, so their setters have to
            // be called before the view is created for the container to receive them.
            bottomAddressContainer.addressSelectedListener = addressSelectedListener
            bottomAddressContainer.setScenePromptClickCallback(scenePromptCallback)
            bottomAddressContainer.setOnTransnationalSwitchListener(transnationalSwitchListener)

            fragmentListener?.onInitialized()

            // The assistant exists only for non-transnational requests, and stopVoiceInput hides
            // it at once, so it appears only when the address field is empty or clearVoiceFeedback
            // runs.
            if (!poiSelectParam.is_transnational) {
                initVoiceAssistant()
            }
            stopVoiceInput()
            headerView.setPoiSelectHeaderViewListener(headerItemListener)

            // 注册一个localBroadCast监听
            if (context != null) {
                // Registered on the application context, the same context onDestroyView uses to
                // unregister.
                LocalBroadcastManager.getInstance(
                    requireContext().applicationContext
                ).registerReceiver(recLeftDragReceiver, IntentFilter("sdk_address_rec_left_drag_action"))
            }
        }
    }

    /**
     * Pauses the assistant and disables the keyboard header view; onResume undoes both.
     */
    override fun onPause() {
        super.onPause()
        if (voiceAssistantController != null) {
            voiceAssistantController!!.pauseAssistant()
        }
        if (softkeyboardHeadView != null) {
            softkeyboardHeadView!!.disable()
        }
    }

    fun stopVoiceInput() {
        voiceAssistantController?.hideAssistant()
    }

    /**
     * Forwards straight to the bottom container, which runs the search for the given type and
     * query.
     */
    fun showSearchResult(addressType: Int, params: PoiSelectParam<*, *>?, query: String?) {
        bottomAddressContainer.setAddressType(addressType, params, query)
    }

    fun applyCityAndPoi(currentSelectedCity: RpcCity?, poiSelectPointPair: PoiSelectPointPair?) {
        headerView.setCitySelected(currentSelectedCity)
        cityAndAddressItem.setPoiSelectPointPairValue(poiSelectPointPair)
    }

    /**
     * Like applyCityAndPoi, but also puts the query text into the address item together with the
     * point pair.
     */
    fun applyCityPairAndText(
        currentSelectedCity: RpcCity?, poiSelectPointPair: PoiSelectPointPair?, query: String?
    ) {
        headerView.setCitySelected(currentSelectedCity)
        cityAndAddressItem.setPoiSelectPointPairAndText(poiSelectPointPair, query)
    }

    fun setAddressSelectedListener(valueListener: OnAddressSelectedListener?) {
        addressSelectedListener = valueListener
    }

    fun setFragmentListener(valueListener: OnDestinationConfirmFragmentListener?) {
        fragmentListener = valueListener
    }

    fun setTransnationalSwitchListener(valueListener: OnTransnationalSwitchListener) {
        transnationalSwitchListener = valueListener
    }

    /**
     * Only the two known states switch modes; any other index is ignored.
     */
    fun onModeChanged(stateIndex: Int) {
        if (stateIndex == Constent.CURRENT_STATE_TWO) {
            toggleAddressEditMode(true)
        } else if (stateIndex == Constent.CURRENT_STATE_ONE) {
            toggleAddressEditMode(false)
        }
    }

    fun updateSearchRecordView(checkSupport: Boolean) {
        // Address types 1, 3 and 4 never update the search-record entry.
        if (poiSelectParam.addressType == 1 ||
            poiSelectParam.addressType == 3 ||
            poiSelectParam.addressType == 4) {
            return
        }
        if (searchRecordEnabled == null) {
            // 按用户记录的时间判断是否展示搜索记录入口
            val ctx = context
            if (poiSelectParam.getUserInfoCallback != null) {
                // The stored value defaults to 0, and DateUtils.isToday(0) is false, so a user
                // with no record gets the entry unless history support is found; a record dated
                // today hides it.
                val value = SPUtils.get(
                    ctx, "SEARCH_RECORD_SWITCH" + poiSelectParam.getUserInfoCallback.uid, 0L
                )
                searchRecordEnabled = (!DateUtils.isToday(
                    value as Long
                ) && !PoiBaseLibCommonUtil.checkSupportHistory(ctx))
            }
        }
        // With no user-info callback the cache stays null, the entry stays hidden, and the check
        // is tried again on the next call.
        bottomAddressContainer.rvHeaderLayout.setSearchRecordView(
            checkSupport && searchRecordEnabled == true
        )
    }

    /**
     * Argument keys the host uses to build this fragment's Bundle.
     */
    companion object {

        const val TAG = "DestinationConfirmFragment"
        /**
         * PoiSelectParam对象
         */
        const val POI_SELECT_PARAM_KEY = "mPoiSelectParam"
        /**
         * RpcRecSug对象
         */
        const val RPC_REC_SUG_PARAM_KEY = "mRpcRecSugParam"
        /**
         * 首次进入时的操作参数
         */
        const val FIRST_ENTER_OPERATION_PARAM_KEY = "mFirstEnterOperationParam"
    }

    override fun onResume() {
        super.onResume()
        if (voiceAssistantController != null) {
            voiceAssistantController!!.resumeAssistant()
        }
        if (softkeyboardHeadView != null) {
            softkeyboardHeadView!!.enable()
        }
        // The bottom list adapter is refreshed on every resume.
        bottomAddressContainer.refreshAdapter()
    }

    /**
     * Unregisters the broadcast receiver and reports rec-sug tracking once for each destroyed
     * view, with the entrance page and address type.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (context != null) {
            LocalBroadcastManager.getInstance(
                requireContext().applicationContext
            ).unregisterReceiver(recLeftDragReceiver)
        }
        val recSugTrack = poiSelectParam.recSugTrack
        recSugTrack?.report(
            poiSelectParam.entrancePageId, poiSelectParam.addressType
        )
    }

    /**
     * Returns the assistant to its idle state: feedback row hidden, assistant shown.
     */
    fun clearVoiceFeedback() {
        softkeyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
        voiceAssistantController?.showAssistant()
    }

    override fun setTipsVisible(isShow: Boolean) {
        bottomAddressContainer.rvHeaderLayout.setTipsLayoutViewShow(isShow)
    }


    fun updateAddressType(addressType: Int) {}

    override fun showSelectedPoi(address: RpcPoi) {
        bottomAddressContainer.onAddressChanged(address)
    }

    override fun setProgressShown(isShow: Boolean) {}

    /**
     * The search id is not used; the container shows its custom view or the empty view.
     */
    override fun showEmptySearchView(searchId: String?) {
        bottomAddressContainer.showCustomOrEmpty()
    }

    fun showRecommendAddresses(
        hideCurrentCity: Boolean, trackParameterForChild: RpcRecSug.TrackParameterForChild,
        addresses: ArrayList<RpcPoi>, lang: String
    ) {}

    fun updateAddress(addressType: Int, address: RpcPoi?) {}

    override fun showPoiList(success: Boolean, recSug: RpcRecSug?, query: String?) {
        bottomAddressContainer.updateSugList(success, recSug, query)
    }

    override fun showCityInfo(rpcCity: RpcCity) {}

    override fun toLogin() {}

    override fun showTips(info: TipsInfo?) {
        bottomAddressContainer.rvHeaderLayout.setAddressSugTips(info)
    }

    override fun showNoNetworkView() {
        bottomAddressContainer.showErrorPrompt(true, getString(R.string.poi_one_address_error_net))
    }

    /**
     * The removed address is not read; the header reloads all common addresses.
     */
    override fun removeCommonPoi(address: RpcCommonPoi?) {
        bottomAddressContainer.rvHeaderLayout.refreshCommonAddresses()
    }

    /**
     * Home goes through setCommonAddressPoi while company, below, goes through setCommonPoi.
     */
    override fun setHomeAddress(address: RpcCommonPoi?) {
        bottomAddressContainer.setCommonAddressPoi(address)
    }

    override fun setCompanyAddress(address: RpcCommonPoi?) {
        bottomAddressContainer.setCommonPoi(address)
    }

    /**
     * Tells other local listeners, through a broadcast with code RESULT_OK, that home or company
     * changed; this is skipped while the fragment has no context.
     */
    override fun onCommonAddressChanged() {
        context?.let {
            val intent = Intent()
            intent.action = "sdk_address_home_and_company_selected_action"
            intent.putExtra("code", Activity.RESULT_OK)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            PoiBaseBamaiLog.log(
                TAG,
                "setResultBack sendBroadcast homeAndCompany"
            )
        }
    }

    override fun showCityContent() {
        bottomAddressContainer.visibility = View.GONE
        cityLayout.visibility = View.VISIBLE
        // Address types 3 and 4 list every city, using product id -1, gathered hot cities and no
        // custom list. Other types filter by product and use the param's cities when that list is
        // non-empty; otherwise the list set earlier is kept.
        if (poiSelectParam.addressType == 3 ||
            poiSelectParam.addressType == 4) {
            cityFragment.setProductId(-1)
            cityFragment.setGatherHotCity(true)
            cityFragment.setCities(null)
        } else {
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setGatherHotCity(false)
            if (!CollectionUtil.isEmpty(poiSelectParam.cities)) {
                cityFragment.setCities(@Suppress("UNCHECKED_CAST") (poiSelectParam.cities as java.util.ArrayList<com.sdk.poibase.model.city.RpcCity>))
            }
        }
        // Panel visibility and city settings are already applied, so the panels swap even when the
        // fragment transaction below is skipped.
        if (!isAdded) {
            return
        }
        val fragmentManager = requireActivity().supportFragmentManager
        if (fragmentManager.isDestroyed) {
            return
        }
        val ft = fragmentManager.beginTransaction()
        // Uses replace so repeated calls keep one city fragment in the container, and
        // commitAllowingStateLoss so it does not throw after state is saved.
        ft.replace(R.id.destination_city_list, cityFragment).commitAllowingStateLoss()
    }

    override fun hideCityContent() {
        cityLayout.visibility = View.GONE
        bottomAddressContainer.setVisible(true)
    }

    /**
     * A search in progress is shown as the scene prompt, with the city panel hidden, rather than a
     * spinner.
     */
    override fun showProgressView() {
        hideCityContent()
        bottomAddressContainer.showScenePromptOnly()
    }

    override fun showContentView() {}

    override fun setSearchRecordSwitchVisible(isMyHotPoint: Boolean) {
        updateSearchRecordView(isMyHotPoint)
    }

    override fun isFragmentDetached(): Boolean {
        // Treated as detached when there is no activity or it is finishing; the delayed focus in
        // toggleAddressEditMode uses this check.
        return activity == null || activity?.isFinishing == true
    }

    override fun showErrorView(show: Boolean, onBackEvent: String?) {
        hideCityContent()
        // A null back event becomes an empty string for the prompt.
        bottomAddressContainer.showErrorPrompt(show, onBackEvent ?: "")
    }

    override fun updateCommonAddress(commonAddressList: ArrayList<RpcPoi>?) {
        // A null list leaves the common addresses already shown as they are.
        if (commonAddressList != null) {
            bottomAddressContainer.setCommonAddressList(commonAddressList)
        }
    }

    override fun setCommonAddressViewShow(show: Boolean) {
        bottomAddressContainer.rvHeaderLayout.setCommonAddressViewShow(show)
    }

    override fun onSearchResult(reuse: Boolean, sessionId: String?) {
        // A null session id is passed on as an empty string.
        val id = sessionId ?: ""
        bottomAddressContainer.updateWrongReportButton(reuse, id)
    }

    override fun showTipsBar(info: TipsBarInfo?, emptyMsg: String?) {
        // When all tips are hidden the right button is dropped from the passed object itself
        // before the bar is set.
        if (poiSelectParam.hideAllTips && info != null) {
            info.right_button = null
        }
        bottomAddressContainer.setTipsBarInfo(info, emptyMsg)
    }

    // 以下是继承自BaseFragment的方法
    //-----------------------------------------------------------------------
    override fun getContentLayoutId(): Int {
        // The layout must contain the header, city list and bottom list ids looked up in
        // onViewCreated.
        return R.layout.destination_confirm_list_fragment
    }
}
