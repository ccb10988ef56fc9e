/*
 * Hosts the address search screen: an input box, quick-entry rows, a toolbar with filter labels,
 * and a list that shows history or suggestions, plus a voice assistant and a way-point editor as
 * alternatives to the input. After construction, bindFragment must run. It fetches the
 * SearchAddressViewModel scoped to the fragment, pre-fills the query, wires click and scroll
 * listeners, and chooses between way-point mode and normal mode. Typed text passes through
 * searchTextWatcher, which trims it and hands it to the view model's debounceSearch. Taps on list
 * rows, labels and quick entries go through the listener objects to the view model's handlers,
 * while the other public methods redraw the list, footer, filter rows and empty or loading states.
 */
package com.didi.address.search.widget

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.Glide
import com.didi.address.R
import com.didi.address.search.adapter.SearchAddressAdapter
import com.didi.address.search.viewmodel.SearchAddressViewModel
import com.didi.address.search.widget.waypoit.SearchAddressWayPointContainer
import com.didi.address.util.AddressTrack
import com.didi.address.util.PoiSelectUtils
import com.didi.address.util.StatusBarUtils
import com.didi.address.widget.EditTextErasable
import com.didi.address.widget.TouchListView
import com.didi.hawaii.utils.DisplayUtils
import com.didi.map.sdk.assistant.orange.IOrangeAssistantPresenter
import com.didi.map.sdk.assistant.orange.OrangePresenterFactory
import com.didi.map.sdk.assistant.orange.sug.SugOrangeView
import com.didi.nav.driving.common.filter.interfaces.OnFilterViewListener
import com.didi.nav.driving.common.filter.widget.FilterLabelContainer
import com.didi.nav.driving.common.filter.widget.ToolBarView
import com.didi.nav.driving.sdk.base.utils.LocationPermissionHelper
import com.didi.nav.driving.sdk.base.utils.ViewUtils
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.RpcPoiExtendInfo
import com.sdk.poibase.model.recsug.ActionInfo
import com.sdk.poibase.model.recsug.QueryItemInfo
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.model.recsug.TopQueryInfo
import com.sdk.poibase.model.search.RpcPoiWithParent
import com.sdk.poibase.model.search.TopListInfo

/**
 * Both constructors inflate the layout through initView, so every findViewById lookup below relies
 * on that layout's ids. The view model stays null until bindFragment, and until then every
 * view-model step is skipped through safe calls.
 */
class SearchAddressContainer : FrameLayout {

    /**
     * Holds the list's screen position. updateSugList fills it through getLocationOnScreen and
     * onInterceptTouchEvent reads it. It stays {0, 0} until the first list update.
     */
    private val location = IntArray(2)

    /**
     * Null until bindFragment. Every use goes through ?. so calls made earlier quietly skip the
     * view-model work.
     */
    private var viewModel: SearchAddressViewModel? = null
    /**
     * Created only by initVoiceAssistant when the parameters enable the voice assistant. It stays
     * null otherwise, which turns all lifecycle forwarding into no-ops.
     */
    private var voiceAssistantPresenter: IOrangeAssistantPresenter? = null
    /**
     * Created the first time a selected filter has values, then reused with its children cleared
     * before each rebind.
     */
    private var filterLabelContainer: FilterLabelContainer? = null
    /**
     * Assigned in initView, which both constructors run, so hideFooterView can use it at any time
     * after construction.
     */
    private lateinit var mFooterView: View

