/*
 * Runs an address search page inside a bottom sheet. onCreateView reads an AddressParam and
 * optional start, waypoint and end points from the fragment arguments or, failing that, from the
 * host activity's intent, and stores them in a SearchAddressViewModel. Only after that does it
 * call bindEvent and init, because both read addressParam. Each observer turns a LiveData update
 * into calls on the SearchAddressContainer, such as filling the suggestion list, showing an empty
 * hint or setting the search text. The sheet callback fades the background as the sheet slides and
 * closes the page on collapse, and onDestroy removes the callbacks registered under
 * openAddressKey.
 */
package com.didi.address.search

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProviders
import com.didi.address.R
import com.didi.address.collection.CollectionActivity
import com.didi.address.collection.CollectionManager
import com.didi.address.search.provider.SearchProvider
import com.didi.address.search.result.SearchCallbackProvider
import com.didi.address.search.viewmodel.SearchAddressViewModel
import com.didi.address.search.widget.SearchAddressContainer
import com.didi.address.search.widget.ToggleLayout
import com.didi.address.util.AddressTrack
import com.didi.address.util.PoiSelectUtils
import com.didi.address.util.StatusBarUtils
import com.didi.map.sdk.assistant.ui.keyboard.OnSoftKeyBoardChangeListener
import com.didi.map.sdk.assistant.ui.keyboard.SoftKeyBoardHelper
import com.didi.nav.driving.sdk.base.PageTimeFragment
import com.didi.sdk.util.TextUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sdk.poibase.AddressParam
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.data.storage.PoiBaseLibDataManger
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.search.RpcPoiWithParent
import com.sdk.poibase.util.ParamUtil
import java.io.Serializable

class SearchAddressFragment : PageTimeFragment() {

