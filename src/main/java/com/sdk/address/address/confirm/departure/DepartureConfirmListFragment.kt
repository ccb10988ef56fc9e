/*
 * Drives a departure-confirm page: a header of city and address inputs sits above two swappable
 * areas, a suggestion list (bottomAddressContainer) and an embedded CityFragment list. In
 * onViewCreated the fragment creates a DepartureAddressPresenter and hands it to the list
 * container, and that presenter calls back through the view interface methods, most of which
 * forward straight to bottomAddressContainer. Header callbacks switch between city mode
 * (showCityContent) and address mode (hideCityContent), and typed address queries are stamped with
 * a session id before being passed to the list. The lateinit views are only set in onViewCreated,
 * so host calls such as setCityAndPointPair or switchMode must come after the view exists.
 * addressSelectedListener and transnationalSwitchListener must be set before that point, because
 * they are copied into the container there.
 */
package com.sdk.address.address.confirm.departure

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.map.mappoiselect.model.DepartureAddress
import com.didi.sdk.util.ToastHelper
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.IHeaderItemListener
import com.sdk.address.R
import com.sdk.address.address.bottom.BottomAddressRvContainer
import com.sdk.address.address.bottom.IBottomAddressPresenter
import com.sdk.address.address.bottom.OnAddressSelectedListener
import com.sdk.address.address.bottom.OnTransnationalSwitchListener
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.presenter.DepartureAddressPresenter
import com.sdk.address.address.view.IAddressCallback
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.sdk.address.address.widget.SweepView
import com.sdk.address.city.view.CityFragment
import com.didi.sdk.util.collection.CollectionUtil
import com.sdk.address.fastframe.ProgressDialogFragmentV2
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.report.feedback.FeedDialogConfig
import com.sdk.address.util.Constent
import com.sdk.address.util.DepartureConfirmTrack
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.VioceAssistantController
import com.sdk.address.widget.DepartureConfirmCityAndAddressItem
import com.sdk.address.widget.SoftkeyboardHeadView
import com.sdk.poibase.IdGenerator
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.PoiSelectPointPair
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.city.RpcCity
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.util.RecSugTrack

import java.util.ArrayList

/**
 * Implements the presenter-facing view contract and the address callback. Several of those
 * callbacks are intentionally empty bodies.
 */
class DepartureConfirmListFragment : Fragment(), IDepartureConfirmAddressView, IAddressCallback {

    companion object {
        /**
         * Bundle key under which onViewCreated expects a Serializable PoiSelectParam. Without it,
         * poiSelectParam stays uninitialized and the first read of it throws.
         */
        const val ARG_POI_SELECT_PARAM = "mPoiSelectParam"
        /**
         * Used as the log tag and also as the tag given to the voice assistant controller.
         */
        const val TAG = "DepartureConfirmFragment"
    }

    /**
     * Host callbacks. onViewReady fires from onViewCreated once the list container is wired, but
     * before the header listeners are attached.
     */
    interface OnDepartureConfirmFragmentListener {
        fun onCancelClicked()
        fun onViewReady()
        fun onBackClicked()
    }

    /**
     * Frame holding the city fragment. Its visibility is always set opposite to
     * bottomAddressContainer, so only one of the two areas shows at a time.
     */
    private lateinit var cityLayout: ViewGroup

    private lateinit var cityFragment: CityFragment

    /**
     * Read once in onViewCreated to configure the list container, so a later reassignment does not
     * reach the container. The map-choose prompt reads it at click time.
     */
    var addressSelectedListener: OnAddressSelectedListener? = null

    var fragmentListener: OnDepartureConfirmFragmentListener? = null

    private lateinit var headerView: DepartureConfirmHeaderView

    lateinit var cityAndAddressItem: DepartureConfirmCityAndAddressItem

    private lateinit var bottomAddressContainer: BottomAddressRvContainer

    private lateinit var addressPresenter: IBottomAddressPresenter

    private lateinit var poiSelectParam: PoiSelectParam<*, *>