    /**
     * Created on first access, which happens in initView through bindAdapter, so one adapter
     * serves the list for the view's whole lifetime.
     */
    private val addressListAdapterLazy by lazy {
        SearchAddressAdapter(context)
    }

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, set: AttributeSet?) : super(context, set) {
        initView()
    }

    /**
     * Receives taps from the list adapter. Each callback first drops taps that
     * PoiSelectUtils.isFastClick reports as repeats.
     */
    private val onItemSelectedListener = object : SearchAddressAdapter.OnItemSelectedListener {

        override fun onPoiSelected(isRec: Boolean, selectedPoi: RpcPoi?, enterfrom: Int) {
            if (PoiSelectUtils.isFastClick()) {
                return
            }
            viewModel?.handlePoiClick(enterfrom, selectedPoi)
            PoiBaseBamaiLog.log(TAG, "onDeleteClicked poi =${selectedPoi?.toString()}")
        }

        override fun onQuerySelected(isRec: Boolean, queryPoi: RpcPoi?, enterfrom: Int) {
            if (PoiSelectUtils.isFastClick()) {
                return
            }
            queryPoi?.let { poi ->
                poi.base_info?.let {
                    // subEntry is set before onPoiSelected runs, so the top-list jump and tracking
                    // in that path read the right source: recommend_history for recommended rows,
                    // sug_query_suggestion otherwise.
                    viewModel?.subEntry = if (isRec) {
                        "recommend_history"
                    } else {
                        "sug_query_suggestion"
                    }
                    this@SearchAddressContainer.onPoiSelected(poi, isRec)
                    viewModel?.let { vm ->
                        AddressTrack.trackRecItemWorkflowClick(vm.addressParam, poi.base_info, vm.workflowId)
                    }
                }
            }
            PoiBaseBamaiLog.log(TAG, "onQueryItemSelected queryPoi =${queryPoi?.toString()}")
        }

        override fun onDetailSelected(isRec: Boolean, selectedPoi: RpcPoi?,
                                      trackParameterForChild: RpcRecSug.TrackParameterForChild?,
                                      myPosition: Int, enterfrom: Int, cardId: String?, queryPoi: RpcPoi?) {
            if (PoiSelectUtils.isFastClick()) {
                return
            }
            // Wraps the tapped POI together with the query row it came from, so the view model
            // receives both the child and its parent.
            val rpcPoiWithParent = RpcPoiWithParent()
            if (queryPoi != null) {
                rpcPoiWithParent.parentPoi = queryPoi
                // When the parent query carries jump info, its content is overwritten with a fixed
                // label and that same object is attached to the selected POI, creating extend_info
                // if the child had none. Both POIs then hold one reference, so the label shows on
                // each.
                queryPoi.extend_info?.let { extendInfo ->
                    extendInfo.jumpInfo?.let { jumpInfo ->
                        jumpInfo.content = "路线"
                        // 没有jumpInfo时，把queryPoi的jumpInfo赋给当前点
                        if (selectedPoi?.extend_info == null) {
                            selectedPoi?.extend_info = RpcPoiExtendInfo().apply {
                                this.jumpInfo = extendInfo.jumpInfo
                            }
                        } else {
                            selectedPoi.extend_info?.jumpInfo = jumpInfo
                        }
                    }
                }
            }
            rpcPoiWithParent.currentPoi = selectedPoi
            viewModel?.handleItemClick(isRec, cardId, rpcPoiWithParent, myPosition, enterfrom)
            // Empties the input through setSearchText, which detaches the text watcher first, so
            // this clear does not start a new debounced search.
            setSearchText("")
            PoiBaseBamaiLog.log(TAG, "onPoiItemSelected selectedPoi =${selectedPoi?.toString()}" +
                    ", RpcPoiWithParent=${rpcPoiWithParent.toString()}")
        }

        override fun onBaseInfoSelected(poiBaseInfo: RpcPoiBaseInfo) {
            if (PoiSelectUtils.isFastClick()) {
                return
            }
            viewModel?.let { vm ->
                val time = (System.currentTimeMillis() - vm.requestStartTime).toString()
                val num = AddressTrack.getCityIndex(poiBaseInfo, vm.searchPois)
                AddressTrack.trackSugSectionTitleClick(vm.addressParam, poiBaseInfo, num,
                        time, vm.addressParam?.query)
                // Tapping a city section title narrows the search to that city. cityLimit and
                // city_id are set before the same query text is searched again.
                vm.addressParam.cityLimit = true
                vm.addressParam.city_id = poiBaseInfo.city_id
                // searchMode 0 is normal search. In search-result state the query is put in the
                // box without firing the watcher and searched at once; otherwise the debounced
                // path runs. Any other mode forwards the query to the way-point editor.
                if (vm.addressParam.searchMode == 0) {
                    if (vm.isSearchResult()) {
                        applySearchQuery(vm.addressParam.query)
                        vm.searchWithQuery(vm.addressParam.query, false)
                    } else {
                        vm.debounceSearch(vm.addressParam.query)
                    }
                } else {
                    sendWayPointQuery(vm.addressParam.query)
                }
            }
            PoiBaseBamaiLog.log(TAG, "onCityItemClicked poiBaseInfo =$poiBaseInfo")
        }
    }

    /**
     * Turns every edit of the input into a debounced search on the trimmed text, and updates the
     * voice assistant on each change.
     */
    private val searchTextWatcher = object : TextWatcher {
        override fun afterTextChanged(text: Editable) {
            val content = text.toString()
            // Trims from both ends every character whose code is at most a space, the same rule
            // String.trim uses. For "  ab " start ends at 2 and end at 3, giving "ab". For an
            // empty or all-space string, start passes end and the result is "", which is still
            // sent to debounceSearch.
            var start = 0
            var end = content.length - 1
            var leftTrim = true
            var rightTrim = true
            while (start <= end) {
                if (leftTrim) {
                    leftTrim = content[start] <= ' '
                    if (leftTrim) {
                        start++
                        continue
                    }
                }
                if (rightTrim) {
                    rightTrim = content[end] <= ' '
                    if (rightTrim) {
                        end--
                        continue
                    }
                }
                // Reached only when neither end moved in this pass, meaning both ends now hold
                // non-space characters.
                if (!leftTrim && !rightTrim) {
                    break
                }
            }
            viewModel?.debounceSearch(content.subSequence(start, end + 1).toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        // Runs on every change, including setText calls made while the watcher is attached, so the
        // voice assistant follows whether the box is empty.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            setVoiceAssistantViewVisible(s)
        }
    }

    /**
     * Acts only on the keyboard search action. Returning false leaves the default editor action
     * handling in place.
     */
    private val editorActionListener = TextView.OnEditorActionListener { _, actionId, _ ->
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val query = findViewById<EditTextErasable>(R.id.edit_search_address).text?.toString()
            val hint = findViewById<EditTextErasable>(R.id.edit_search_address).hint.toString()
            // Tracks a tap on a recommended hint: the box is empty and the hint differs from the
            // address_search_end string that updateSearchHint uses as its fallback.
            if (query.isNullOrEmpty() && hint != resources.getString(R.string.address_search_end)) {
                AddressTrack.trackRecSearchClick(hint)
            }
            // Passes both the typed text, which may be null or empty, and the hint shown at that
            // moment.
            viewModel?.handleQueryAction(query, hint)
            // Hiding the keyboard also turns off the input's focusability through
            // setSearchAddressFocusable(false).
            hideKeyboard()
        }
        false
    }

    /**
     * Builds the presenter with the caller id in a bundle, attaches the SugOrangeView, and only
     * then initializes it with the attach container plus the view model's host callback and
     * executor. It does nothing without a view model or when isSupportVoiceAssistant is false.
     */
    fun initVoiceAssistant() {
        viewModel?.let { vm ->
            if (vm.addressParam.isSupportVoiceAssistant) {
                val bundle = Bundle()
                bundle.putString("param_caller", vm.addressParam.callerId)
                voiceAssistantPresenter = OrangePresenterFactory.create(context, "rec_page",
                        bundle)

                PoiBaseBamaiLog.log(TAG, "voice assistant bindView, onCreate")

                voiceAssistantPresenter?.attachView(
                        findViewById<SugOrangeView>(R.id.voice_assistant_view)
                )
                val initParams = IOrangeAssistantPresenter.InitParamsBuilder.create()
                        .setVoiceAssistantContainer(
                                findViewById<FrameLayout>(R.id.voice_assistant_attach_layout)
                        )
                        .setHostCallBack(vm.createHostCallBack())
                        .setExecutor(vm.createActionExecutor())
                        .build()
                voiceAssistantPresenter?.init(
                        initParams
                )
            }
        }
    }

    /**
     * searchMode above 0 selects way-point mode: the input and cancel button are hidden and the
     * way-point editor is shown, bound to the fragment and restored. Otherwise the input returns
     * and the voice assistant is set up. With no view model the else branch runs, and
     * initVoiceAssistant then does nothing.
     */
    fun initWayPointViews(fragment: Fragment?) {
        if (viewModel?.addressParam != null && viewModel?.addressParam?.searchMode ?: 0 > 0) {//途经点模式
            findViewById<EditTextErasable>(R.id.edit_search_address).visibility = View.GONE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
            findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).visibility = View.VISIBLE
            adjustHeaderPadding()
            fragment?.run {
                // A null fragment skips binding, but restoreWayPoints still runs.
                findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).bindFragment(this)
            }
            findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).restoreWayPoints()
            PoiBaseBamaiLog.log(TAG, "initWayPointViews onShow searchMode =${viewModel?.addressParam?.searchMode}")
        } else {
            findViewById<EditTextErasable>(R.id.edit_search_address).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
            findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).visibility = View.GONE
            initVoiceAssistant()
            PoiBaseBamaiLog.log(TAG, "initWayPointViews gone")
        }
    }

    /**
     * Refreshes the list rows first, then shows both top line views only when shouldShowTopLines
     * allows it.
     */
    fun updateListHeaderVisibility() {
        addressListAdapterLazy.notifyDataSetChanged()
        if (shouldShowTopLines()) {
            findViewById<View>(R.id.search_list_left_top).visibility = View.VISIBLE
            findViewById<View>(R.id.search_list_right_top).visibility = View.VISIBLE
        } else {
            findViewById<View>(R.id.search_list_left_top).visibility = View.GONE
            findViewById<View>(R.id.search_list_right_top).visibility = View.GONE
        }
    }

    /**
     * Destroys the presenter and clears the adapter's item listener.
     */
    fun onViewDestroyed() {
        PoiBaseBamaiLog.log(TAG, "voice assistant onDestroyView")
        voiceAssistantPresenter?.onDestroy()
        addressListAdapterLazy.setOnItemSelectedListener(null)
    }

    fun onViewPaused() {
        voiceAssistantPresenter?.onPause()
        PoiBaseBamaiLog.log(TAG, "voice assistant onPause")
    }

    /**
     * Handles a chosen query-style POI. In normal mode, extend_info.actionType decides the action.
     * Value 1 only fills the box, so an attached watcher starts a debounced search. Value 2 opens
     * the search-result page, and value 3 opens the top list built from actionResult. Any other
     * value, or a missing extend_info, falls back to fillQuery. In way-point mode the name goes to
     * the current way point. queryAction with "click" runs whenever a view model exists.
     */
    fun onPoiSelected(rpcPoi: RpcPoi, isRec: Boolean) {
        val query = rpcPoi.base_info.displayname
        viewModel?.let { vm ->
            if (vm.addressParam.searchMode == 0) {
                rpcPoi.extend_info?.let { extendInfo ->
                    when (extendInfo.actionType) {
                        1 -> {
                            findViewById<EditTextErasable>(R.id.edit_search_address).setText(query)
                            findViewById<EditTextErasable>(R.id.edit_search_address).setSelection(query.length)
                        }
                        2 -> {
                            vm.jumpToSearchResult(false, vm.addressParam)
                        }
                        3 -> {
                            // When actionResult is missing, the top list still opens, with a
                            // TopListInfo whose cid, name and subEntry were never set.
                            val topListInfo = TopListInfo()
                            extendInfo.actionResult?.let { actionResult ->
                                topListInfo.cid = actionResult.cid
                                topListInfo.displayName = actionResult.shortName
                                topListInfo.subEntry = vm.subEntry
                            } ?: run {
                                PoiBaseBamaiLog.log(TAG, "onQueryItemSelected rpcPoi.extend_info.actionResult is bull, isRec =$isRec")
                            }
                            vm.jumpToPoi("top_list", null, isRec,
                                    null, null, true, topListInfo)
                        }
                        else -> fillQuery(vm, query)
                    }
                } ?: fillQuery(vm, query)
            } else {
                sendWayPointQuery(query)
            }
            vm.queryAction(query, "click")
        }
    }

    /**
     * In search-result state the box is updated without the watcher and the search runs at once,
     * with the second flag true when the previous addressParam.query was blank. Otherwise the text
     * is set directly so the watcher's debounced search takes over. Callers pass the same object
     * held in viewModel.
     */
    private fun fillQuery(vm: SearchAddressViewModel, query: String) {
        viewModel?.let {
            if (it.isSearchResult()) {
                applySearchQuery(query)
                vm.searchWithQuery(query, it.addressParam.query.isNullOrBlank())
            } else {
                findViewById<EditTextErasable>(R.id.edit_search_address).setText(query)
                findViewById<EditTextErasable>(R.id.edit_search_address).setSelection(query.length)
            }
        }
    }

    /**
     * Resumes the voice assistant. If text is already present, it resets the assistant and selects
     * the whole input, so the next keystroke replaces the old query.
     */
    fun onViewResumed() {
        voiceAssistantPresenter?.onResume()
        PoiBaseBamaiLog.log(TAG, "voice assistant onResume")
        if (!TextUtils.isEmpty(findViewById<EditTextErasable>(R.id.edit_search_address).text)) {
            voiceAssistantPresenter?.reset()
            selectAllSearchText()
            PoiBaseBamaiLog.log(TAG, "sug text is not null, voice assistant onHide")
        }
    }

    /**
     * Handles taps on labels (isRec false) and quick entries (isRec true). The types my_pos,
     * top_list, home, company and poi_collect each run their own action and return early. Any
     * other type fills its displayName and is tracked with its index and the time since the last
     * request started.
     */
    private fun handleQueryItemSelected(info: QueryItemInfo, index: Int, isRec: Boolean) {
        if (PoiSelectUtils.isFastClick()) {
            return
        }
        viewModel?.let { vm ->
            if (isRec) {
                AddressTrack.trackRecTabClickType(vm.addressParam, info.type)
            }
            when (info.type) {
                "my_pos" -> {
                    // The permission check applies only when the context is a FragmentActivity. On
                    // failure a toast is shown and no location search starts.
                    if (context is FragmentActivity && !LocationPermissionHelper.isLocationReadyForActivity(context as FragmentActivity)) {
                        vm.showToast(R.string.address_my_location_acquisition_failed)
                        return
                    }
                    vm.startLocationSearch()
                    return
                }
                "top_list" -> {
                    // subEntry is copied into topListInfo before the jump. If topListInfo is null,
                    // the jump still runs with null.
                    vm.subEntry = "recommend_button"
                    vm.topListInfo?.subEntry = vm.subEntry
                    vm.jumpToPoi("top_list", null, true, null, null, false, viewModel?.topListInfo)
                    return
                }
                "home" -> {
                    // The flag passed tells the view model whether the saved home POI lacks
                    // base_info. The company branch below does the same for the company POI.
                    vm.handlePoiSelection(context, vm.homePoi.base_info == null, vm.homePoi, 3, 3002)
                    return
                }
                "company" -> {
                    vm.handlePoiSelection(context, vm.companyPoi.base_info == null, vm.companyPoi, 4, 3003)
                    return
                }
                "poi_collect" -> {
                    hideKeyboard()
                    // Hides the keyboard and posts true to backPressedLive, when that live data
                    // exists, instead of searching.
                    vm.backPressedLive?.value = true
                    AddressTrack.trackRecFavouriteClick(vm.addressParam)
                    return
                }
            }
            // In search-result state the search runs at once without the watcher. Otherwise
            // setText fires the debounced search, and selectAll lets the next keystroke replace
            // the filled text.
            if (vm.isSearchResult()) {
                applySearchQuery(info.displayName)
                vm.searchWithQuery(info.displayName, true)
            } else {
                findViewById<EditTextErasable>(R.id.edit_search_address).setText(info.displayName)
                findViewById<EditTextErasable>(R.id.edit_search_address).selectAll()
            }
            val time = (System.currentTimeMillis() - vm.requestStartTime).toString()
            AddressTrack.trackRecTabClick(vm.addressParam, index, time)
        }

    }

    /**
     * 设置文本
     */
    fun setSearchText(queryInfo: String) {
        // Detaches the watcher around setText so programmatic text starts no debounced search.
        // Because onTextChanged is skipped too, voice assistant visibility is updated by hand
        // before the watcher is added back.
        findViewById<EditTextErasable>(R.id.edit_search_address).removeTextChangedListener(searchTextWatcher)
        findViewById<EditTextErasable>(R.id.edit_search_address).setText(queryInfo)
        setVoiceAssistantViewVisible(queryInfo)
        findViewById<EditTextErasable>(R.id.edit_search_address).addTextChangedListener(searchTextWatcher)
    }

    fun selectAllSearchText() {
        findViewById<EditTextErasable>(R.id.edit_search_address).selectAll()
    }

    /**
     * A blank query keeps the current text and only selects it. Anything else replaces the text
     * through setSearchText without starting a search.
     */
    fun applySearchQuery(queryInfo: String) {
        if (queryInfo.isBlank()) {
            selectAllSearchText()
        } else {
            setSearchText(queryInfo)
        }
    }

    /**
     * Returns the base_info name, coloured by each displayname_attribute entry from location to
     * location + length. For an entry with colour "#FF0000", location 0 and length 2 on "Park
     * Road", the first two characters turn red. displayName is replaced only after every span
     * succeeds, so a bad colour or out-of-range span returns the plain name. A missing base_info
     * gives "".
     */
    fun buildDisplayName(poi: RpcPoi): CharSequence {
        val baseInfo = poi.base_info ?: return ""
        var displayName: CharSequence = baseInfo.displayname
        val displayNameAttr = poi.extend_info?.displayname_attribute
        if (displayNameAttr.isNullOrEmpty()) {
            return displayName
        }
        val spannable = SpannableString(displayName)
        try {
            displayNameAttr.forEach {
                spannable.setSpan(
                        ForegroundColorSpan(Color.parseColor(it.color)),
                        it.location, it.location + it.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            displayName = spannable
        } catch (e: Exception) {
        }
        return displayName
    }

    /**
     * Chooses the input hint in this order: a non-empty searchHint from the parameters, then
     * address_search_start when addressType is 1, then address_search_end in every other case,
     * including when no view model exists.
     */
    fun updateSearchHint() {
        val hint = viewModel?.addressParam?.searchHint
        if (!hint.isNullOrEmpty()) {
            findViewById<EditTextErasable>(R.id.edit_search_address).hint = hint
            return
        }
        viewModel?.let {
            it.addressParam?.let { p ->
                if (1 == p.addressType) {
                    findViewById<EditTextErasable>(R.id.edit_search_address).hint = resources.getString(R.string.address_search_start)
                    return
                }
            }
        }
        findViewById<EditTextErasable>(R.id.edit_search_address).hint = resources.getString(R.string.address_search_end)
    }

    /**
     * Shows ll_container and its divide only when some other child is visible. divide is left out
     * of the check because its own visibility is set from the result. An empty container stays
     * hidden.
     */
    fun updateContainerVisibility() {
        // 只要有子view显示ll_container就显示
        var visibility = View.GONE
        if (findViewById<LinearLayout>(R.id.ll_container).childCount > 0) {
            for (i in 0 until findViewById<LinearLayout>(R.id.ll_container).childCount) {
                val view = findViewById<LinearLayout>(R.id.ll_container).getChildAt(i)
                if (view.visibility == View.VISIBLE && view.id != R.id.divide) {
                    visibility = View.VISIBLE
                    break
                }
            }
        }
        findViewById<TextView>(R.id.divide).visibility = visibility
        findViewById<LinearLayout>(R.id.ll_container).visibility = visibility
    }

    /**
     * Removing the children as well as hiding the row means updateToolBarData must add the label
     * container again next time.
     */
    fun hideLabelContainer() {
        findViewById<HorizontalScrollView>(R.id.hsv_container).visibility = View.GONE
        findViewById<HorizontalScrollView>(R.id.hsv_container).removeAllViews()
    }

    /**
     * Must run after viewModel is set: the three click listeners and the list's scroll listener
     * come from the view model and are skipped while it is null. The text watcher is attached
     * either way.
     */
    fun bindListeners() {
        viewModel?.let { vm ->
            findViewById<ImageView>(R.id.close_btn).setOnClickListener(vm.createClickListener())
            findViewById<TextView>(R.id.tv_cancel).setOnClickListener(vm.createClickListener())
            findViewById<ImageView>(R.id.fl_search_back).setOnClickListener(vm.createClickListener())
            findViewById<TouchListView>(R.id.list_content).setOnScrollListener(vm.scrollListener)
        }
        findViewById<EditTextErasable>(R.id.edit_search_address).addTextChangedListener(searchTextWatcher)
    }

    /**
     * Sets the top margin of the parent, not of this view, to the status bar height plus 8dp. This
     * happens only when the parent is a CoordinatorLayout with margin layout params. With a 72px
     * status bar at density 3, that is 72 + 24 = 96px.
     */
    fun adjustTopMargin() {
        val statusBarHeight = StatusBarUtils.getStatusBarHeight(
                context?.applicationContext
        )
        val topMarginPadding = DisplayUtils.dip2px(
                context, 8F
        )
        val topMargin = statusBarHeight + topMarginPadding
        val p = parent

        val cl = if (p is CoordinatorLayout) {
            p
        } else {
            null
        }
        cl?.let { itCl ->
            val lp = itCl.layoutParams
            if (lp is ViewGroup.MarginLayoutParams) {
                lp.topMargin = topMargin

                // Reassigning the params makes the parent lay out again with the new margin.
                itCl.layoutParams = lp
            }
        }

    }

    /**
     * Rebuilds the filter area. Outside search-result state, the toolbar shows when toolbarList
     * has items; the ToolBarView is created once, while height and padding are reapplied on every
     * call. In either state, the selected filter's values become labels. updateContainerVisibility
     * runs last so the container matches the final child states.
     */
    fun updateToolBarData() {
        viewModel?.let { vm ->
            if (!vm.isSearchResult()) { // toolbar 仅首页显示
                if (!vm.toolbarList.isNullOrEmpty()) {
                    findViewById<FrameLayout>(R.id.ll_toolbar_container).visibility = View.VISIBLE
                    if (findViewById<FrameLayout>(R.id.ll_toolbar_container).childCount == 0) {
                        val toolBar = ToolBarView(context)
                        // The filter callbacks toggle fl_filter_bg, and tapping that background
                        // calls resetSiblingsExcept on the toolbar.
                        toolBar.setToolBarData(vm.toolbarList, vm.sortFilterListener, object : OnFilterViewListener {
                            override fun onShow() {
                                findViewById<FrameLayout>(R.id.fl_filter_bg).visibility = View.VISIBLE
                            }

                            override fun onDismiss() {
                                findViewById<FrameLayout>(R.id.fl_filter_bg).visibility = View.GONE
                            }
                        }, "card")
                        findViewById<FrameLayout>(R.id.fl_filter_bg).setOnClickListener {
                            onToolBarFilterClicked(toolBar, it)
                        }
                        findViewById<FrameLayout>(R.id.ll_toolbar_container).addView(toolBar)
                    }
                    // The height is HEIGHT_LARGE (52dp) with no selected filter and HEIGHT_SMALL
                    // (36dp) once one is chosen; at density 2 that is 104px or 72px. A 16dp top
                    // padding is applied as well.
                    val filterLabelHeight = DisplayUtils.dip2px(context, if (vm.selectedFilter == null) {
                        HEIGHT_LARGE
                    } else {
                        HEIGHT_SMALL
                    })
                    val containerLp = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, filterLabelHeight)
                    val topMargin = DisplayUtils.dip2px(context, 16F)
                    findViewById<FrameLayout>(R.id.ll_toolbar_container).setPadding(0, topMargin, 0, 0)
                    findViewById<FrameLayout>(R.id.ll_toolbar_container).layoutParams = containerLp
                    PoiBaseBamaiLog.log(TAG, "setToolBarData ToolBarView VISIBLE")
                } else {
                    hideToolBar()
                    PoiBaseBamaiLog.log(TAG, "setToolBarData ToolBarView Gone")
                }
            }
            if (!vm.selectedFilter?.valueList.isNullOrEmpty()) {
                if (filterLabelContainer == null) {
                    filterLabelContainer = FilterLabelContainer(context)
                } else {
                    filterLabelContainer?.removeAllViews()
                }
                // Labels report to paramFilterListener on the result page and to
                // sortFilterListener on the home state.
                filterLabelContainer?.bindData(vm.selectedFilter,
                        if (vm.isSearchResult()) vm.paramFilterListener else vm.sortFilterListener)
                if (findViewById<HorizontalScrollView>(R.id.hsv_container).childCount > 0) {
                    findViewById<HorizontalScrollView>(R.id.hsv_container).removeAllViews()
                }
                findViewById<HorizontalScrollView>(R.id.hsv_container).addView(filterLabelContainer)
                // The label strip gets the rounded-top background when toolbarList is empty and
                // the plain item background otherwise.
                val bg = if (vm.toolbarList.isNullOrEmpty()) R.drawable.address_container_top_radius_bg else R.drawable.address_item_normal_bg
                findViewById<HorizontalScrollView>(R.id.hsv_container).background = ContextCompat.getDrawable(context,
                        bg)
                findViewById<HorizontalScrollView>(R.id.hsv_container).visibility = View.VISIBLE
                PoiBaseBamaiLog.log(TAG, "setToolBarData LabelView VISIBLE")
            } else {
                hideLabelContainer()
                PoiBaseBamaiLog.log(TAG, "setLabelViewGone LabelView GONE")
            }
            updateContainerVisibility()
        }
    }

    /**
     * Hides the toolbar container and drops its ToolBarView, so the next updateToolBarData builds
     * a new one.
     */
    fun hideToolBar() {
        if (findViewById<FrameLayout>(R.id.ll_toolbar_container).visibility == View.VISIBLE) {
            findViewById<FrameLayout>(R.id.ll_toolbar_container).visibility = View.GONE
        }
        if (findViewById<FrameLayout>(R.id.ll_toolbar_container).childCount > 0) {
            findViewById<FrameLayout>(R.id.ll_toolbar_container).removeAllViews()
        }
    }

    fun resetFilterViews() {
        hideToolBar()
        hideLabelContainer()
        // Runs after both filter rows are cleared so the container hides unless another child is
        // still visible.
        updateContainerVisibility()
    }

    /**
     * Switches to the result list by hiding the loading and error views. Quick entries and filter
     * rows are left unchanged.
     */
    fun showListContent() {
        // sug建议列表
        findViewById<LinearLayout>(R.id.progress_bar_layout).visibility = View.GONE
        findViewById<SearchAddressEmptyView>(R.id.empty_view_error).visibility = View.GONE
        findViewById<TouchListView>(R.id.list_content).visibility = View.VISIBLE
    }

    /**
     * Shows the error view instead of the list. When the sub quick entrances are hidden, the error
     * view takes the rounded-top background. When they are visible, it takes the plain background
     * and both top line views are hidden. The refresh image shows unless shouldShowRefresh is
     * false.
     */
    fun showEmptyView(error: String?, shouldShowRefresh: Boolean = true) {
        // 无结果空页
        findViewById<LinearLayout>(R.id.progress_bar_layout).visibility = View.GONE
        findViewById<TouchListView>(R.id.list_content).visibility = View.GONE
        if (isSubQuickEntranceHidden()) {
            findViewById<SearchAddressEmptyView>(R.id.empty_view_error).setBackgroundResource(R.drawable.address_container_top_radius_bg)
        } else {
            findViewById<View>(R.id.search_list_left_top).visibility = View.GONE
            findViewById<View>(R.id.search_list_right_top).visibility = View.GONE
            findViewById<SearchAddressEmptyView>(R.id.empty_view_error).setBackgroundResource(R.drawable.address_item_normal_bg)
        }
        findViewById<SearchAddressEmptyView>(R.id.empty_view_error).visibility = View.VISIBLE
        findViewById<SearchAddressEmptyView>(R.id.empty_view_error).showError(error)
        findViewById<ImageView>(R.id.image_error).visibility = if (shouldShowRefresh) View.VISIBLE else View.GONE
    }

    /**
     * Hides both quick-entrance rows before updateContainerVisibility. It then picks the loader
     * background from the container's resulting visibility: plain under a visible container,
     * rounded-top otherwise.
     */
    fun showLoading() {
        // 加载页
        findViewById<SearchAddressEmptyView>(R.id.empty_view_error).visibility = View.GONE
        findViewById<TouchListView>(R.id.list_content).visibility = View.GONE
        if (findViewById<LabelView>(R.id.quick_entrance_layout).visibility == View.VISIBLE) {
            findViewById<LabelView>(R.id.quick_entrance_layout).visibility = View.GONE
        }
        if (findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).visibility == View.VISIBLE) {
            findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).visibility = View.GONE
        }
        updateContainerVisibility()
        val bg = if (findViewById<LinearLayout>(R.id.ll_container).visibility == View.VISIBLE) R.drawable.address_item_normal_bg else R.drawable.address_container_top_radius_bg

        findViewById<LinearLayout>(R.id.progress_bar_layout).background = ContextCompat.getDrawable(context,
                bg)
        findViewById<LinearLayout>(R.id.progress_bar_layout).visibility = View.VISIBLE
    }

    /**
     * Asks for confirmation before clearing. Only the positive button deletes history and tracks
     * it with the search id, and either button closes the dialog.
     */
    fun showClearHistoryDialog() {
        context ?: return
        val dialog = SearchDialog(context)
        dialog.withMessage(context.getString(R.string.address_search_whether_to_clear_history_text))
                .withPositiveText(context.getString(R.string.address_search_clear_now_text))
                .withNegativeText(context.getString(R.string.address_search_cancle))
                .withIconRes(-1)
                .withClickListener(object : SearchDialog.OnClickBottomListener {
                    override fun onNegativeClick() {
                        dialog.dismiss()
                    }

                    override fun onPositiveClick() {
                        viewModel?.let { p ->
                            p.deleteHistory()
                            AddressTrack.trackRecFinallyDeleteClick(p.addressParam, p.searchId)
                        }
                        dialog.dismiss()
                    }
                })
                .show()
    }

    /**
     * && binds tighter than ||. The lines show either when the list has rows and no sub quick
     * entrance, label strip or toolbar is visible, or whenever isEmptyResultState is true. For
     * example, 3 rows with the toolbar visible gives false.
     */
    fun shouldShowTopLines(): Boolean {
        return addressListAdapterLazy.count > 0
                && findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).visibility != View.VISIBLE
                && findViewById<HorizontalScrollView>(R.id.hsv_container).visibility != View.VISIBLE
                && findViewById<FrameLayout>(R.id.ll_toolbar_container).visibility != View.VISIBLE || isEmptyResultState()
    }

    /**
     * Hides the unfold button and the whole footer, then recomputes the top lines.
     */
    fun hideFooterView() {
        findViewById<TextView>(R.id.tv_unfold).visibility = View.GONE
        mFooterView.visibility = View.GONE
        updateListHeaderVisibility()
    }

    /**
     * Unlike showEmptyView, this leaves the refresh image and backgrounds untouched and always
     * shows the fixed no-result string.
     */
    fun showNoResult() {
        findViewById<LinearLayout>(R.id.progress_bar_layout).visibility = View.GONE
        findViewById<TouchListView>(R.id.list_content).visibility = View.GONE
        findViewById<SearchAddressEmptyView>(R.id.empty_view_error).visibility = View.VISIBLE
        findViewById<SearchAddressEmptyView>(R.id.empty_view_error).showError(resources.getString(R.string.address_sug_no_result_text))
    }

    /**
     * Turns focusability back on first, since hideKeyboard switches it off and requestFocus fails
     * on a view that cannot take focus.
     */
    fun focusSearchInput() {
        setSearchAddressFocusable(true)
        findViewById<EditTextErasable>(R.id.edit_search_address).requestFocus()
    }

    fun getEditText(): EditText {
        return findViewById<EditTextErasable>(R.id.edit_search_address)
    }

    /**
     * Replaces the adapter data, with row deletion enabled per isRecSupportDelete. The footer and
     * top lines are updated after setData because both read the new data. The list's screen
     * position is then saved for onInterceptTouchEvent, and the list scrolls to the top unless
     * isNeedScroll is true.
     */
    fun updateSugList(isRec: Boolean, trackParams: RpcRecSug.TrackParameterForChild?,
                      sugInfo: ArrayList<RpcPoi>?, isNeedScroll: Boolean = false) {
        viewModel?.let { vm ->
            vm.addressParam?.let { param ->
                addressListAdapterLazy.setEnabled(param.isRecSupportDelete)
            }
        }
        addressListAdapterLazy.setData(isRec, sugInfo, trackParams)

        updateFooterVisibility()
        updateListHeaderVisibility()
        findViewById<TouchListView>(R.id.list_content).getLocationOnScreen(location)
        if (!isNeedScroll) {
            findViewById<TouchListView>(R.id.list_content).smoothScrollToPosition(0)
        }
    }

    /**
     * Notifies the adapter of changed history. The footer is recomputed only once no overflow
     * history remains, so the more-history entry can disappear.
     */
    fun refreshHistoryList() {
        addressListAdapterLazy.apply {
            if (viewModel?.overflowRecPois.isNullOrEmpty()) {
                updateFooterVisibility()
            }
            notifyDataSetChanged()
        }
    }

    fun selectWayPoint(pos: Int) {
        findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).resetItemAt(pos)
    }

    /**
     * Picks one of two footers. History mode applies when freshSearch is true or unknown and
     * recPois is non-empty. In that mode, more_history and its line show only with overflow items,
     * clear_history only when deletion is supported, and unfold never. Otherwise only unfold can
     * show, and only when moreSearchPois has items; for example, freshSearch false with 5 more
     * results gives a visible footer with unfold.
     */
    fun updateFooterVisibility() {
        // 1 历史记录 任何情况下都不显示unfold；2 结果 只有一页的时候不显示unfold
        val showHistory = viewModel?.freshSearch ?: true && !viewModel?.recPois.isNullOrEmpty()
        findViewById<LinearLayout>(R.id.container_footer).visibility = if (showHistory) {
            // 历史View
            val hasMore = !viewModel?.overflowRecPois.isNullOrEmpty()
            val visibility = if (hasMore) View.VISIBLE else View.GONE
            findViewById<TextView>(R.id.more_history).visibility = visibility
            findViewById<View>(R.id.more_line).visibility = visibility
            findViewById<View>(R.id.clear_line).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_unfold).visibility = View.GONE
            findViewById<TextView>(R.id.clear_history).visibility = if (
                viewModel?.addressParam?.isRecSupportDelete == true) {
                View.VISIBLE
            } else {
                View.GONE
            }
            View.VISIBLE
        } else {
            // 结果footer
            findViewById<TextView>(R.id.more_history).visibility = View.GONE
            findViewById<View>(R.id.more_line).visibility = View.GONE
            findViewById<View>(R.id.clear_line).visibility = View.GONE
            findViewById<TextView>(R.id.clear_history).visibility = View.GONE
            if (!viewModel?.moreSearchPois.isNullOrEmpty()) {
                findViewById<TextView>(R.id.tv_unfold).visibility = View.VISIBLE
                View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_unfold).visibility = View.GONE
                View.GONE
            }
        }
    }

    /**
     * Gives the header row a 4dp top margin; initWayPointViews calls this when way-point mode is
     * shown.
     */
    fun adjustHeaderPadding() {
        ViewUtils.setTopMargin(findViewById<RelativeLayout>(R.id.search_header_layout), DisplayUtils.dip2px(context, 4F))
    }

    fun sendWayPointQuery(query: String) {
        findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).setQueryForCurrent(query)
    }

    fun isSubQuickEntranceHidden(): Boolean {
        return findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).visibility != View.VISIBLE
    }

    /**
     * Runs before children receive the event. It stores in recEnabled whether the touch y lies
     * below the value saved in location[1], and it never consumes the event. Before updateSugList
     * has run, that value is 0, so any touch with positive y sets true.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
            val isRec = location[1].toFloat() < it.y
            viewModel?.recEnabled = isRec
        }
        return super.onInterceptTouchEvent(ev)
    }

    /**
     * The only view added to the toolbar container is a ToolBarView, so its first child is cast
     * and reset.
     */
    fun dismissToolBarPopup() {
        if (findViewById<FrameLayout>(R.id.ll_toolbar_container).childCount > 0) {
            (findViewById<FrameLayout>(R.id.ll_toolbar_container).getChildAt(0) as ToolBarView).resetSiblingsExcept()
        }
    }

    /**
     * Fetches the fragment-scoped view model. When the parameters carry a query, it shows the
     * query with the cursor at the end. With needClearQuery set, the view model's query is cleared
     * and the text selected. On a first call the watcher is not attached yet, so this prefill
     * starts no search. Listeners are bound and the mode chosen afterwards; a null fragment does
     * nothing.
     */
    fun bindFragment(fragment: Fragment?) {
        fragment?.let {
            viewModel = ViewModelProviders.of(it)[SearchAddressViewModel::class.java].apply {
                if (!addressParam?.query.isNullOrEmpty()) {
                    findViewById<EditTextErasable>(R.id.edit_search_address).setText(addressParam?.query)
                    findViewById<EditTextErasable>(R.id.edit_search_address).setSelection(addressParam.query.length)
                    if (addressParam.needClearQuery) {
                        clearQuery()
                        findViewById<EditTextErasable>(R.id.edit_search_address).selectAll()
                    }
                    findViewById<EditTextErasable>(R.id.edit_search_address).isSelected = false
                }
            }
            bindListeners()
            initWayPointViews(it)
            PoiBaseBamaiLog.log(TAG, "createViewModel by Fragment")
        }
    }

    fun setWayPointInfo(wayPoiBaseInfo: RpcPoiBaseInfo?) {
        wayPoiBaseInfo?.let {
            findViewById<SearchAddressWayPointContainer>(R.id.way_point_container).fillWayPointInfo(it)
        }
    }

    /**
     * True only when the adapter has no rows while the current live value is an RpcRecSug whose
     * queryResult is non-empty.
     */
    fun isEmptyResultState(): Boolean {
        val liveObject = (viewModel?.objectLiveData)?.value
        var hasResult = false
        if (liveObject is RpcRecSug) {
            hasResult = !liveObject.queryResult.isNullOrEmpty()
        }
        return (addressListAdapterLazy.count == 0 && hasResult)
    }

    /**
     * Hides the notice when there is no tip or its content is empty; otherwise it shows the
     * content.
     */
    fun setAddressSugTips(tipsInfo: TipsInfo?) {
        if (tipsInfo == null || TextUtils.isEmpty(tipsInfo.content)) {
            findViewById<TextView>(R.id.notice_view).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.notice_view).text = tipsInfo.content
            // A colour string that Color.parseColor rejects leaves the remaining colours as they are.
            try {
                findViewById<TextView>(R.id.notice_view).setTextColor(Color.parseColor(tipsInfo.content_color))
                findViewById<TextView>(R.id.notice_view).setBackgroundColor(Color.parseColor(tipsInfo.background_color))
            } catch (e: Exception) {
            }
            findViewById<TextView>(R.id.notice_view).visibility = View.VISIBLE
        }
    }

    /**
     * Uses only the first action's text as the hint and tracks its display; a blank text falls
     * back to updateSearchHint. A colour that fails to parse is swallowed after the hint and
     * tracking are already applied.
     */
    fun setHint(actionInfoList: List<ActionInfo>?) {
        if (actionInfoList.isNullOrEmpty()) {
            updateSearchHint()
            return
        }
        try {
            val actionInfo = actionInfoList[0]
            if (actionInfo.text.isNullOrBlank()) {
                updateSearchHint()
            } else {
                setHint(actionInfo.text)
                AddressTrack.trackShadingShow(actionInfo.text, "recommend")
            }
            if (!actionInfo.color.isNullOrBlank()) {
                findViewById<EditTextErasable>(R.id.edit_search_address).setHintTextColor(Color.parseColor(actionInfo.color))
            }
        } catch (e: Exception) {
        }
    }

    fun setLabelData(labels: TopQueryInfo?) {
        // freshSearch defaults to true when no view model exists.
        findViewById<LabelView>(R.id.quick_entrance_layout).updateLabels(labels, viewModel?.freshSearch
                ?: true)
    }

    /**
     * Rebuilds the query suggestion header from scratch. The names are joined with SEPARATOR for
     * tracking, so A, B and C give "A@#B@#C", and each click receives that string plus its row
     * index. Rows are inflated against the list only for layout params, then added to
     * header_container.
     */
    fun setQueryRecData(data: List<RpcPoi>?) {
        findViewById<LinearLayout>(R.id.header_container).removeAllViews()
        findViewById<LinearLayout>(R.id.header_container).apply {
            if (!data.isNullOrEmpty()) {
                visibility = View.VISIBLE
                val stringBuffer = StringBuffer()
                val last = data.size - 1
                data.forEachIndexed { index: Int, poi: RpcPoi ->
                    stringBuffer.append(poi.base_info.displayname)
                    if (last != index) {
                        stringBuffer.append(SEPARATOR)
                    }
                }
                AddressTrack.trackSugFillShow(viewModel?.addressParam, stringBuffer.toString())
                data.forEachIndexed { index: Int, poi: RpcPoi ->
                    val queryLayout = LayoutInflater.from(context)
                            .inflate(R.layout.address_search_query_item,
                                    this@SearchAddressContainer.findViewById<TouchListView>(R.id.list_content),
                                    false) as RelativeLayout
                    val nameTv = queryLayout.findViewById<TextView>(R.id.sug_query_name)
                    val displayName = poi.base_info?.displayname
                    // A row whose name is null or empty gets no text and no click handler, but it
                    // is still added and still gets its icon when extend_info exists.
                    displayName?.let { name ->
                        if (name.isNotEmpty()) {
                            nameTv.text = buildDisplayName(poi)
                            nameTv.paint.isFakeBoldText = true
                            queryLayout.setOnClickListener {
                                onQueryRecItemClicked(poi, stringBuffer, index, it)
                            }
                        }
                    }
                    // Glide loads the logo into the row's icon through the application context,
                    // using the default POI icon both as placeholder and on error.
                    poi.extend_info?.let { extendInfo ->
                        Glide.with(context.applicationContext)
                                .load(extendInfo.pre_logo_url)
                                .placeholder(R.drawable.dgp_search_icon_poi)
                                .error(R.drawable.dgp_search_icon_poi)
                                .into(queryLayout.findViewById<ImageView>(R.id.sug_query_icon))
                    }
                    addView(queryLayout)
                }
            }
        }
    }

    fun setSearchAddressFocusable(isFocusable: Boolean) {
        findViewById<EditTextErasable>(R.id.edit_search_address).isFocusable = isFocusable

        findViewById<EditTextErasable>(R.id.edit_search_address).isFocusableInTouchMode = isFocusable
    }

    /**
     * Missing parameters default to hidden location and collection entries, an empty uid,
     * freshSearch true and point type 0. The entries are tracked only when the row is visible
     * after the update.
     */
    fun setSubQuickEntranceData(info: TopQueryInfo?) {
        val showLocation = viewModel?.addressParam?.isShowLocation ?: false
        val showMine = viewModel?.addressParam?.isShowCollection ?: false
        val uid = viewModel?.addressParam?.getUserInfoCallback?.getUid() ?: ""
        findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).updateSubEntries(info, uid,
                viewModel?.freshSearch ?: true, showLocation, showMine,
                viewModel?.addressParam?.is80BubblePageInto?:false,
                viewModel?.pointType ?: 0)
        if (findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).visibility == View.VISIBLE) {
            viewModel?.trackQueryList(info)
        }
    }

    /**
     * Unlike setSearchText, this keeps the watcher attached, so the new text starts a debounced
     * search.
     */
    internal fun setText(text: CharSequence) {
        findViewById<EditTextErasable>(R.id.edit_search_address).setText(text)
    }

    fun setTipsLayoutViewShow(show: Boolean) {
        findViewById<TextView>(R.id.notice_view).visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * A null or empty text shows the voice assistant and any other text resets it; both are no-ops
     * while no presenter exists.
     */
    fun setVoiceAssistantViewVisible(s: CharSequence?) {
        if (TextUtils.isEmpty(s)) {
            voiceAssistantPresenter?.onShow()
            PoiBaseBamaiLog.log(TAG, "sug text is null, voice assistant onShow")
        } else {
            voiceAssistantPresenter?.reset()
            PoiBaseBamaiLog.log(TAG, "sug text is not null, voice assistant onHide")
        }
    }

    /**
     * Focusability is turned off first, which also drops the input's focus. The keyboard is hidden
     * only when the view has a window token.
     */
    fun hideKeyboard() {
        setSearchAddressFocusable(false);
        ((context?.getSystemService(Context.INPUT_METHOD_SERVICE)) as? InputMethodManager)?.apply {
            windowToken?.let { token ->
                hideSoftInputFromWindow(token, 0)
            }
        }
    }

    /**
     * The one adapter serves as list adapter, scroll listener and receiver of item taps.
     * bindListeners later sets the view model's scroll listener on the same list.
     */
    private fun bindAdapter() {
        val listAdapter = addressListAdapterLazy
        listAdapter.setOnItemSelectedListener(onItemSelectedListener)
        findViewById<TouchListView>(R.id.list_content).adapter = listAdapter
        findViewById<TouchListView>(R.id.list_content).setOnScrollListener(listAdapter)
    }

    /**
     * Inflates the layout into this view, adds the tips header and footer to the list, wires the
     * footer buttons, the input and both entry rows, and binds the adapter last. Headers and
     * footers go in before the adapter because older ListView versions reject them after
     * setAdapter.
     */
    fun initView() {
        LayoutInflater.from(context).inflate(R.layout.address_search_list_container,
                this)
        val tipsView = LayoutInflater.from(context).inflate(R.layout.address_search_tips_view,
                findViewById<TouchListView>(R.id.list_content),
                false) as ViewGroup
        findViewById<TouchListView>(R.id.list_content).addHeaderView(tipsView)

        mFooterView = LayoutInflater.from(context).inflate(R.layout.address_search_footer_view,
                findViewById<TouchListView>(R.id.list_content),
                false) as ViewGroup

        findViewById<ListView>(R.id.list_content).addFooterView(mFooterView)

        findViewById<TextView>(R.id.more_history).setOnClickListener {
            onMoreHistoryClicked(it)
        }
        findViewById<TextView>(R.id.clear_history).setOnClickListener {
            onClearHistoryClicked(it)
        }
        findViewById<TextView>(R.id.tv_unfold).setOnClickListener {
            onUnfoldClicked(it)
        }
        findViewById<EditTextErasable>(R.id.edit_search_address).setClearListener {
            onClearInputClicked()
        }
        // Re-enables focus and closes toolbar popups on touch. Returning false lets the EditText
        // still handle the touch itself.
        findViewById<EditTextErasable>(R.id.edit_search_address).setOnTouchListener { v, event ->
            onEditTextTouch(v, event)
            false
        }
        // Labels report with isRec false and quick entries with isRec true, which decides whether
        // handleQueryItemSelected tracks the tab type.
        findViewById<LabelView>(R.id.quick_entrance_layout).onLabelClickListener = object : LabelView.OnLabelClickListener {
            override fun onLabelClick(queryInfo: QueryItemInfo, pos: Int) {
                handleQueryItemSelected(queryInfo, pos, false)
            }
        }
        findViewById<QuickEntryView>(R.id.sub_quick_entrance_layout).onClickQuickEntryListener = object : QuickEntryView.OnQuickEntryClickListener {
            override fun onQuickEntryClick(queryInfo: QueryItemInfo, pos: Int) {
                handleQueryItemSelected(queryInfo, pos, true)
            }
        }
        findViewById<EditTextErasable>(R.id.edit_search_address).setOnEditorActionListener(editorActionListener)
        bindAdapter()
    }

    fun setHint(hint: String?) {
        findViewById<EditTextErasable>(R.id.edit_search_address).hint = hint
    }

    /**
     * Clears the view model's recommended POIs and last query and closes toolbar popups. Tracking
     * runs even without a view model, with null parameters.
     */
    private fun onClearInputClicked() {
        viewModel?.run {
            clearRecPois()
            clearLastQuery()
        }
        dismissToolBarPopup()
        AddressTrack.trackSugClearClick(viewModel?.addressParam)
    }

    private fun onEditTextTouch(v: View?, event: MotionEvent?): Boolean {
        setSearchAddressFocusable(true)
        dismissToolBarPopup()
        return false
    }

    /**
     * Tracking happens before the fast-click check, so repeat taps are still tracked. refreshing
     * is set before getRecommendPois is called.
     */
    private fun onMoreHistoryClicked(v: View?) {
        AddressTrack.trackRecItemMore(viewModel?.addressParam)
        if (PoiSelectUtils.isFastClick()) {
            return
        }
        viewModel?.run {
            refreshing = true
            getRecommendPois(addressParam)
        }
    }

    private fun onClearHistoryClicked(v: View?) {
        // As with more history, the delete tap is tracked even when the fast-click check then
        // drops it.
        viewModel?.let {
            AddressTrack.trackRecDeleteClick(it.addressParam, it.searchId)
        }
        if (PoiSelectUtils.isFastClick()) {
            return
        }
        showClearHistoryDialog()
    }

    private fun onUnfoldClicked(v: View?) {
        if (PoiSelectUtils.isFastClick()) {
            return
        }
        viewModel?.loadMore()
    }

    private fun onQueryRecItemClicked(poiInfo: RpcPoi, queryList: StringBuffer, index: Int, v: View?) {
        // subEntry is set before onPoiSelected so any top-list jump in that path carries it.
        viewModel?.subEntry = "sug_query_suggestion"
        onPoiSelected(poiInfo, false)
        AddressTrack.trackSugFillClick(viewModel?.addressParam, queryList.toString(), index)
    }

    private fun onToolBarFilterClicked(toolBar: ToolBarView, v: View?) {
        toolBar.resetSiblingsExcept()
    }

    /**
     * SEPARATOR joins suggestion names for tracking. HEIGHT_SMALL and HEIGHT_LARGE are toolbar
     * container heights in dp.
     */
    companion object {
        const val TAG = "SearchAddressContainer"
        const val SEPARATOR = "@#"
        const val HEIGHT_SMALL = 36f
        const val HEIGHT_LARGE = 52f
    }


}