    /**
     * Fetched on first use and scoped to this fragment's ViewModelStore, so every observer and
     * callback below shares one instance.
     */
    private val viewModel: SearchAddressViewModel by lazy {
        ViewModelProviders.of(this).get(SearchAddressViewModel::class.java)
    }
    private var searchContainer: SearchAddressContainer? = null
    private var bottomSheetBehavior: BottomSheetBehavior<SearchAddressContainer>? = null
    private var alphaAnimator: ObjectAnimator? = null
    /**
     * Keeps fade state across slide events, with 0.8 as the threshold. Worked trace: an offset
     * going 0.9 to 0.75 starts a 150 ms fade from 0.75 to 0, clears canAnimate and sets fading. A
     * next offset of 0.7 does nothing. At 0.85, which is above lastOffset 0.7 while fading, it
     * animates from 0 to 0.85. Later offsets above 0.8 set alpha directly.
     */
    private val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {

        // True after a fade-out has started, until an upward drag back above the threshold fades
        // the background in again.
        private var fading = false
        // Stops the fade-out from restarting on every slide event below the threshold; it is
        // re-armed once the offset is back at or above it.
        private var canAnimate = true
        private var lastOffset = 0f

        // Fades the background out below the threshold and back in when the sheet is dragged up again
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The fragment's root view is null once the view is gone, and then the fade logic is
            // skipped and only lastOffset is updated.
            val rootView = view
            val backgroundLayout = rootView?.findViewById<FrameLayout>(R.id.background_layout)
            if (backgroundLayout != null) {
                if (slideOffset >= SLIDE_ALPHA_THRESHOLD) {
                    canAnimate = true
                    // The fade-in is started only for upward movement, and it returns early, so
                    // lastOffset is set here before leaving.
                    if (fading && slideOffset > lastOffset) {
                        fading = false
                        alphaAnimator = ObjectAnimator.ofFloat(backgroundLayout, "alpha", 0f, slideOffset)
                        alphaAnimator?.apply {
                            duration = ANIMATION_DURATION.toLong()
                            start()
                        }
                        lastOffset = slideOffset
                        return
                    }
                    // Above the threshold, alpha follows the slide offset one to one; the change
                    // is posted to the view's message queue rather than set at once.
                    backgroundLayout.post { backgroundLayout.alpha = slideOffset }
                } else if (canAnimate) {
                    canAnimate = false
                    fading = true
                    alphaAnimator = ObjectAnimator.ofFloat(backgroundLayout, "alpha", slideOffset, 0f)
                    alphaAnimator?.apply {
                        duration = ANIMATION_DURATION.toLong()
                        start()
                    }
                }
            }
            lastOffset = slideOffset
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            when (newState) {
                BottomSheetBehavior.STATE_DRAGGING -> {
                    searchContainer?.hideKeyboard()
                    searchContainer?.dismissToolBarPopup()
                    // In recommendation mode with the list scrolled away from its first item, the
                    // sheet is set back to STATE_EXPANDED.
                    if (viewModel.recEnabled && viewModel.firstVisibleItem != 0) {
                        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                BottomSheetBehavior.STATE_COLLAPSED -> {
                    // An empty query is reported as "rec" and any other as "sug" before the cancel
                    // is tracked and the page is closed.
                    val searchType = if (TextUtil.isEmpty(viewModel.addressParam.query)) "rec" else "sug"
                    AddressTrack.trackSearchCancel(viewModel.addressParam, searchType, 2)
                    finishPage()
                }
            }
        }
    }
    private var keyBoardHelper: SoftKeyBoardHelper? = null

    companion object {
        const val LOG_TAG = "SearchAddressFragment"
        const val FRAGMENT_NAME_KEY = "BUNDLE_KEY_FRAGMENT_NAME"
        /**
         * Compared against BottomSheetBehavior's slideOffset, which runs from 0 when collapsed to
         * 1 when expanded.
         */
        const val SLIDE_ALPHA_THRESHOLD = 0.8
        /**
         * Length in milliseconds of both the fade-out and fade-in animations.
         */
        const val ANIMATION_DURATION = 150

        /**
         * The name key is written into the caller's bundle, and the bundle is attached only when
         * args is non-null. With null args the fragment has no arguments, and onCreateView then
         * falls back to the activity intent.
         */
        fun newInstance(args: Bundle?): Fragment {
            val fragment = SearchAddressFragment()
            args?.apply {
                putString(FRAGMENT_NAME_KEY, SearchAddressFragment::class.java.simpleName)
                fragment.arguments = args
            }
            return fragment
        }
    }

    /**
     * Makes the root view focusable in touch mode and gives it focus, so key events reach the view
     * model's key listener after the soft keyboard hides.
     */
    private fun setOnKeyListener() {
        view?.apply {
            isFocusableInTouchMode = true
            requestFocus()
            this.setOnKeyListener(viewModel.createKeyListener())
        }
    }

    /**
     * Called once from onCreateView, before init. Each observer uses this fragment as lifecycle
     * owner, so updates are delivered only while it is at least started.
     */
    fun bindEvent() {
        observeLoading()
        observeSuggestionState()
        observeSuggestions()
        observeSuggestionsRefresh()
        observeRecSug()
        observeHintIndex()
        observeClosePage()
        observeCurrentAddress()
        observeCollection()
        observePoiInfo()
        observeContainerIndex()
        observeSearchFocus()
        observeFocusState()
        observeText()
        observeSearchReset()
        observeQuery()
        observeLoginRequest()
        PoiBaseBamaiLog.log(LOG_TAG, "bindEvent")
    }

    /**
     * Any loadingDialogLive emission, whatever its value, runs the location permission check and
     * prompt against the host activity.
     */
    fun observeLoginRequest() {
        viewModel.loadingDialogLive.observe(this@SearchAddressFragment) { aBoolean: Boolean? ->
            viewModel.locationPermissionHelper.checkPermissionAndPrompt(activity, true)
        }
    }

    /**
     * Does nothing but log when the fragment manager is null. In activity mode the flag is cleared
     * before finishing, so a later call on the same param takes the back-stack branch. Otherwise
     * the pop is posted through navigationImp and skipped when it is null.
     */
    fun finishPage() {
        val manager = fragmentManager
        if (manager != null) {
            if (viewModel.addressParam.isActivityMode) {
                viewModel.addressParam.isActivityMode = false
                activity?.finish()
                // The slide-out transition is applied only when the host is SearchAddressActivity.
                if (activity is SearchAddressActivity) {
                    activity?.overridePendingTransition(0, R.anim.poi_one_address_bottom_out)
                }
            } else {
                val nav = viewModel.navigationImp
                nav?.postToHandler { this@SearchAddressFragment.popBackStack(manager) }
            }
        }
        PoiBaseBamaiLog.log(LOG_TAG, "finish")
    }

    private fun popBackStack(manager: FragmentManager) {
        manager.popBackStack()
    }

    /**
     * Falls back to an empty string when lastPageId is null.
     */
    override fun getPageName(): String {
        return viewModel.addressParam.lastPageId
            ?: ""
    }

    /**
     * Registered with SearchProvider under openAddressKey in onCreateView, so an external trigger
     * can close this page.
     */
    private fun finishOnCallback() {
        finishPage()
    }

    override fun getPageId(): String = "recommend"

    fun observeClosePage() {
        viewModel.closePageLive.observe(
            this@SearchAddressFragment
        ) { needClose: Boolean? ->
            searchContainer?.hideKeyboard()
            // The keyboard is hidden on every emission, but only true closes the page; the value
            // is expected to be non-null.
            if (needClose!!) {
                finishPage()
            }
        }
    }

    fun observeRecSug() {
        viewModel.recSugLive.observe(
            this@SearchAddressFragment
        ) { rpcRecSug -> onRecSugChanged((rpcRecSug)) }
    }

    /**
     * Refreshes the list from recPois and passes true as the last flag, unlike
     * onSuggestionChanged, which passes false. rpcRecSug must be non-null.
     */
    private fun onRecSugChanged(rpcRecSug: RpcRecSug?) {
        searchContainer?.let {
            it.updateSugList(
                viewModel.freshSearch,
                rpcRecSug!!.getTrackParameterForChild(),
                viewModel.recPois,
                true
            )
        }
    }

    fun observeLoading() {
        viewModel.refreshLive.observe(
            this@SearchAddressFragment
        ) { aBoolean: Boolean? -> onLoadingFinished() }
    }

    private fun onLoadingFinished() {
        searchContainer?.updateListHeaderVisibility()
    }

    fun observeSuggestionState() {
        viewModel.booleanLiveData.observe(
            this@SearchAddressFragment
        ) { aBoolean: Boolean? -> onSuggestionStateChanged((aBoolean)) }
    }

    /**
     * Filters are reset only for a fresh search. Tips are cleared only for an explicit false, so
     * null leaves them as they were.
     */
    private fun onSuggestionStateChanged(aBoolean: Boolean?) {
        searchContainer?.let {
            if (viewModel.freshSearch) {
                it.resetFilterViews()
            }
            it.showLoading()
            if (aBoolean != null && aBoolean == false) {
                it.setAddressSugTips(null)
            }
        }
    }

    fun observeSuggestions() {
        viewModel.objectLiveData.observe(
            this@SearchAddressFragment
        ) { `object` -> onSuggestionChanged(`object`) }
    }

    /**
     * Ignores any value that is not an RpcRecSug. Tips are set only when tips_info is present, so
     * earlier tips stay otherwise. The list shows recPois for a fresh search and searchPois in
     * every other case.
     */
    private fun onSuggestionChanged(`object`: Any?){
        if (`object` is RpcRecSug) {
            searchContainer?.let {
                updateCloudSyncLayout()
                val rpcRecSug = `object`
                it.showListContent()
                it.setHint(rpcRecSug.shadedTextList)
                if (rpcRecSug.tips_info != null) {
                    it.setTipsLayoutViewShow(true)
                    it.setAddressSugTips(rpcRecSug.tips_info)
                }
                it.setLabelData(viewModel.topTabInfo)
                it.setSubQuickEntranceData(rpcRecSug.subTabList)
                it.setQueryRecData(rpcRecSug.queryResult)
                it.updateToolBarData()
                it.updateSugList(
                    viewModel.freshSearch,
                    rpcRecSug.getTrackParameterForChild(),
                    if (viewModel.freshSearch) viewModel.recPois else viewModel.searchPois,
                    false
                )
            }
        }
    }

    /**
     * Needs the fragment view to exist. The toggle is shown only when the previous page is not
     * "favorites" and addressType is 3 or 4, and it starts switched on when homeCompanySwitch
     * equals 1. In every other case it is set to GONE.
     */
    fun updateCloudSyncLayout() {
        val addressType = viewModel.addressParam.addressType
        val loginLayoutView =
            view!!.findViewById<ToggleLayout>(R.id.cloud_sync_layout)
        var visibility = View.GONE
        if ("favorites" != viewModel.addressParam.lastPageId && (3 == addressType || 4 == addressType)) {

            view!!.findViewById<ToggleLayout>(R.id.cloud_sync_layout)
                .bindToggleListener(
                    CollectionManager.getInstance().homeCompanySwitch == 1,
                    ParamUtil.buildPoiSelectParam(viewModel.addressParam)
                )
            view!!.findViewById<ToggleLayout>(R.id.cloud_sync_layout)
                .setStyle("selector")
            visibility = View.VISIBLE
        }
        loginLayoutView.visibility = visibility
    }

    fun observeSuggestionsRefresh() {
        viewModel.hasPoisLive.observe(
            this@SearchAddressFragment
        ) { aBoolean: Boolean? ->
            searchContainer?.refreshHistoryList()
        }
    }

    fun observeHintIndex() {
        viewModel.integerLiveData.observe(
            this@SearchAddressFragment
        ) { hintRes: Int? -> updateListEmptyHint((hintRes)) }
    }

    /**
     * A null resource id is ignored. Otherwise the hint is cleared, labels, sub tabs and toolbar
     * are refreshed, and the empty view is shown. Its second argument is false only for the
     * no-history text.
     */
    private fun updateListEmptyHint(hintRes: Int?) {
        if (null != hintRes) {
            searchContainer?.let {
                it.setHint(ArrayList())
                it.setLabelData(viewModel.topTabInfo)
                it.setSubQuickEntranceData(viewModel.subTabInfo)
                it.updateToolBarData()
                it.showEmptyView(getString(hintRes), hintRes != R.string.address_search_no_history_text)
            }
        }
    }

    fun observeCurrentAddress() {
        viewModel.progressLive.observe(
            this@SearchAddressFragment
        ) { aBoolean: Boolean? -> notifyAddressOptions((aBoolean)) }
    }

    /**
     * The emitted value is not used. The current address's lat, lng and the package name reach
     * managerCallback only when the param, the address, the activity and the callback are all
     * non-null; any null stops quietly.
     */
    private fun notifyAddressOptions(aBoolean: Boolean?) {
        val addressParam = viewModel.addressParam
        if (addressParam != null) {
            val address = addressParam.currentAddress
            if (address != null) {
                val context = activity
                if (context != null) {
                    val callback = viewModel.addressParam.managerCallback
                    if (callback != null) {
                        callback.onAddressSelected(
                            context.applicationContext,
                            address.lat,
                            address.lng,
                            context.packageName
                        )
                    }
                }
            }
        }
    }

    fun observeCollection() {
        viewModel.backPressedLive.observe(
            this@SearchAddressFragment
        ) { aBoolean: Boolean? -> onCollectionAdded((aBoolean)) }
    }

    /**
     * When managerCallback has not handled the address, setting progressLive to true triggers
     * notifyAddressOptions through observeCurrentAddress. Otherwise CollectionActivity is opened
     * with request code 8888, which onActivityResult matches, and manualPageExit pairs with the
     * manualPageEnter there.
     */
    private fun onCollectionAdded(aBoolean: Boolean?){
        if (!viewModel.addressParam.managerCallback.isAddressHandled) {
            viewModel.progressLive.value = true
        } else {
            val intent =
                Intent(context!!.applicationContext, CollectionActivity::class.java)
            viewModel.addressParam?.let{
                // searchMode and addressType are edited on the object returned by clone(). An
                // addressType of 5 is replaced by the view model's pointType before it is sent.
                val addressParam: AddressParam<*, *> = it.clone()
                addressParam.searchMode = 0
                if (addressParam.addressType == 5) {
                    addressParam.addressType = viewModel.pointType
                }
                intent.putExtra("ExtraAddressParam", addressParam)
            }
            startActivityForResult(intent, 8888)
            manualPageExit()
        }
    }

    fun observePoiInfo() {
        viewModel.currentPoiLive.observe(
            this@SearchAddressFragment
        ) { info: RpcPoiBaseInfo? -> searchContainer?.setWayPointInfo(info) }
    }

    /**
     * The waypoint index is expected to be non-null.
     */
    fun observeContainerIndex() {
        viewModel.waypointIndexLive.observe(
            this@SearchAddressFragment
        ) { index: Int? ->
            searchContainer?.selectWayPoint(index!!)
        }
    }

    fun observeSearchFocus() {
        viewModel.focusInputLive.observe(
            this@SearchAddressFragment
        ){ flag: Boolean? -> onFocusSearch(flag) }
    }

    fun observeFocusState() {
        viewModel.scrollStateLive.observe(
            this@SearchAddressFragment
        ) { updated: Boolean? -> resetSearchFocus(updated)}
    }

    /**
     * Any non-null value hides the keyboard, including false.
     */
    private fun resetSearchFocus(updated: Boolean?){
        updated?.let {searchContainer?.hideKeyboard()}
    }

    fun observeText() {
        viewModel.voiceQueryLive.observe(
            this@SearchAddressFragment
        ){ value: String? ->
            searchContainer?.let{
                // The voice query is expected to be non-null.
                it.setText(value!!)
            }
        }
    }

    fun observeQuery() {
        viewModel.clearQueryLive.observe(
            this@SearchAddressFragment
        ) {query ->  onQueryTextCleared(query)}
    }

    /**
     * A null or blank query clears the hint before the search text is set.
     */
    private fun onQueryTextCleared(query: String?) {
        searchContainer?.let {
            if (query.isNullOrBlank()) {
                it.setHint("")
            }
            it.setSearchText(query!!)
        }
    }

    fun observeSearchReset() {
        // Each loadMoreLive emission shows the list content and hides the footer, whatever the
        // value.
        viewModel.loadMoreLive.observe(
            this@SearchAddressFragment
        ) {
            searchContainer?.let {
                it.showListContent()
                it.hideFooterView()
            }
        }
    }

    /**
     * A null flag leaves the input's focusability unchanged.
     */
    private fun onFocusSearch(flag: Boolean?){
        flag?.let { searchContainer?.setSearchAddressFocusable(it) }
    }

    /**
     * Attaching BottomSheetBehavior requires the container to sit in the CoordinatorLayout with a
     * bottom sheet behavior. The window switches to ADJUST_RESIZE here and back to ADJUST_PAN in
     * onDestroyView. A server-supplied hint starts empty and is later filled by setHint in
     * onSuggestionChanged; without it, the local hint is used.
     */
    private fun init(view: View) {
        val card = view.findViewById<CoordinatorLayout>(R.id.container_layout)
        searchContainer = card.findViewById(R.id.address_container)
        searchContainer?.adjustTopMargin()
        searchContainer?.let{
            bottomSheetBehavior = BottomSheetBehavior.from(it)
        }
        bottomSheetBehavior?.setBottomSheetCallback(bottomSheetCallback)
        searchContainer?.let {
            it.bindFragment(this)
            it.focusSearchInput()
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            if (viewModel.addressParam.isSupportHintFromServer) {
                it.setHint("")
            } else {
                it.updateSearchHint()
            }
        }
    }

    /**
     * Any returned result re-enters page timing. Only request 8888 with RESULT_OK and data goes
     * on; the chosen RpcPoi is wrapped and set as the selected point when searchMode is above 0,
     * or else passed to notifyResult.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        manualPageEnter()
        if (requestCode == 8888 && resultCode == Activity.RESULT_OK && data != null) {
            val poi = data.getSerializableExtra("collection_selected") as RpcPoi?
            if (poi != null) {
                val poiData = RpcPoiWithParent()
                poiData.currentPoi = poi
                if (viewModel.addressParam.searchMode > 0) {
                    viewModel.setSelectedPoint(poiData)
                } else {
                    viewModel.notifyResult(poiData, -1, false, true)
                }
            }
        }
        PoiBaseBamaiLog.log(
            LOG_TAG, "onActivityResult requestCode=" + requestCode + ",resultCode="
                    + resultCode + ",data=" + data.toString()
        )
    }

    /**
     * Data has to be in the view model before bindEvent and init run, and setupSoftKeyBoard needs
     * the container that init finds.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.address_search_activity, container, false)
        val arguments = arguments
        // With no arguments and no host intent, the page is closed and the inflated view is
        // returned without any wiring.
        if (arguments == null) {
            if (activity == null || activity!!.intent == null) {
                finishPage()
                return rootView
            }
        }
        // The arguments win only when they hold ExtraAddressParam, and then every point is read
        // from them alone. If they lack that key, the intent branch below is used.
        if (getArguments()?.getSerializable("ExtraAddressParam") != null) {
            val args = getArguments()
            if (args != null) {
                var serializable =
                    args.getSerializable("ExtraAddressParam")
                if (serializable != null) {
                    viewModel.addressParam = serializable as AddressParam<*, *>
                }
                serializable =
                    args.getSerializable("search_params_start")
                if (serializable != null) {
                    viewModel.startPoint = serializable as RpcPoiWithParent
                }
                serializable = args.getSerializable("search_params_waypoint")
                if (serializable != null) {
                    viewModel.wayPoints = serializable as java.util.ArrayList<RpcPoiWithParent>
                }
                serializable =
                    args.getSerializable("search_params_end")
                if (serializable != null) {
                    viewModel.endPoint = serializable as RpcPoiWithParent
                }
            }
        } else if (activity != null && activity!!.intent != null) {
            val intent = activity!!.intent
            if (intent != null) {
                var serializable: Serializable? =
                    intent.getSerializableExtra("ExtraAddressParam")
                if (serializable != null) {
                    viewModel.addressParam = serializable as AddressParam<*, *>
                }
                serializable = intent.getSerializableExtra("search_params_start")
                if (serializable != null) {
                    viewModel.startPoint = serializable as RpcPoiWithParent
                }
                serializable = intent.getSerializableExtra("search_params_waypoint")
                if (serializable != null) {
                    viewModel.wayPoints = serializable as java.util.ArrayList<RpcPoiWithParent>
                }
                serializable = intent.getSerializableExtra("search_params_end")
                if (serializable != null) {
                    viewModel.endPoint = serializable as RpcPoiWithParent
                }
                PoiBaseBamaiLog.log(LOG_TAG, "onCreateView intent = $intent")
            }
        }
        viewModel.initNavigation(fragmentManager)
        viewModel.addressParam.recCount = viewModel.recPulSize
        viewModel.updateRequestSearchType()
        if (viewModel.addressParam == null) {
            PoiBaseBamaiLog.log(LOG_TAG, "ViewModel.addressParam is null")
            finishPage()
            return rootView
        }
        // When current and target are the same object, target is replaced by a clone, so later
        // edits to one do not reach the other.
        if (viewModel.addressParam.currentAddress != null && viewModel.addressParam.currentAddress === viewModel.addressParam.targetAddress) {
            viewModel.addressParam.targetAddress = viewModel.addressParam.currentAddress!!.clone()
        }
        viewModel.addressParam.apply {
            // A fontScale of 0 leaves resources as they are. Any other value replaces the resource
            // configuration with defaults plus that font scale.
            if (fontScale != 0f) {
                val res = super.getResources()
                val configuration = Configuration()
                configuration.setToDefaults()
                configuration.fontScale = viewModel.addressParam.fontScale
                res.updateConfiguration(configuration, res.displayMetrics)
            }
        }
        // The close callback and onSearchStart are used only when isClosePage is false and
        // openAddressKey is non-blank; onDestroy removes both by the same key.
        if (!viewModel.addressParam.isClosePage && viewModel.addressParam.openAddressKey != null && viewModel.addressParam.openAddressKey.isNotBlank()) {
            SearchProvider.getInstance().putCallback(viewModel.addressParam.openAddressKey) {
                finishOnCallback()
            }
            SearchCallbackProvider.getCallback(viewModel.addressParam.openAddressKey)?.onSearchStart()
        }
        if (viewModel.addressParam.currentAddress != null && viewModel.addressParam.currentAddress === viewModel.addressParam.targetAddress) {
            viewModel.addressParam.targetAddress = viewModel.addressParam.currentAddress?.clone()
        }
        viewModel.updateCurrentLocation()
        StatusBarUtils.setupStatusBar(activity)
        context?.let { PoiBaseLibDataManger.getInstance().initWithContext(it.applicationContext) }
        bindEvent()
        init(rootView!!)
        setupSoftKeyBoard()
        return rootView
    }

    /**
     * Clearing the handler drops posted work, such as a pending back-stack pop, so it cannot run
     * after destruction. The callbacks are removed under the same openAddressKey they were
     * registered with.
     */
    override fun onDestroy() {
        super.onDestroy()
        alphaAnimator?.cancel()
        searchContainer?.hideKeyboard()
        viewModel.mainHandler.removeCallbacksAndMessages(null)
        viewModel.addressParam.apply {
            SearchProvider.getInstance().removeCallback(openAddressKey)
            SearchCallbackProvider.removeCallback(openAddressKey)
        }
        PoiBaseBamaiLog.log(LOG_TAG, "onDestroy")
    }

    /**
     * Detaches the keyboard helper from the container before the container is told its view is
     * gone, then restores ADJUST_PAN.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewModel.onDestroy()
        searchContainer?.let {
            keyBoardHelper?.detach(it)
            it.onViewDestroyed()
        }
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
    }

    /**
     * Does nothing while the fragment is not attached to an activity.
     */
    fun setSoftInputMode(mode: Int) {
        val context = activity
        if (context != null) {
            val window = context.window
            window?.setSoftInputMode(mode)
        }
    }

    override fun onPause() {
        super.onPause()
        searchContainer?.onViewPaused()
        viewModel.onPause()
        PoiBaseBamaiLog.log(LOG_TAG, "onPause")
    }

    /**
     * Forces the sheet to STATE_EXPANDED on every resume. The soft keyboard is shown only when
     * SearchProvider is enabled and the page is not in activity mode.
     */
    override fun onResume() {
        super.onResume()
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
        searchContainer?.onViewResumed()
        viewModel.onResume()
        if (SearchProvider.getInstance().enabled && !viewModel.addressParam.isActivityMode) {
            PoiSelectUtils.showSoftInput(context, searchContainer?.getEditText())
        }
        PoiBaseBamaiLog.log(LOG_TAG, "onResume")
    }

    /**
     * When the keyboard hides outside activity mode, the root view takes focus again so its key
     * listener receives keys. The helper is kept so onDestroyView can detach it.
     */
    fun setupSoftKeyBoard() {
        val helper = SoftKeyBoardHelper()
        helper.attach(searchContainer, object : OnSoftKeyBoardChangeListener {
            override fun keyBoardHide(height: Int) {
                if (!viewModel.addressParam.isActivityMode) {
                    setOnKeyListener()
                }
            }

            override fun keyBoardShow(height: Int) {}
        })
        keyBoardHelper = helper
    }
}