    /**
     * Set only when the start POI's srctag is "android_default". A non-null value, together with
     * the station-card flag, makes a header tap open the station dialog instead of edit mode.
     */
    private var departureAddress: DepartureAddress? = null

    /**
     * Assigned in onViewCreated after the header tap listener is registered. That is harmless,
     * because the listener only reads this value when a tap happens.
     */
    private var isPickAirport = false

    /**
     * Last city-search text. It is reported alongside the chosen city when a city is picked.
     */
    private var searchQuery: String? = null

    var transnationalSwitchListener: OnTransnationalSwitchListener? = null

    private var progressDialog: ProgressDialogFragmentV2? = null

    /**
     * Keeps showProgressDialog from calling show twice. Dismissing clears it, including when the
     * dialog is cancelled.
     */
    private var progressDialogShowing = false

    private var keyboardHeadContainer: FrameLayout? = null
    private var softkeyboardHeadView: SoftkeyboardHeadView? = null
    private var voiceAssistantController: VioceAssistantController? = null

    /**
     * Empty until address mode is first entered, then regenerated on every entry. It is copied
     * onto each address query's param.
     */
    private var textSearchSessionId: String = ""

    /**
     * The default is overwritten in onViewCreated from the param's isUseStationCardInConfirmPage.
     */
    private var useStationCardInConfirmPage = true

    /**
     * True when the fragment has no activity, or when the activity is finishing.
     */
    override fun isFragmentDetached(): Boolean =
        activity == null || activity != null && activity!!.isFinishing

    override fun updateAddress(type: Int, searchTargetAddressView: RpcPoiBaseInfo) {}

    /**
     * Only enable and errorMessage reach the list. The loading flag is ignored.
     */
    override fun updateConfirmButton(enable: Boolean, errorMessage: String, loading: Boolean) {
        bottomAddressContainer.showErrorPrompt(enable, errorMessage)
    }

    override fun showAddressLoading(isShow: Boolean, address: String?) {
        bottomAddressContainer.updateWrongReportButton(isShow, address)
    }

    override fun showAddress(errorMessge: String) {}

    override fun setLoadingState(isLoading: Boolean) {}

    override fun setCommonAddress(poi: RpcCommonPoi?) {
        bottomAddressContainer.setCommonAddressPoi(poi)
    }

    override fun showCommonAddress(poi: RpcCommonPoi?) {
        bottomAddressContainer.setCommonPoi(poi)
    }

    /**
     * 展示搜索结果列表
     */
    override fun showRecommendList(showCurLocDesView: Boolean, sug: RpcRecSug?, newSearchKeyword: String?) {
        bottomAddressContainer.updateSugList(showCurLocDesView, sug, newSearchKeyword)
    }

    override fun showSugResult(
        isShow: Boolean,
        trackParameterForChild: RpcRecSug.TrackParameterForChild,
        addresses: ArrayList<RpcPoi>,
        lang: String
    ) {}

    override fun showAddressHint(hint: String?) {
        // The !! means a null hint throws here, so callers must always pass text.
        bottomAddressContainer.showSearchNoResult(hint!!)
    }

    override fun hideRecommendList() {
        bottomAddressContainer.showScenePromptOnly()
    }

    override fun refreshView() {
        bottomAddressContainer.showContentView()
    }

    override fun clearSearchInput() {
        cityAndAddressItem.setAddressViewEditText("")
    }

    override fun setCommonAddressViewShow(isShow: Boolean) {
        bottomAddressContainer.rvHeaderLayout.setCommonAddressViewShow(isShow)
    }

    override fun showTips(tipsInfo: TipsInfo?) {
        bottomAddressContainer.rvHeaderLayout.setAddressSugTips(tipsInfo)
    }

    override fun showTipsBar(tipsInfo: TipsBarInfo?, searchId: String) {
        bottomAddressContainer.setTipsBarInfo(tipsInfo, searchId)
    }

    override fun setDeparturePoi(address: RpcPoi) {
        bottomAddressContainer.onAddressChanged(address)
    }

    override fun setButtonEnabled(enabled: Boolean) {
        bottomAddressContainer.rvHeaderLayout.setTipsLayoutViewShow(enabled)
    }

    override fun hideCityContent() {
        cityLayout.visibility = View.GONE
        bottomAddressContainer.visibility = View.VISIBLE
    }

    /**
     * The message is refreshed even when the dialog is already up, so repeated calls update its
     * text. The dialog is created in onCreateView, so calling this before that point throws and
     * falls into the catch.
     */
    override fun showProgressDialog(message: String, canceledOnTouchOutside: Boolean) {
        try {
            progressDialog!!.setContent(message, canceledOnTouchOutside)
            if (progressDialogShowing) {
                return
            }
            // Shows only when the dialog is not yet added and an activity exists. The flag is set
            // before show, so a re-entrant call returns early.
            if (!progressDialog!!.isAdded && activity != null) {
                progressDialogShowing = true
                progressDialog!!.show(requireActivity().supportFragmentManager, ProgressDialogFragmentV2::class.java.simpleName)
                // The cancel path is routed through dismissProgressDialog so that
                // progressDialogShowing is reset.
                progressDialog!!.setCancelListener { _ -> dismissProgressDialog() }
            }
        } catch (e: Exception) {
            // Reached when show throws, for example after the activity state has been saved. This
            // path shows the dialog without setting progressDialogShowing.
            try {
                // Clear the fragment manager's saved-state flag so the dialog can still be shown
                Class.forName("androidx.fragment.app.FragmentManagerImpl").getDeclaredField("mStateSaved")?.apply {
                    isAccessible = true
                    set(activity?.supportFragmentManager, false)
                }
                progressDialog!!.setContent(message, canceledOnTouchOutside)
                progressDialog!!.show(requireActivity().supportFragmentManager, progressDialog!!.javaClass.simpleName)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun dismissProgressDialog() {
        try {
            // The flag is cleared before dismiss, so even a throwing dismiss leaves a later show
            // possible.
            progressDialogShowing = false
            progressDialog!!.dismiss()
        } catch (ignored: Exception) {
        }
    }

    override fun showToast(information: String) {
        // Messages longer than 20 characters use the long toast. For example, a 25-character
        // message shows long and a 12-character one shows short.
        showToast(information, information.length > 20)
    }

    override fun showToast(information: String, showLong: Boolean) {
        // Skipped when detached, because requireContext would throw.
        if (context != null) {
            if (showLong) {
                ToastHelper.showLongInfo(requireContext(), information)
            } else {
                ToastHelper.showShortInfo(requireContext(), information)
            }
        }
    }

    /**
     * Swaps the suggestion list for the city picker and configures the picker by address type.
     * Types 3 and 4 use product id -1, gathered hot cities and no city list. Every other type uses
     * the param's product id and its city list, when that list is non-empty.
     */
    override fun showCityContent() {
        bottomAddressContainer.visibility = View.GONE
        cityLayout.visibility = View.VISIBLE
        if (poiSelectParam.addressType != 3
            && poiSelectParam.addressType != 4) {
            cityFragment.setProductId(poiSelectParam.productid)
            cityFragment.setGatherHotCity(false)
            if (!CollectionUtil.isEmpty(poiSelectParam.getCities())) {
                // Unchecked cast: the param's city list must really be an ArrayList of RpcCity.
                cityFragment.setCities(@Suppress("UNCHECKED_CAST") (poiSelectParam.getCities() as java.util.ArrayList<com.sdk.poibase.model.city.RpcCity>))
            }
        } else {
            cityFragment.setProductId(-1)
            cityFragment.setGatherHotCity(true)
            cityFragment.setCities(null)
        }

        // Each call replaces the city fragment into its container again. commitAllowingStateLoss
        // lets this run after state is saved, and the isAdded and isDestroyed checks avoid calls
        // on a dead manager.
        if (isAdded) {
            val fragmentManager = requireActivity().supportFragmentManager
            if (!fragmentManager.isDestroyed) {
                val transaction = fragmentManager.beginTransaction()
                transaction.replace(R.id.departure_confirm_city_list, cityFragment).commitAllowingStateLoss()
            }
        }
    }

    /**
     * 展示登录页面
     */
    override fun toLogin() {
        // Delegates the login request to the list header's manager callback.
        bottomAddressContainer.rvHeaderLayout.notifyManagerCallback()
    }

    /**
     * Broadcasts locally that home or company addresses changed, carrying RESULT_OK under "code".
     * Nothing is sent when detached.
     */
    override fun refreshAddressList() {
        if (context != null) {
            val intent = Intent()
            intent.action = "sdk_address_home_and_company_selected_action"
            intent.putExtra("code", Activity.RESULT_OK)
            LocalBroadcastManager.getInstance(requireContext()).sendBroadcast(intent)
            PoiBaseBamaiLog.log(TAG, "setResultBack sendBroadcast homeAndCompany")
        }
    }

    /**
     * The progress dialog is created once per fragment instance and reused across view
     * recreations.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFragmentV2()
        }
        // Inflates with the container's context and no parent attached. A null container makes the
        // !! throw.
        return LayoutInflater.from(container!!.context).inflate(R.layout.departure_confirm_list_fragment, null, false)
    }

    /**
     * Usually a no-op, since onDestroyView has already destroyed the controller and cleared the
     * field.
     */
    override fun onDestroy() {
        super.onDestroy()
        voiceAssistantController?.destroyAssistant()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        voiceAssistantController?.destroyAssistant()
        voiceAssistantController = null
        if (context != null) {
            LocalBroadcastManager.getInstance(requireContext().applicationContext).unregisterReceiver(leftDragReceiver)
        }
        // Reports the recommendation-suggestion tracking once per view, using the track object
        // that onViewCreated created for that view.
        poiSelectParam.recSugTrack.report(poiSelectParam.entrancePageId, poiSelectParam.addressType)
    }

    /**
     * The assistant and the keyboard head bar follow the lifecycle: paused and disabled here,
     * resumed and enabled in onResume.
     */
    override fun onPause() {
        super.onPause()
        voiceAssistantController?.pauseAssistant()

        softkeyboardHeadView?.disable()
    }

    override fun onResume() {
        super.onResume()
        voiceAssistantController?.resumeAssistant()

        softkeyboardHeadView?.enable()

        // Rebinds the list on every resume so rows reflect any changes made while paused.
        bottomAddressContainer.refreshAdapter()
    }

    /**
     * Order matters here: the param must be read first, the presenter must exist before the list
     * container is given it, and the assistant is built before setupSugData so that it receives
     * the head view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            poiSelectParam = it.getSerializable(ARG_POI_SELECT_PARAM) as PoiSelectParam<*, *>
            // A fresh tracker replaces any tracker that came in through the serialized param.
            poiSelectParam.recSugTrack = RecSugTrack.create(DidiAddressApi.shouldUseFragmentStack(poiSelectParam))
        }
        useStationCardInConfirmPage = poiSelectParam.isUseStationCardInConfirmPage

        if (poiSelectParam.startPoiAddressPair != null && poiSelectParam.startPoiAddressPair.rpcPoi != null) {
            val address = poiSelectParam.startPoiAddressPair.rpcPoi
            if (address.isBaseInfoValid() && address.base_info != null
                && "android_default" == address.base_info.srctag) {
                departureAddress = DepartureAddress(poiSelectParam.startPoiAddressPair.rpcPoi,
                    false,
                    address.base_info.displayname)
            }
        }

        addressPresenter = DepartureAddressPresenter(context,
            this,
            poiSelectParam.isGlobalRequest)

        // The activity's hash code, or 0 without an activity, serves as the page key. The same key
        // is passed to setupSugData and used for the city-selecter lookup.
        addressPresenter.setPageType(activity?.hashCode() ?: 0)

        keyboardHeadContainer = view.findViewById(R.id.keyboard_head_view)
        headerView = view.findViewById(R.id.departure_header_view)
        headerView.bindParam(poiSelectParam)
        headerView.setOnStartOnlyHeaderViewListener {
            // Edit mode opens when there is no default departure, station cards are off, or the
            // caller is the airport pickup. Otherwise the station dialog is shown, if an instance
            // exists.
            if (departureAddress == null || !useStationCardInConfirmPage || isPickAirport) {
                switchSearchMode(true)
            } else {
                DepartureStationDialog.getInstance()?.showAndAnimate()
            }
        }

        isPickAirport = ("pick_airport" == poiSelectParam.callerId)
        if (isPickAirport) {
            headerView.setAddressCityEditViewEnableEditAndClick(false)
            headerView.setPickAirportHeader(poiSelectParam.flightNo)
        }

        if (poiSelectParam.isDisableTouchInAddressTextView) {
            headerView.setAddressCityEditViewEnableEditAndClick(false)
        }

        headerView.findViewById<View>(R.id.departure_cancel_button)
            .setOnClickListener {
                DepartureConfirmTrack.trackIndvPickupCancel(poiSelectParam)
                fragmentListener?.onCancelClicked()
            }

        headerView.findViewById<View>(R.id.departure_back_button)
            .setOnClickListener {
                DepartureConfirmTrack.trackMapIndvPickupBack(poiSelectParam)
                fragmentListener?.onBackClicked()
            }

        // Must run after bindParam, because this item is the header's start-point search row.
        cityAndAddressItem = headerView.getStartPoiSearchItem()

        cityLayout = view.findViewById(R.id.departure_confirm_city_list)
        cityFragment = CityFragment()
        cityFragment.setProductId(poiSelectParam.productid)
        cityFragment.setFirstClassCity(poiSelectParam.showAllCity)
        cityFragment.setGatherHotCity(false)
        cityFragment.setShowCityIndexControlView(true)
        // Tracks the picked city's name, or an empty string for null, together with the last city
        // query, then applies the selection.
        cityFragment.setCitySelectedListener { city ->
            DepartureConfirmTrack.trackIndvPickupListCity(poiSelectParam,
                if (city == null) "" else city.name,
                searchQuery)
            applyCitySelection(city)
        }

        // Preselects the current address's city in the picker.
        if (poiSelectParam.currentAddress != null) {
            cityFragment.setCity(poiSelectParam.currentAddress.city)
        }

        bottomAddressContainer = view.findViewById(R.id.departure_bottom_address_list_view)
        bottomAddressContainer.poiSelectType = PoiSelectType.DEPARTURE_CONFIRM
        // The assistant exists only for non-transnational requests. Otherwise softkeyboardHeadView
        // stays null and null is passed to setupSugData.
        if (!poiSelectParam.is_transnational) {
            initVoiceAssistant()
        }

        // Keeps the assistant hidden until address input is reset or cleared.
        stopVoiceAssistant()

        bottomAddressContainer.setupSugData(activity?.hashCode() ?: 0, poiSelectParam, null,
            activity, fragmentManager, softkeyboardHeadView)
        bottomAddressContainer.rvHeaderLayout.hostActivity = activity
        bottomAddressContainer.rvHeaderLayout.addressResultCallback = poiSelectParam.addressResultCallback
        bottomAddressContainer.rvHeaderLayout.setFavoritesShow(poiSelectParam.isShowFavoritesEntrance)
        bottomAddressContainer.favoriteEnable = poiSelectParam.isSupportFavorite
        bottomAddressContainer.setAddressPresenter(addressPresenter)
        bottomAddressContainer.addressSelectedListener = addressSelectedListener
        bottomAddressContainer.setScenePromptClickCallback(scenePromptClickCallback)
        bottomAddressContainer.setOnTransnationalSwitchListener(transnationalSwitchListener)

        fragmentListener?.onViewReady()
        headerView.setPoiSelectHeaderViewListener(headerItemListener)
        headerView.setOnDepartureConfirmTextChangeListener(textChangeListener)

        if (context != null) {
            // Registered on the application context, which is the same context used to unregister
            // it in onDestroyView.
            LocalBroadcastManager.getInstance(requireContext().applicationContext).registerReceiver(leftDragReceiver, IntentFilter("sdk_address_rec_left_drag_action"))
        }
    }

    private val scenePromptClickCallback: PoiSelectScenePromptView.IScenePromptClickCallback = object : PoiSelectScenePromptView.IScenePromptClickCallback {
        override fun onSelectFromMap() {
            // Tapping choose-on-map forwards this fixed marker string through onTextChanged.
            addressSelectedListener?.onTextChanged("top_tab_map_choose_t")
        }

        override fun onRetry() {
            super.onRetry()
        }

        override fun onAddAddress() {
            if (isAdded) {
                SugReportPoiWrapper.showReportDetailWithExtras(activity, poiSelectParam, ReportEntry.DetailPageType.TYPE_ADD_NEW, null, bottomAddressContainer.emptyViewReportNewEntranceParam)
            }
        }
    }

    /**
     * Non-empty header text is forwarded to the host's searchTextCallback with this fragment and
     * the address type. Empty text is dropped.
     */
    private val textChangeListener = DepartureConfirmHeaderView.OnDepartureConfirmTextChangeListener { query ->
        if (!TextUtils.isEmpty(query)) {
            if (poiSelectParam.searchTextCallback != null && activity != null) {
                poiSelectParam.searchTextCallback.onFragmentTextChanged(query, this@DepartureConfirmListFragment, poiSelectParam.addressType)
            }
        }
    }

    private val headerItemListener = object : IHeaderItemListener {

        override fun onSearchCityTextChanged(type: Int, query: String) {
            // The query is remembered so that a later city pick can report it.
            searchQuery = query

            DepartureConfirmTrack.trackIndvPickupQueryCity(poiSelectParam, query)

            // Filtering is skipped until showCityContent has attached the city fragment.
            if (cityFragment.isAdded) {
                cityFragment.filterView(type, query)
            }
        }

        override fun onSearchCityFocusChanged(hasFocus: Boolean, editText: EditText) {
            if (hasFocus && isAdded) {
                PoiSelectUtils.showKeyboard(activity, editText)
            }
        }

        // City mode hides the voice assistant.
        override fun onChangeCityMode() {
            showCityContent()
            stopVoiceAssistant()
        }

        override fun onChangeAddressMode() {
            // Every return to address mode starts a new search session id.
            textSearchSessionId = IdGenerator.generate(null)
            hideCityContent()
            // If the focused address field is empty, the assistant is shown again and feedback is
            // hidden, just as when the text is cleared.
            if (headerView.getCurrentFocusCityAddressItem() != null
                && headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable() != null
                && TextUtils.isEmpty(headerView.getCurrentFocusCityAddressItem().getSearchAddressEditTextErasable().getText())) {
                resetSearchInput()
            }
        }

        override fun onSearchAddressTextChanged(type: Int, param: PoiSelectParam<*, *>, query: String) {
            if (!query.isBlank()) {
                // Marks the first non-blank input for tracking. The tracker may be null.
                param.recSugTrack?.markFirstInput()
            }
            // With empty text, the voice assistant shows and feedback hides. With typed text, the
            // reverse happens, and feedback takes the configured visibility.
            if (TextUtils.isEmpty(query)) {
                softkeyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                voiceAssistantController?.showAssistant()
            } else {
                voiceAssistantController?.hideAssistant()
                softkeyboardHeadView?.setFeedbackContainerVisibility(FeedDialogConfig.layoutVisibility)
            }

            param.textSearchSessionID = textSearchSessionId
            // Each query is sent with the current session id and page number 2, before the list
            // container fetches results.
            param.requestPageNum = 2

            bottomAddressContainer.setAddressType(type, param, query)

            // The query is saved on the fragment's own param, which may be a different object from
            // the param passed in.
            poiSelectParam.query = query
        }
    }

    private val leftDragReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Closes the assistant view when the list is dragged left. Failures are only logged.
            if ("sdk_address_rec_left_drag_action" == intent.action) {
                try {
                    voiceAssistantController?.quitAssistantView()
                } catch (e: Exception) {
                    PoiBaseLog.log("PoiSelectActivity",
                        "recLeftDragBroadcastReceiver e " + (e.message ?: ""))
                }
            }
        }
    }

    /**
     * Host call that updates the header city and the start point. It needs the view to be created.
     */
    fun setCityAndPointPair(city: RpcCity?, poiSelectPointPair: PoiSelectPointPair?) {
        headerView.setCitySelected(city)
        cityAndAddressItem.setPoiSelectPointPairValue(poiSelectPointPair)
    }

    fun setAddressType(type: Int, param: PoiSelectParam<*, *>?, query: String?) {
        bottomAddressContainer.setAddressType(type, param, query)
    }

    /**
     * Maps host states to modes: TWO opens address editing and ONE opens the city picker. Any
     * other value does nothing.
     */
    fun switchMode(state: Int) {
        if (state == Constent.CURRENT_STATE_TWO) {
            switchSearchMode(true)
        } else if (state == Constent.CURRENT_STATE_ONE) {
            switchSearchMode(false)
        }
    }

    /**
     * Both paths turn off map display mode. Leaving edit mode shows the city list, while entering
     * it enables the text watcher and focuses the input.
     */
    private fun switchSearchMode(isEditMode: Boolean) {
        headerView.setMapDisplayMode(false)
        if (!isEditMode) {
            cityAndAddressItem.exitEditMode()
            showCityContent()
        } else {
            cityAndAddressItem.setAddressEditViewEnableEdit(true)
            cityAndAddressItem.setSearchAddressTextWatcher(true)
            cityAndAddressItem.requestEditFocus()
            hideCityContent()
        }
    }

    /**
     * Builds the keyboard head bar and adds it to its container, then creates the controller
     * around it with the list container. Spoken text fills the address field and starts a search
     * right away.
     */
    private fun initVoiceAssistant() {
        val keyboardTopView = SoftkeyboardHeadView(activity)
        softkeyboardHeadView = keyboardTopView

        keyboardTopView.setOnFeedbackCallback {
            // The feedback button opens reporting through the list container.
            bottomAddressContainer.bindReportActivity(activity)
        }
        keyboardHeadContainer?.addView(keyboardTopView)

        val controller = VioceAssistantController(activity, TAG, keyboardTopView)
        voiceAssistantController = controller
        controller.createAssistant(bottomAddressContainer)
        controller.setUserSpeakedListener { speakedText ->
            cityAndAddressItem.setAddressViewEditText(speakedText)
            cityAndAddressItem.startSearch()
        }
        controller.setStatusChangedListener {
            // Status changes show the sweep view on the application context, but only while the
            // fragment is attached.
            if (context != null) {
                SweepView.show(requireContext().applicationContext, intArrayOf(-0x1))
            }
        }

    }

    fun stopVoiceAssistant() {
        voiceAssistantController?.hideAssistant()
    }

    /**
     * Resets to the empty-input state: feedback hidden and the assistant visible.
     */
    fun resetSearchInput() {
        softkeyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
        voiceAssistantController?.showAssistant()
    }

    /**
     * Lets the host trigger the same handling as tapping a POI row.
     */
    fun selectPoi(param: PoiSelectParam<*, *>?, poi: RpcPoi?) {
        addressPresenter.onItemClick(param, poi)
    }

    /**
     * Ignored for a null city or a detached fragment. The injected city selecter is looked up by
     * the activity hash, or 0 without an activity.
     */
    fun applyCitySelection(city: RpcCity?) {
        if (city != null && isAdded) {
            val matcher = DidiAddressCustomInjector.getInstance().getCitySelecter(if (activity == null) 0 else activity.hashCode())
            matcher?.onCitySelected(city)
            // Compared before the header is updated, so the comparison is against the previous
            // city.
            val isSameCity = PoiSelectUtils.isSameCity(city, cityAndAddressItem.getCurrentRpcCity())
            headerView.setCitySelected(city)
            hideCityContent()
            bottomAddressContainer.showScenePromptOnly()
            cityAndAddressItem.setAddressEditViewEnableEdit(true)
            cityAndAddressItem.setSearchAddressTextWatcher(true)
            headerView.refreshAddressState()
            // The address is cleared only when the city actually changed. Picking city B while
            // city A was current resets it, while picking A again keeps the typed address.
            if (!isSameCity) {
                cityAndAddressItem.resetAddress(null, 3)
            }
        }
    }
}
