/*
 * Drives an address search page: one AddressParam holds the page state, alongside start, end and
 * way-point slots, and input becomes either a recommendation request (empty query) or a suggestion
 * request (text) through SearchAddressRepository. Typed text passes through debounceSearch as a
 * main-thread Handler message to submitQuery, which picks getRecommendPois or doSearch. Their
 * callbacks fill recPois/overflowRecPois or searchPois/moreSearchPois and publish through the
 * LiveData fields and the inherited integerLiveData, booleanLiveData and objectLiveData. Picks end
 * in jumpToPoi, notifyResult, setSelectedPoint or confirmWayPoints, which hand a SearchResult to
 * addressParam.resultCallback and may post closePageLive. The many setValue calls mean these paths
 * must run on the main thread.
 */
package com.didi.address.search.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.AbsListView
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import com.didi.address.BaseViewModel
import com.didi.address.DidiAddressApiFactory
import com.didi.address.NavigationImp
import com.didi.address.R
import com.didi.address.fastframe.CollectionUtil
import com.didi.address.search.AddressConstant
import com.didi.address.search.SearchAddressServiceLocator
import com.didi.address.search.data.enetity.SearchSameRequest
import com.didi.address.search.provider.SearchProvider
import com.didi.address.search.repository.SearchAddressRepository
import com.didi.address.search.result.ISearchCallback
import com.didi.address.search.result.SearchCallbackProvider
import com.didi.address.util.AddressTrack
import com.didi.address.util.NetUtil
import com.didi.address.util.ParamsUtil
import com.didi.address.util.PoiSelectorCommonUtil
import com.didi.address.util.DataConvertUtilKt
import com.didi.map.sdk.assistant.action.ActionParser
import com.didi.map.sdk.assistant.action.bean.EndPoiData
import com.didi.map.sdk.assistant.action.bean.SugFuncStart
import com.didi.map.sdk.assistant.nav.ActionExecResult
import com.didi.map.sdk.assistant.nav.IActionExecutorWithResult
import com.didi.map.sdk.assistant.net.action.ActionResult
import com.didi.map.sdk.assistant.orange.HostCallBack
import com.didi.map.sdk.assistant.orange.Latlng
import com.didi.nav.driving.common.filter.interfaces.OnFilterSelectedListener
import com.didi.nav.driving.sdk.base.utils.LocationPermissionHelper
import com.didi.sdk.util.ToastHelper
import com.didichuxing.apollo.sdk.Apollo
import com.didichuxing.apollo.sdk.IExperiment
import com.didichuxing.apollo.sdk.IToggle
import com.sdk.poibase.AddressParam
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiBaseLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.homecompany.AddressRepository
import com.sdk.poibase.homecompany.BatchAddressResult
import com.sdk.poibase.homecompany.OnBatchAddressListener
import com.sdk.poibase.model.HttpResultBase
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.recsug.ActionInfo
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TopQueryInfo
import com.sdk.poibase.model.search.FilterItemInfo
import com.sdk.poibase.model.search.RpcPoiWithParent
import com.sdk.poibase.model.search.SearchResult
import com.sdk.poibase.model.search.TopListInfo
import com.sdk.poibase.model.search.WayPointInfo
import java.io.IOException
import java.util.ArrayList
import java.util.HashMap

/**
 * 搜索地址主页面交互动作
 */
class SearchAddressViewModel(application: Application) : BaseViewModel(application) {

    /**
     * Codes, timings and limits used below: POINT_TYPE_* values go into pointType,
     * SEARCH_MODE_NONE is compared against addressParam.searchMode, NO_VALUE also serves as the
     * index 0, and the DEFAULT_REC_* sizes are the fallbacks for recPulSize and recShowSize when
     * the Apollo toggle is off or fails.
     */
    companion object {
        const val TAG = "SearchAddressViewModel"
        /**
         * Debounce window in milliseconds, used by debounceSearch both as the gap that counts as a
         * fresh burst and as the delay for a queued query.
         */
        const val INPUT_DELAY_MS = 599
        const val NO_VALUE = 0

        const val POINT_TYPE_NONE = 0
        const val POINT_TYPE_START = 1
        const val POINT_TYPE_END = 2

        const val SEARCH_MODE_NONE = 0
        const val SEARCH_MODE_ONE = 1

        const val ADDRESS_TYPE_HOME = 3
        const val EMPTY_STRING = ""

        const val LIST_INDEX_NONE = 0

        const val DEFAULT_REC_REQUEST_SIZE = 30
        const val DEFAULT_REC_PAGE_SIZE = 15

        const val SEARCH_ACTION = "search"
        const val CLICK_ACTION = "click"

        const val ACTION_TYPE_END = 2

        /**
         * Handler what-code; debounceSearch removes and reposts only this code, and mainHandler
         * dispatches it to submitQuery.
         */
        const val MSG_QUERY_SEARCH = 15

        const val ACTION_TYPE_QUERY = 1
    }

    var recEnabled = true
    /**
     * True once getRecommendPois starts and false once doSearch starts; it is passed on as the
     * isRec flag of results and picks the subEntry and top-list flag.
     */
    var freshSearch = true
    /**
     * How many recommendations a background refill pulls and how many are shown per page;
     * updateRecPois splits a batch at recShowSize.
     */
    var recPulSize = DEFAULT_REC_REQUEST_SIZE
    var recShowSize = DEFAULT_REC_PAGE_SIZE

    /**
     * Runs after recPulSize and recShowSize are initialized, because Kotlin runs property
     * initializers and init blocks in source order; if placed above those declarations, their
     * defaults would overwrite the Apollo values.
     */
    init {
        initApolloParams()
    }

    var addressParam: AddressParam<*, *> = AddressParam<Any?, Any>()
    /**
     * Set when a suggestion or recommendation request starts; the elapsed times in tracking and
     * the click durations are measured from it.
     */
    var requestStartTime: Long = 0
    /**
     * Time of the previous debounceSearch call, compared with INPUT_DELAY_MS to choose between
     * sending now and sending later.
     */
    private var lastInputTime: Long = 0
    /**
     * Fallback position copied into addressParam.currentAddress by ensureCurrentAddress when none
     * is set; stays 0.0 until updateCurrentLocation fills it.
     */
    var currentLat: Double = 0.0
    var currentLng: Double = 0.0
    /**
     * Overwritten by scrollListener on every scroll event with the first visible list row.
     */
    var firstVisibleItem: Int = 0

    val hasPoisLive = MutableLiveData<Boolean>()
    val recSugLive = MutableLiveData<RpcRecSug?>()
    val closePageLive = MutableLiveData<Boolean>()
    val progressLive = MutableLiveData<Boolean>()
    val backPressedLive = MutableLiveData<Boolean>()
    val currentPoiLive = MutableLiveData<RpcPoiBaseInfo?>()
    val waypointIndexLive = MutableLiveData<Int>()
    val focusInputLive = MutableLiveData<Boolean>()
    val scrollStateLive = MutableLiveData<Boolean?>()
    val loadMoreLive = MutableLiveData<Boolean?>()
    val voiceQueryLive = MutableLiveData<String>()
    val refreshLive = MutableLiveData<Boolean?>()
    val clearQueryLive = MutableLiveData<String>()
    val loadingDialogLive = MutableLiveData<Boolean>()

    /**
     * Receives the result of the nested home/company picker that handlePoiSelection opens; that
     * method registers this object under the generated openAddressKey. A result missing its
     * address or currentPoi is ignored.
     */
    private val homeCompanyCallback = object : ISearchCallback {
        override fun onSearchStart() {

        }

        override fun onSearchResult(result: SearchResult?) {
            val poi = result?.address
            if (result == null || poi == null || poi.currentPoi == null) {
                return
            }
            PoiBaseLog.info(TAG, "home or company ISearchCallback SearchResult:$result")
            // Only request code 3002 maps to ADDRESS_TYPE_HOME; any other code goes down as type
            // 4, the branch that addHomeOrCompany tags as company.
            val type = if (3002 == result.requestCode)
                ADDRESS_TYPE_HOME
            else
                4
            addHomeOrCompany(result.address.currentPoi, type)
        }

        override fun onSearchFinished() {

        }
    }

    val locationPermissionHelper: LocationPermissionHelper by lazy {
        LocationPermissionHelperFactory()
    }
    /**
     * Created lazily on the main looper so queued queries run on the UI thread. Only
     * MSG_QUERY_SEARCH is handled, and a non-String obj reaches submitQuery as null, which takes
     * the recommendation path.
     */
    val mainHandler: InnerHandler by lazy {
        object : InnerHandler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_QUERY_SEARCH) {
                    submitQuery(msg.obj as? String)
                }
            }
        }
    }

    /**
     * Built on first use with addressParam.isGlobalRequest as it is at that moment. addressParam
     * therefore has to be assigned before any method that touches the repository runs, and later
     * changes to isGlobalRequest do not rebuild it.
     */
    private val searchAddressRepository: SearchAddressRepository by lazy {
        SearchAddressServiceLocator.getInstance()
            .createRepository(getApplication<Application>(), addressParam.isGlobalRequest)
    }

    /**
     * Copied into every SearchResult built by notifyResult, jumpToPoi and confirmWayPoints.
     */
    var isChangedStart: Boolean = false
    var isChangedEnd: Boolean = false
    /**
     * Route slots filled by setSelectedPoint and setPointByName according to pointType; wayPoints
     * is indexed by pointIndex - 1 and read at both ends by the duplicate checks.
     */
    var startPoint: RpcPoiWithParent? = null
    var endPoint: RpcPoiWithParent? = null
    var wayPoints: ArrayList<RpcPoiWithParent> = ArrayList()
    /**
     * Replaced by recommendation responses and by a successful addHomeOrCompany; trackQueryList
     * reports 1 or 2 depending on whether base_info is set.
     */
    var homePoi: RpcPoi = RpcPoi()
    var companyPoi: RpcPoi = RpcPoi()

    /**
     * Slot that the next pick fills: POINT_TYPE_START, POINT_TYPE_END, or 5 for way points, where
     * pointIndex counts from 1 into wayPoints.
     */
    var pointType: Int = POINT_TYPE_NONE
    var pointIndex: Int = LIST_INDEX_NONE
    /**
     * Set by the host callback's onPageJump and consumed by onResume, which then skips its
     * clear-and-requery step once.
     */
    var fromSelection: Boolean = false

    /**
     * Paging cursor for recommendations: the recId of the last item in recPois, sent as
     * param.recId by getRecommendPois and reset by clearRecPois.
     */
    var recId: String? = null

    /**
     * Query of the last applied suggestion response; doSearch clears filters when a non-loading
     * search arrives with a different query.
     */
    var lastQuery: String? = ""
    /**
     * loadingMore marks a background refill of overflowRecPois and refreshing marks a
     * pull-to-refresh; getRecommendPois routes its result by these flags and resets them.
     */
    var loadingMore = false
    var refreshing: Boolean = false

    /**
     * Recommendations shown now and the buffered rest. updateRecPois splits a batch at
     * recShowSize, and a successful delete moves the first buffered item up.
     */
    var recPois: ArrayList<RpcPoi>? = ArrayList()
    var overflowRecPois: ArrayList<RpcPoi>? = ArrayList()
    /**
     * Suggestions shown now and the folded remainder, split at foldIndex by splitSugResult;
     * appendMorePois moves the remainder in.
     */
    var searchPois: ArrayList<RpcPoi>? = ArrayList()
    var moreSearchPois: ArrayList<RpcPoi> = ArrayList()
    /**
     * Brand filter from the last suggestion response, and the toolbar filters taken when
     * isNeedToolBar is 1; applyAllFilters writes both into addressParam.searchFilter.
     */
    var selectedFilter: FilterItemInfo? = null
    var toolbarList: ArrayList<FilterItemInfo>? = null
    var subEntry: String? = null
    var topTabInfo: TopQueryInfo? = null
    var subTabInfo: TopQueryInfo? = null
    var topListInfo: TopListInfo? = null
    /**
     * First entry of shadedTextList from the last recommendation response; handleQueryAction picks
     * its branch by its actionType.
     */
    var shadedAction: ActionInfo? = null
    /**
     * Ids from the last recommendation response, used in tracking and stamped on each returned poi
     * through setPoiSearchId.
     */
    var workflowId = 0
    var searchId: String = EMPTY_STRING

    /**
     * Key of the nested home/company page opened by handlePoiSelection; addHomeOrCompany closes
     * that page with it whatever the outcome.
     */
    var openAddressKey: String = ""
    var navigationImp: NavigationImp? = null
    /**
     * Any non-idle scroll state posts false to scrollStateLive, and createActionExecutor posts
     * true. The setter is private, and onDestroy sets the listener to null.
     */
    var scrollListener: AbsListView.OnScrollListener? =
        object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollStateLive.value = false
                }
            }

            override fun onScroll(
                listView: AbsListView, firstVisibleItem: Int,
                visibleItemCount: Int, totalItemCount: Int
            ) {
                this@SearchAddressViewModel.firstVisibleItem = firstVisibleItem
            }
        }
        private set

    /**
     * Handles filter changes from the parameter toolbar. The selected values are written under
     * paramName into the param returned by ParamsUtil.copyParam, and that param goes to
     * requestSearch, which forces loading mode.
     */
    val paramFilterListener: OnFilterSelectedListener = object : OnFilterSelectedListener {
        override fun onSingleSelected(paramName: String, itemData: FilterItemInfo) {
            val addressParam = addressParam
            addressParam?.let { param ->
                val newParam = ParamsUtil.copyParam(param)
                val values: ArrayList<String> = ArrayList()
                values.add(itemData.extend)
                if (newParam.searchFilter == null) {
                    newParam.searchFilter = HashMap<String, ArrayList<String>>()
                }
                newParam.searchFilter.put(paramName, values)
                requestSearch(newParam)
            }
        }

        // Only items with selected set contribute; an all-unselected list still writes an empty
        // value list under paramName and searches.
        override fun onMultipleSelected(
            paramName: String,
            dataList: ArrayList<FilterItemInfo>,
            clazz: String?
        ) {
            val addressParam = addressParam
            addressParam?.let { param ->
                val newParam = ParamsUtil.copyParam(param)
                val values: ArrayList<String> = ArrayList()
                for (item in dataList) {
                    if (item.selected) {
                        values.add(item.extend)
                    }
                }
                if (newParam.searchFilter == null) {
                    newParam.searchFilter = HashMap<String, ArrayList<String>>()
                }
                newParam.searchFilter.put(paramName, values)
                requestSearch(newParam)
            }
        }
    }

    /**
     * Sort filter changes write into addressParam.searchFilter in place and rerun doSearch on the
     * current query with default flags, so isNeedLoading as it stands decides whether toolbar
     * state is rebuilt.
     */
    val sortFilterListener: OnFilterSelectedListener = object : OnFilterSelectedListener {
        override fun onSingleSelected(paramName: String, filterItem: FilterItemInfo) {
            val values: ArrayList<String> = ArrayList()
            values.add(filterItem.extend)
            ensureSearchFilter()
            addressParam.searchFilter.put(paramName, values)
            doSearch(addressParam, addressParam.query)
        }

        override fun onMultipleSelected(
            paramName: String,
            dataList: ArrayList<FilterItemInfo>,
            clazz: String?
        ) {

            // applyFilterList returns true for a null or empty list; then nothing is written and
            // no search is sent.
            val selected = applyFilterList(dataList, paramName)

            if (selected) {
                return
            }

            doSearch(addressParam, addressParam.query)
        }
    }

    /**
     * Copies the host-supplied current address into the fallback coordinates that
     * ensureCurrentAddress reads; does nothing when none is set.
     */
    fun updateCurrentLocation() {
        addressParam?.currentAddress?.let {
            currentLng = it.lng
            currentLat = it.lat
        }
    }

    /**
     * When offline, only shows a toast. On success the empty-history text goes to integerLiveData
     * rather than rows being removed locally.
     */
    fun deleteHistory() {
        val app = getApplication<Application>()
        if (!NetUtil.isNetworkAvailable(app)) {
            showToast(R.string.address_search_error_net)
            return
        }
        searchAddressRepository.clearHistory(
            addressParam,
            object : ResultCallback<HttpResultBase>() {
                override fun onFailure(e: IOException?) {
                    showToast(R.string.address_delete_failure_text)
                }

                override fun onSuccess(reposeData: HttpResultBase?) {
                    integerLiveData.setValue(R.string.address_search_no_history_text)
                }
            })
    }

    fun isSearchResult(): Boolean {
        return addressParam.isSearchResult
    }

    /**
     * In search-result mode the query is sent at once, and a blank query is marked as a
     * recommendation request; otherwise it goes through the debounce.
     */
    fun applyQuery(query: String?) {
        if (isSearchResult()) {
            val empty = query == null || query.isBlank()
            searchWithQuery(query, empty)
        } else {
            debounceSearch(query)
        }
    }

    fun clearQuery() {
        addressParam.query = ""
    }

    /**
     * Drops the brand filter, the toolbar filters and every searchFilter entry; called by
     * getRecommendPois, and by doSearch when the query changes.
     */
    fun clearFilterState() {
        selectedFilter = null
        toolbarList?.clear()
        val filters = addressParam?.searchFilter
        filters?.clear()
    }

    /**
     * Sets isNeedLoading, which makes doSearch rebuild toolbar state and apply the selected
     * filter, and lets handleSugAction act on the response's actionType.
     */
    fun requestSearch(param: AddressParam<*, *>, isRec: Boolean = false, loadMore: Boolean = false) {
        param.isNeedLoading = true
        doSearch(param, param.query, false, isRec, loadMore)
    }

    fun searchWithQuery(query: String?, isEmpty: Boolean) {
        val param = addressParam
        param?.let {
            it.query = query
            requestSearch(it, isEmpty)
        }
    }

    /**
     * Resets the paging cursor as well as both lists, so the next getRecommendPois starts from the
     * first page.
     */
    fun clearRecPois() {
        recId = null
        recPois?.clear()
        overflowRecPois?.clear()
        refreshLive.value = true
    }

    /**
     * refreshLive is posted only on request; splitSugResult calls this without refresh, and
     * doSearch publishes the response right after the split.
     */
    private fun clearSearchPois(refresh: Boolean = false) {
        searchPois?.clear()
        moreSearchPois.clear()
        if (refresh) {
            refreshLive.value = true
        }
    }

    fun clearLastQuery() {
        this.lastQuery = ""
    }

    /**
     * Clears the loading flag after every suggestion response; the flag must stay set until
     * handleSugAction has read it.
     */
    private fun stopLoading() {
        addressParam.isNeedLoading = false
    }

    /**
     * Shows the folded suggestion rows that splitSugResult split off, and signals loadMoreLive.
     */
    fun appendMorePois() {
        searchPois?.addAll(moreSearchPois)
        loadMoreLive.value = true
    }

    /**
     * Both paths end in getRequestCallback(index), which removes the clicked item from recPois on
     * success. Types other than "poi" and "query" are ignored.
     */
    fun handlePoiClick(index: Int, rpcPoi: RpcPoi?) {
        val type = rpcPoi?.base_info?.type
        if (type != null) {
            if (type == "poi") {
                val poi = rpcPoi.base_info
                searchPoi(index, poi)

            } else if (type == "query") {
                val query = rpcPoi.base_info
                val displayname = query?.displayname
                searchByQuery(index, displayname)

            }
        }
    }

    /**
     * Exchanges start and end, and reverses the way-point order so the route runs the other way; a
     * single way point stays as it is.
     */
    fun swapStartEnd() {
        if (addressParam == null) {
            return
        }
        val temp = startPoint
        startPoint = endPoint
        endPoint = temp

        if (wayPoints.isNotEmpty() && wayPoints.size > 1) {
            wayPoints = wayPoints.reversed() as ArrayList<RpcPoiWithParent>
        }
    }

    fun showToast(@StringRes messageResId: Int) {
        ToastHelper.showShortInfoText(
            getApplication<Application>(), getApplication<Application>().resources
                .getString(messageResId)
        )
    }

    /**
     * In search-result mode the next page comes from the server with loadMore set, so a null
     * response appends the folded rows in handleSugAction; otherwise the folded rows already held
     * locally are shown.
     */
    fun loadMore() {
        if (isSearchResult()) {
            requestSearch(addressParam, false, true)
        } else {
            appendMorePois()
        }
    }

    fun handlePoiSelection(
        context: Context,
        isSetHomeCompany: Boolean,
        poi: RpcPoi,
        addressType: Int,
        requestCode: Int
    ) {
        // Setting home or company opens a second search page in activity mode with its own key and
        // homeCompanyCallback; the chosen poi comes back through that callback rather than through
        // this method.
        if (isSetHomeCompany) {
            val params = ParamsUtil.copyParam(addressParam)
            val hint = when (addressType) {
                ADDRESS_TYPE_HOME -> getResString(R.string.address_input_home_hint)
                4 -> getResString(R.string.address_input_company_hint)
                else -> EMPTY_STRING
            }
            params.isActivityMode = true
            params.addressType = addressType
            params.requestCode = requestCode
            params.lastPageId = "recommend"
            params.currentPageId = "recommend"
            params.entrance = "homecompany_selection"
            // The key is also kept in openAddressKey so that addHomeOrCompany can close this
            // nested page after saving.
            val key = params.generateOpenAddressKey()
            openAddressKey = key
            params.openAddressKey = key
            params.searchHint = hint
            params.isShowLocation = false
            params.isShowCollection = false
            params.isClosePage = false
            params.isSupportVoiceAssistant = false
            SearchCallbackProvider.putCallback(key, this.homeCompanyCallback)
            // With a non-Activity context the callback is still registered, but no page is opened.
            if (context is Activity) {
                val searchContract = DidiAddressApiFactory.create(context)
                searchContract.startSearchForResult(context, params, null, null, null, requestCode, false)
            }
            return
        }

        val resultPoi = RpcPoiWithParent()
        resultPoi.currentPoi = poi
        // Route editing (searchMode above SEARCH_MODE_NONE) fills a slot; otherwise the poi is
        // returned at once as a type 1 result.
        if (addressParam.searchMode > SEARCH_MODE_NONE) {
            setSelectedPoint(resultPoi)
        } else {
            notifyResult(resultPoi, 1, true, false)
        }

        val params = addressParam
        params?.searchCallback?.onPoiSelected(context, poi, params.addressType)
    }

    /**
     * Joins the types of the top query list with commas and reports home/company flags: 0 when no
     * such entry is listed, 1 when that poi has base_info, 2 when it does not. Example: types home
     * and company with only home saved give "home,company", 1, 2.
     */
    fun trackQueryList(topQueryInfo: TopQueryInfo?) {
        val builder = StringBuilder()
        var showHome = 0
        var showCompany = 0
        topQueryInfo?.queryList?.forEachIndexed { index, item ->
            if (index != 0) {
                builder.append(",")
            }
            builder.append(item.type)
            if ("home" == item.type) {
                showHome =
                    if (null != this@SearchAddressViewModel.homePoi.base_info) {
                        1
                    } else {
                        2
                    }
            } else if ("company" == item.type) {
                showCompany =
                    if (null != this@SearchAddressViewModel.companyPoi.base_info) {
                        1
                    } else {
                        2
                    }
            }
        }
        AddressTrack.trackRecTabShow(addressParam, builder.toString(), showHome, showCompany)
    }

    /**
     * Writes the extend values of the selected items under paramName, replacing any earlier
     * values. Returns true when the list is null or empty and nothing was written, false
     * otherwise; callers treat true as a reason to skip the search.
     */
    private fun applyFilterList(list: ArrayList<FilterItemInfo>?, paramName: String): Boolean {
        if (list.isNullOrEmpty()) {
            return true
        }

        val values: ArrayList<String> = ArrayList()
        list.forEach { item -> if (item.selected) values.add(item.extend) }

        ensureSearchFilter()
        addressParam.searchFilter.put(paramName, values)

        return false
    }

    /**
     * Returns the current location as a pick. It returns true only on two early exits: no current
     * address while PoiSelectorCommonUtil.checkInterval(3000) is false, or checkLocationState
     * false. With no address and checkInterval true, it shows the failure toast and returns false.
     */
    fun startLocationSearch(): Boolean {
        AddressTrack.trackPoiLocationClick(addressParam)
        if (addressParam.currentAddress == null) {
            if (!PoiSelectorCommonUtil.checkInterval(3000)) {
                return true
            } else {
                showToast(R.string.address_my_location_acquisition_failed)
            }
        } else {
            if (!PoiSelectorCommonUtil.checkLocationState()) {
                return true
            }
            val userCurrentPoi = RpcPoiWithParent()
            val currentPoi = RpcPoi()
            val userCurrentPoiBaseInfo = RpcPoiBaseInfo()
            val param = addressParam
            // The pick carries only coordinates, city and one fixed label for both displayname and
            // address, and is flagged isUserLocation.
            param.currentAddress?.let { userCurrent ->
                userCurrentPoiBaseInfo.lat = userCurrent.lat
                userCurrentPoiBaseInfo.lng = userCurrent.lng
                userCurrentPoiBaseInfo.city_id = userCurrent.city_id
                userCurrentPoiBaseInfo.city_name = userCurrent.city_name
                userCurrentPoiBaseInfo.displayname = "我的位置"
                userCurrentPoiBaseInfo.address = "我的位置"
            }
            currentPoi.base_info = userCurrentPoiBaseInfo
            userCurrentPoi.currentPoi = currentPoi
            userCurrentPoi.isUserLocation = true
            if (param.searchMode > SEARCH_MODE_NONE) {
                setSelectedPoint(userCurrentPoi)
            } else {
                notifyResult(userCurrentPoi, 1, freshSearch, false)
            }
        }
        return false
    }

    /**
     * hasCityInfo is true only when there are no query rows and the first result has type "city".
     * Display names of non-blank query rows are joined with commas, and the elapsed time is
     * measured from requestStartTime.
     */
    private fun trackSuggestion(response: RpcRecSug, param: AddressParam<*, *>, isSugHead: Int) {
        val hasCityInfo = if (CollectionUtil.isCollectionEmpty(response.queryResult)) {
            val poi = response.result?.firstOrNull()
            "city" == poi?.base_info?.type
        } else {
            false
        }

        val builder = StringBuilder()
        response.queryResult?.forEachIndexed { index, queryResult ->
            val displayname = queryResult.base_info.displayname
            if (displayname.isNullOrBlank()) {
                return@forEachIndexed
            }
            if (index != 0) {
                builder.append(",")
            }
            builder.append(queryResult.base_info.displayname)
        }
        AddressTrack.trackSugListShow(
            param,
            response.result.size,
            "${System.currentTimeMillis() - requestStartTime}",
            "",
            param.query,
            response.search_id,
            hasCityInfo,
            isSugHead,
            builder.toString()
        )
    }

    /**
     * Packs the pick into a SearchResult with jumpType detail and hands it to
     * addressParam.resultCallback if one is set; the page closes when isClosePage is set, whether
     * or not a callback exists.
     */
    fun notifyResult(resultPoi: RpcPoiWithParent, type: Int, freshSearch: Boolean, isFavorites: Boolean) {
        val searchResult = SearchResult()
        searchResult.isChangedStart = isChangedStart
        searchResult.isChangedEnd = isChangedEnd
        searchResult.isCollection = isFavorites
        searchResult.type = type
        searchResult.address = resultPoi
        searchResult.isRec = freshSearch
        searchResult.jumpType = "detail"
        searchResult.requestCode = addressParam.requestCode
        searchResult.openAddressKey = addressParam.openAddressKey
        addressParam.resultCallback?.let {
            PoiBaseBamaiLog.info(TAG, "selectedPoi setResult:$searchResult")
            it.onSearchPageResult(searchResult)
        }
        if (addressParam.isClosePage) {
            closePageLive.setValue(true)
        }
    }

    /**
     * Sets the poi's srctag by type, copies the identity and callback fields of addressParam into
     * a fresh PoiSelectParam, and saves the poi through batchUpdate. homePoi or companyPoi is
     * replaced only on errno 0; every outcome closes the nested page by openAddressKey and shows a
     * toast.
     */
    private fun addHomeOrCompany(poi: RpcPoi?, type: Int) {
        if (poi == null) return
        if (type == ADDRESS_TYPE_HOME) {
            poi.base_info.srctag = "home"
        } else if (type == 4) {
            poi.base_info.srctag = "company"
        }
        val searchRequest = PoiSelectParam<Any?, Any?>()
        searchRequest.getUserInfoCallback = addressParam.getUserInfoCallback
        searchRequest.productid = addressParam.productid
        searchRequest.accKey = addressParam.accKey
        searchRequest.callerId = addressParam.callerId
        searchRequest.managerCallback = addressParam.managerCallback
        searchRequest.addressType = type
        PoiSelectorCommonUtil.fillCommonParam(searchRequest)
        AddressRepository.getRemoteInstance(getApplication<Application>()).batchUpdate(searchRequest, poi,
            object : OnBatchAddressListener {
                override fun onFailure(e: IOException?) {
                    SearchProvider.getInstance().closePage(openAddressKey)
                    showToast(R.string.info_transit_collect_add_failure)
                }

                override fun onSuccess(reposeData: BatchAddressResult?) {
                    if (reposeData != null && reposeData.errno == 0) {
                        if (type == ADDRESS_TYPE_HOME) {
                            homePoi = poi
                        } else if (type == 4) {
                            companyPoi = poi
                        }
                        SearchProvider.getInstance().closePage(openAddressKey)
                        showToast(R.string.info_transit_collect_add_success)
                    } else {
                        SearchProvider.getInstance().closePage(openAddressKey)
                        showToast(R.string.info_transit_collect_add_failure)
                    }
                }
            })
    }

    /**
     * The duplicate check runs first, and a duplicate leaves every slot untouched. For way points
     * pointIndex counts from 1: pointIndex 2 with three way points replaces wayPoints[1], while 0
     * or 4 is out of range and only currentPoiLive is posted.
     */
    fun setSelectedPoint(resultPoi: RpcPoiWithParent) {
        val baseInfo = resultPoi.currentPoiBaseInfo
        if (isDuplicatePoint(baseInfo, addressParam)) {
            return
        }
        when (pointType) {
            POINT_TYPE_START -> startPoint = resultPoi
            POINT_TYPE_END -> endPoint = resultPoi
            5 -> {
                val wayPointIndex = pointIndex - 1
                val waypointSize = if (wayPoints.isNotEmpty()) {
                    wayPoints.size
                } else {
                    0
                }

                if (wayPointIndex in 0..(waypointSize - 1)) {
                    wayPoints[wayPointIndex] = resultPoi
                }
            }
        }
        currentPoiLive.setValue(resultPoi.currentPoiBaseInfo)
    }

    /**
     * Records the query as lastQuery, removes the previous brand filter's key from searchFilter,
     * then adopts the response's brand_list as selectedFilter. The toolbar list is taken from the
     * response only when isNeedToolBar is 1, and then all filters are applied again.
     */
    private fun applySugFilter(response: RpcRecSug?, query: String?) {
        lastQuery = query
        val filterSelected = selectedFilter
        val filterParamName = filterSelected?.paramName

        if (!filterParamName.isNullOrEmpty()) {
            val searchFilter = addressParam.searchFilter

            if (!searchFilter.isNullOrEmpty() && searchFilter.containsKey(filterParamName)) {
                addressParam.searchFilter?.remove(filterParamName)
            }
        }

        selectedFilter = response?.brand_list

        if (addressParam.isNeedToolBar == 1) {
            toolbarList = response?.bar_list
            if (!toolbarList.isNullOrEmpty()) {
                applyAllFilters()
            }
        }
    }

    fun applySelectedFilter(action: String = EMPTY_STRING) {
        selectedFilter?.let { applyFilterItem(action, it) }
    }

    /**
     * With a top query list, display names are joined with "@#" and the poi_collect and my_pos
     * types set the flags; without one, the location and favorites strings are concatenated as
     * configured. Across pois, showType 1 or 2 sets hasCommonAddress and each showType 3 adds to
     * the count: types 1, 3, 3 give 1 and 2.
     */
    private fun trackRecResult(
        topQueryInfo: TopQueryInfo?,
        pois: ArrayList<RpcPoi>?,
        param: AddressParam<*, *>,
        elapsed: String,
        searchId: String
    ) {
        var containsPoint = 0
        var containsLoc = 0
        val builder = StringBuffer()
        var shouldAppendSeparator = false

        val hasQueries = !((topQueryInfo?.queryList).isNullOrEmpty())
        if (hasQueries) {
            val lastIndex = (topQueryInfo?.queryList?.size ?: 0) - 1

            topQueryInfo?.queryList?.forEachIndexed { index, item ->
                val displayName = item.displayName
                builder.append(displayName)

                if (lastIndex != index) {
                    builder.append("@#")
                }

                val type = item.type
                when (type) {
                    "poi_collect" -> containsPoint = 1
                    "my_pos" -> containsLoc = 1
                }
            }
        } else {
            if (addressParam.isShowLocation) {
                val location = getApplication<Application>().resources.getString(R.string.address_my_position)
                builder.append(location)
                containsLoc = 1
            }

            if (addressParam.isShowCollection) {
                val point = getApplication<Application>().resources.getString(R.string.address_favorites)
                builder.append(point)
                containsPoint = 1
            }
        }

        // The separator flag is simply whether a non-empty top query list exists.
        shouldAppendSeparator = if (!(topQueryInfo?.queryList.isNullOrEmpty())) {
            true
        } else {
            false
        }

        if (CollectionUtil.isCollectionEmpty(pois)) {
            AddressTrack.trackRecShow(
                param, 0, elapsed, "noinfo", searchId,
                if (shouldAppendSeparator) 1 else 0,
                builder.toString(), containsPoint, containsLoc, 0, 0, workflowId
            )
        } else {
            var hasCommonAddress = 0
            var commonAddressCount = 0

            pois?.forEach { poi ->
                val type = poi.base_info?.showType
                if (type == 1 || type == 2) {
                    hasCommonAddress = 1
                } else {
                    if (type == 3) {
                        commonAddressCount++
                    }
                }
            }

            AddressTrack.trackRecShow(
                param, pois!!.size, elapsed, "", searchId,
                if (shouldAppendSeparator) 1 else 0,
                builder.toString(), containsPoint, containsLoc, hasCommonAddress,
                commonAddressCount, workflowId
            )
        }

    }

    /**
     * Applies every toolbar filter and then the brand filter. applyFilterItem skips a filter whose
     * paramName equals action, so the filter being changed is not overwritten.
     */
    fun applyAllFilters(action: String = EMPTY_STRING) {
        toolbarList?.let { items ->
            for (f in items) {
                applyFilterItem(action, f)
            }
        }
        applySelectedFilter(action)
    }

    /**
     * Selects the slot that the next pick fills; the query goes through the debounce only when
     * searchNow is true.
     */
    fun setPointAndQuery(query: String, poiType: Int, index: Int, searchNow: Boolean = false) {
        pointType = poiType
        pointIndex = index

        if (searchNow) {
            debounceSearch(query)
        }
    }

    /**
     * A foldIndex between 1 and size-1 splits the list: size 10 with foldIndex 4 puts rows 0..3 in
     * searchPois and rows 4..9 in moreSearchPois. Any other foldIndex, such as 0 or 10, shows the
     * whole list by pointing searchPois at the response's own result list.
     */
    private fun splitSugResult(response: RpcRecSug) {
        val foldIndex = response.foldIndex
        val result = response.result
        val size = result.size
        clearSearchPois()
        if (foldIndex in 1 until size) {
            for (i in 0 until size) {
                if (i < foldIndex) {
                    searchPois?.add(result[i])
                } else {
                    moreSearchPois.add(result[i])
                }
            }
        } else {
            searchPois = response.result
            moreSearchPois.clear()
        }
    }

    fun initNavigation(manager: FragmentManager?) {
        if (manager != null) {
            navigationImp = NavigationImp(manager)
        }
    }

    /**
     * The map is assigned before applyAllFilters is called, because that call reaches
     * applyFilterList and applyFilterRecursively, which call back here; with the map already
     * present, the nested call returns at once.
     */
    private fun ensureSearchFilter() {
        val param = addressParam
        if (param.searchFilter == null) {
            param.searchFilter = HashMap()
            applyAllFilters()
        }
    }

    fun showLoadingDialog() {
        loadingDialogLive.value = true
    }

    fun needLogin(): Boolean {
        return false
    }

    /**
     * Sends a search_result jump that carries a copy of the param and no poi, then clears the
     * query; jumpToPoi is told not to clear it itself.
     */
    fun jumpToSearchResult(isRec: Boolean, param: AddressParam<*, *>) {
        val poi = ParamsUtil.copyParam(param)
        jumpToPoi("search_result", null, isRec, EMPTY_STRING, poi, false)
        clearQuery()
    }

    /**
     * Every jump is reported as type 1 and non-collection; searchParam and topListInfo are set
     * only when given. If isClosePage is set, the page closes and the query is kept; otherwise the
     * query is cleared when clearQuery is true.
     */
    fun jumpToPoi(
        jumpType: String?,
        jumpPoi: RpcPoiWithParent?,
        fromRecommend: Boolean,
        openType: String? = EMPTY_STRING,
        param: AddressParam<*, *>? = null,
        clearQuery: Boolean = true,
        topListInfo: TopListInfo? = null
    ) {
        val result = SearchResult()
        result.isChangedStart = isChangedStart
        result.isChangedEnd = isChangedEnd
        result.isCollection = false
        result.type = 1
        result.address = jumpPoi
        result.isRec = fromRecommend
        // 跳转方式
        result.jumpType = jumpType
        result.openType = openType
        result.requestCode = addressParam.requestCode
        result.openAddressKey = addressParam.openAddressKey
        param?.let {
            result.searchParam = it
        }
        topListInfo?.let {
            result.topListInfo = it
        }
        addressParam.resultCallback?.let {
            PoiBaseBamaiLog.info(TAG, "jumpToPoi setResult:$result")
            it.onSearchPageResult(result)
        }
        if (addressParam.isClosePage) {
            closePageLive.setValue(true)
        } else if (clearQuery) {
            addressParam.query = ""
        }
    }

    /**
     * A null pick is ignored. In route-editing mode the searchCallback gets pointType and the pick
     * fills a slot; otherwise it gets addressParam.addressType and the pick is returned through
     * jumpToDetail.
     */
    fun handleItemClick(
        isFromRec: Boolean, entrance: String?, resultPoi: RpcPoiWithParent?,
        position: Int, index: Int
    ) {
        if (resultPoi == null) {
            return
        }
        if (addressParam.searchMode > SEARCH_MODE_NONE) {
            resultPoi.currentPoi?.let {
                addressParam.searchCallback?.onPoiSelected(getApplication<Application>(), it, pointType)
            }
            val durationMs = "${(System.currentTimeMillis() - requestStartTime)}"
            if (isFromRec) {
                AddressTrack.trackRecItemClick(addressParam, resultPoi.currentPoi, position, durationMs)
            } else {
                AddressTrack.trackSugItemClick(addressParam, resultPoi.currentPoi, position, index, durationMs, addressParam.query)
            }
            setSelectedPoint(resultPoi)
        } else {
            resultPoi.currentPoi?.let {
                addressParam.searchCallback?.onPoiSelected(getApplication<Application>(), it, addressParam.addressType)
            }
            jumpToDetail(isFromRec, entrance, resultPoi, position, index)
        }
    }

    /**
     * Chooses one of four tracking events by source (recommendation or suggestion) and by whether
     * the entrance is "line", then jumps with the entrance as jumpType.
     */
    fun jumpToDetail(
        isFromRec: Boolean, entrance: String?, resultPoi: RpcPoiWithParent,
        position: Int, index: Int
    ) {
        val durationMs = "${(System.currentTimeMillis() - requestStartTime)}"
        if (isFromRec) {
            if ("line" == entrance) {
                AddressTrack.trackRecIconClick(addressParam, resultPoi.currentPoi, position, durationMs)
            } else {
                AddressTrack.trackRecItemClick(addressParam, resultPoi.currentPoi, position, durationMs)
            }
        } else {
            if ("line" == entrance) {
                AddressTrack.trackSugResultIconClick(addressParam, resultPoi.currentPoi, position, durationMs)
            } else {
                AddressTrack.trackSugItemClick(addressParam, resultPoi.currentPoi, position, index, durationMs, addressParam.query)
            }
        }
        jumpToPoi(entrance, resultPoi, isFromRec)
    }

    /**
     * clientParams becomes the list's display name and subEntry is whatever was last set;
     * clearQueryLive then tells the view to empty its input.
     */
    fun jumpToTopList(cid: String?, clientParams: String?, isRec: Boolean) {
        val topListInfo = TopListInfo()
        topListInfo.cid = cid
        topListInfo.displayName = clientParams
        topListInfo.subEntry = subEntry
        jumpToPoi("top_list", null, isRec, openType = EMPTY_STRING, topListInfo = topListInfo)
        clearQueryLive.setValue(EMPTY_STRING)
    }

    /**
     * Stamps the search id on both the poi and its base_info, and only when isBaseInfoValid holds.
     */
    private fun setPoiSearchId(poi: RpcPoi?, searchId: String) {
        poi?.let {
            if (poi.isBaseInfoValid()) {
                poi.searchId = searchId
                poi.base_info.searchId = searchId
            }
        }
    }

    /**
     * Reached after the debounce. Characters up to and including space are trimmed from both ends,
     * and departure_time is filled once with the current Unix time in seconds. An empty query
     * resets the city limit, the recommendation lists and lastQuery, then loads recommendations;
     * any text goes to doSearch on the textsearch page.
     */
    fun submitQuery(query: String?) {
        val queryTrim = if (!TextUtils.isEmpty(query)) {
            query?.trim { it <= ' ' }
        } else {
            query
        }
        if (TextUtils.isEmpty(addressParam.departure_time)) {
            addressParam.departure_time = (System.currentTimeMillis() / 1000).toString()
        }
        val param = addressParam
        if (TextUtils.isEmpty(queryTrim)) {
            param.cityLimit = false
            param.city_id = 0
            clearRecPois()
            clearLastQuery()
            param.currentPageId = "recommend"
            getRecommendPois(param)
        } else {
            param.currentPageId = "textsearch"
            doSearch(param, queryTrim)
        }
    }

    /**
     * The shaded action decides the route only when the old text was blank and the new text is
     * not. actionType 3 with a result opens a top list, 2 jumps to the search result page, and 1
     * debounces; any other case runs applyQuery. Every branch works with oldQueryText.
     */
    fun handleQueryAction(oldQueryText: String?, queryText: String?) {
        if ((oldQueryText == null || oldQueryText.isBlank()) && queryText != null && queryText.isNotBlank()) {
            if (shadedAction != null) {
                val actionType = shadedAction?.actionType
                if (actionType == null || actionType != 3) {
                    if (actionType == null || actionType != 2) {
                        if (actionType == null || actionType != 1) {
                            applyQuery(oldQueryText)
                        } else {
                            debounceSearch(oldQueryText)
                        }
                    } else {
                        addressParam.query = oldQueryText
                        jumpToSearchResult(false, addressParam)
                    }
                } else {
                    val actionResult = shadedAction?.actionResult
                    if (actionResult != null) {
                        // subEntry records whether the shaded text came from the recommendation
                        // page or from a suggestion search, based on freshSearch.
                        subEntry = if (freshSearch) {
                            "recommend_shading"
                        } else {
                            "sug_query_search"
                        }
                        jumpToTopList(actionResult.cid, actionResult.shortName, freshSearch)
                    }
                }
            } else {
                applyQuery(oldQueryText)
            }
        } else {
            applyQuery(oldQueryText)
        }

        // A non-null query is also reported to the server as a search action, whichever branch
        // ran.
        oldQueryText?.let { queryAction(it, SEARCH_ACTION) }
    }

    /**
     * multiChoice 0 walks the nested value tree for one selected leaf, and 1 collects every
     * selected item of the top list; other values, and the filter named by action, are skipped.
     */
    fun applyFilterItem(action: String, filter: FilterItemInfo) {
        if (action != filter.paramName) {
            val multiType = filter.multiChoice
            if (multiType == 0) {
                applyFilterRecursively(action, filter, filter.paramName)
            } else if (multiType == 1) {
                applyFilterList(filter.valueList, filter.paramName)
            }
        }
    }

    /**
     * The input field asks for focus; the cancel, close and back views all post closePageLive.
     * Back first tracks the cancel as "sug" when the trimmed query has text, else as "rec".
     */
    fun createClickListener(): View.OnClickListener {
        return View.OnClickListener { view ->
            when (view?.id) {
                R.id.edit_search_address -> {
                    focusInputLive.setValue(true)
                }

                R.id.tv_cancel -> {
                    closePageLive.setValue(true)
                }

                R.id.close_btn -> {
                    closePageLive.setValue(true)
                }

                R.id.fl_search_back -> {
                    val mode = if (!addressParam.query?.trim().isNullOrEmpty()) {
                        "sug"
                    } else {
                        "rec"
                    }

                    AddressTrack.trackSearchCancel(addressParam, mode, 1)
                    closePageLive.setValue(true)
                }
            }

        }
    }

    /**
     * The back key is consumed for both down and up events but closes the page only on down, so
     * one press closes once; other keys pass through.
     */
    fun createKeyListener(): View.OnKeyListener {
        return View.OnKeyListener { _, keyCode, event ->
            PoiBaseBamaiLog.info(TAG, "getOnKeyListener onKey keyCode=$keyCode,event=$event")
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event != null && event.action == KeyEvent.ACTION_DOWN) {
                    closePageLive.setValue(true)
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Runs voice-assistant actions and reports exeStatus: 2 for null params or an unparsable
     * action_Property, 0 on success, 3 when the location service or permission is missing. An
     * unknown action leaves exeStatus as the new ActionExecResult holds it. scrollStateLive gets
     * true before any action runs.
     */
    fun createActionExecutor(): IActionExecutorWithResult {
        return object : IActionExecutorWithResult {
            override fun executeWithResult(params: ActionResult?): ActionExecResult? {
                val result = ActionExecResult()
                if (params == null) {
                    PoiBaseBamaiLog.info(TAG, "executeAction, params null:$params")
                    result.exeStatus = 2
                    return result
                }
                PoiBaseBamaiLog.info(TAG, "begin executeAction, params :$params")
                scrollStateLive.setValue(true)
                val action = params.action
                if (action != null) {
                    when (action) {
                        "sug_func_start" -> {
                            // sug_func_start puts the spoken query into the view through
                            // voiceQueryLive, marks openWay as voice and reports the query as a
                            // search action.
                            val sugStart = ActionParser.parse(params.action_Property, SugFuncStart::class.java)
                            if (sugStart != null && !TextUtils.isEmpty(sugStart.sug_query)) {
                                PoiBaseBamaiLog.info(TAG, "sug_query :" + sugStart.sug_query)
                                result.exeStatus = 0
                                voiceQueryLive.setValue(sugStart.sug_query)
                                addressParam.openWay = "voice"
                                queryAction(sugStart.sug_query, SEARCH_ACTION)
                            } else {
                                PoiBaseBamaiLog.info(TAG, "parser action_Property fail")
                                result.exeStatus = 2
                            }
                        }

                        "show_navi_line" -> {
                            if (needLogin()) {
                                PoiBaseBamaiLog.info(TAG, "need go to login")
                                result.exeStatus = 2
                                return result
                            }
                            // The three end-poi actions parse the same EndPoiData and differ only
                            // in jumpType (line, detail or nav), each with openType
                            // voice_assistant.
                            val resultObj =
                                ActionParser.parse(params.action_Property, EndPoiData::class.java)
                            val endPoi = resultObj?.end_poi
                            if (resultObj == null || endPoi == null || endPoi.base_info == null) {
                                PoiBaseBamaiLog.info(TAG, "parser action_Property fail")
                                result.exeStatus = 2
                                return result
                            }
                            result.exeStatus = 0

                            jumpToPoi(
                                "line", DataConvertUtilKt.toRpcPoiWithParent(resultObj),
                                true, "voice_assistant"
                            )
                        }

                        "sug_exa_func_start" -> {
                            if (needLogin()) {
                                PoiBaseBamaiLog.info(TAG, "need go to login")
                                result.exeStatus = 2
                                return result
                            }
                            val resultObj =
                                ActionParser.parse(params.action_Property, EndPoiData::class.java)
                            val endPoi = resultObj?.end_poi
                            if (resultObj == null || endPoi == null || endPoi.base_info == null) {
                                PoiBaseBamaiLog.info(TAG, "parser action_Property fail")
                                result.exeStatus = 2
                                return result
                            }
                            result.exeStatus = 0

                            jumpToPoi(
                                "detail", DataConvertUtilKt.toRpcPoiWithParent(resultObj),
                                true, "voice_assistant"
                            )
                        }

                        "navi_poi_func_start" -> {
                            if (needLogin()) {
                                PoiBaseBamaiLog.info(TAG, "need go to login")
                                result.exeStatus = 2
                                return result
                            }
                            val resultObj =
                                ActionParser.parse(params.action_Property, EndPoiData::class.java)
                            val endPoi = resultObj?.end_poi
                            if (resultObj == null || endPoi == null || endPoi.base_info == null) {
                                PoiBaseBamaiLog.info(TAG, "parser action_Property fail")
                                result.exeStatus = 2
                                return result
                            }
                            // Navigation needs location: with the service off or permission
                            // missing, it shows a toast and returns status 3 without jumping.
                            if (!LocationPermissionHelper.isLocationServiceEnabled(getApplication<Application>()) ||
                                !LocationPermissionHelper.isLocationPermissionGranted(getApplication<Application>())
                            ) {
                                ToastHelper.showShortInfoText(
                                    getApplication<Application>(), getApplication<Application>().resources
                                        .getString(R.string.address_my_location_acquisition_failed)
                                )
                                result.exeStatus = 3
                                return result
                            }
                            result.exeStatus = 0

                            jumpToPoi(
                                "nav", DataConvertUtilKt.toRpcPoiWithParent(resultObj),
                                true, "voice_assistant"
                            )
                        }

                        else -> {
                        }
                    }
                }
                return result
            }

        }
    }

    /**
     * onPageJump marks that the next onResume comes back from a page opened from here, so that
     * resume skips its refresh.
     */
    fun createHostCallBack(): HostCallBack {
        return object : HostCallBack {
            override fun onPageJump() {
                fromSelection = true
            }

            override fun getTargetLatLng(): Latlng? {
                val targetAddress = addressParam.targetAddress
                // A zero lat or lng counts as no target and yields null.
                return if (null == targetAddress || targetAddress.lat == 0.0 || targetAddress.lng == 0.0) {
                    null
                } else {
                    Latlng(targetAddress.lat, targetAddress.lng)
                }
            }
        }
    }

    /**
     * Tracks the delete before checking the network, and shows a toast when offline. A null poi
     * sends nothing. The callback from getRequestCallback removes the row at index on success.
     */
    fun searchPoi(index: Int, poi: RpcPoiBaseInfo?) {
        AddressTrack.trackRecItemDelete(addressParam, poi, "", index, searchId)
        if (!NetUtil.isNetworkAvailable(getApplication<Application>())) {
            showToast(R.string.address_search_error_net)
            return
        }
        poi?.let {
            searchAddressRepository.uploadPoiInfo(addressParam, it, getRequestCallback(index))
        }
    }

    /**
     * On success, removes the row at index if it lies inside recPois, then keeps the page full
     * from overflowRecPois. Example: 15 shown and 1 buffered, delete index 3. Then 14 remain, the
     * buffered poi is appended to make 15, and the buffer is empty, so loadingMore is set and
     * getRecommendPois fetches more into the buffer. Deleting the last row posts the empty-history
     * text instead.
     */
    fun getRequestCallback(index: Int): ResultCallback<HttpResultBase> {
        return object : ResultCallback<HttpResultBase>() {
            override fun onFailure(e: IOException?) {
                showToast(R.string.address_delete_failure_text)
            }

            override fun onSuccess(reposeData: HttpResultBase?) {

                val recPoisCount =
                    if (recPois.isNullOrEmpty()) NO_VALUE else recPois!!.size

                if (index in NO_VALUE until recPoisCount) {
                    recPois?.let { list ->
                        list.removeAt(index)
                        if (list.isEmpty()) {
                            integerLiveData.setValue(R.string.address_search_no_history_text)
                            return
                        }
                        // The cursor follows the new last row, and moves again after the buffered
                        // poi is appended.
                        recId = list.lastOrNull()?.base_info?.recId

                        if (!overflowRecPois.isNullOrEmpty()) {
                            val poi = overflowRecPois!![NO_VALUE]
                            if (poi != null) {
                                list.add(poi)
                                hasPoisLive.setValue(true)

                                overflowRecPois!!.remove(poi)

                                recId = poi.base_info?.recId

                                // An empty buffer triggers a background refill; updateRecPois
                                // stores that batch in overflowRecPois because loadingMore is set.
                                if (overflowRecPois.isNullOrEmpty()) {
                                    loadingMore = true
                                    addressParam.recCount = recShowSize
                                    getRecommendPois(addressParam)
                                }
                            }
                        } else {
                            hasPoisLive.setValue(true)
                        }
                    }
                }
            }

        }
    }

    /**
     * Sends a suggestion request for query. When offline, it tracks a network error and posts the
     * network message. In non-loading mode filters are cleared only when the query differs from
     * lastQuery, while loading mode always asks for the toolbar. The selected filter is reapplied
     * in loading mode or outside search-result mode.
     */
    fun doSearch(
        param: AddressParam<*, *>,
        query: String?,
        isManual: Boolean = false,
        isRec: Boolean = false,
        isLoadMore: Boolean = false
    ) {
        freshSearch = false
        if (!NetUtil.isNetworkAvailable(getApplication<Application>())) {
            AddressTrack.trackSugListShow(param, 0, "-1", "networkerror", param.query, "", false, 0, "")
            integerLiveData.setValue(R.string.address_search_error_net)
            return
        }
        var needToolBar = 0
        if (!param.isNeedLoading) {
            if (query != lastQuery) {
                clearFilterState()
                needToolBar = 1
            }
        } else {
            needToolBar = 1
        }
        param.isNeedToolBar = needToolBar
        if (param.isNeedLoading || !isSearchResult()) {
            applySelectedFilter()
        }
        param.query = query
        param.mansearch = if (isManual) "1" else "0"
        requestStartTime = System.currentTimeMillis()
        val request = SearchSameRequest(param.query, param.addressType, pointIndex)
        // booleanLiveData is set true for a suggestion load; getRecommendPois sets it false, and
        // only for a first load.
        booleanLiveData.setValue(true)
        ensureCurrentAddress()
        PoiBaseLog.info(TAG, "getSuggestPoiList param =$param")
        searchAddressRepository.fetchSugList(param, object : ResultCallback<RpcRecSug>() {
            override fun onFailure(e: IOException?) {
                PoiBaseLog.info(TAG, "getSuggestPoiList failure IOException=" + e?.toString() + ", request=" + request)
                stopLoading()
                if (NetUtil.isNetworkError(e)) {
                    integerLiveData.setValue(R.string.address_search_error_net)
                } else {
                    integerLiveData.setValue(R.string.address_loading_failure_text)
                }
            }

            override fun onSuccess(reposeData: RpcRecSug?) {
                PoiBaseLog.info(TAG, "getSuggestPoiList reposeData =" + reposeData?.toString())
                // handleSugAction runs before stopLoading because it reads param.isNeedLoading. If
                // it redirects (search result page, top list, re-query or load more), the response
                // is not rendered.
                val handled = handleSugAction(reposeData, isRec, param, isLoadMore, query)
                stopLoading()
                if (handled) {
                    return
                }
                if (reposeData == null || reposeData.errno != 0) {
                    integerLiveData.setValue(R.string.address_loading_failure_text)
                    return
                }
                // Rendering order: stamp the search ids, update the filters and lastQuery, split
                // the rows into shown and folded, then publish and track.
                reposeData.result?.forEach { setPoiSearchId(it, reposeData.search_id) }
                applySugFilter(reposeData, query)
                splitSugResult(reposeData)
                objectLiveData.setValue(reposeData)
                trackSuggestion(reposeData, param, 0)
            }
        })
    }

    /**
     * Fills a missing current address from currentLat and currentLng so that requests carry one;
     * with no update, it holds 0.0, 0.0.
     */
    fun ensureCurrentAddress() {
        if (addressParam.currentAddress == null) {
            val current = RpcPoiBaseInfo()
            current.lng = currentLng
            current.lat = currentLat
            addressParam.currentAddress = current
        }
    }

    /**
     * Reports a query and action to the server; skipped when offline, and the result is ignored.
     */
    fun queryAction(query: String, action: String) {
        if (!NetUtil.isNetworkAvailable(getApplication<Application>())) {
            return
        }
        searchAddressRepository.queryPoi(addressParam, query, action, object : ResultCallback<HttpResultBase>() {
            override fun onFailure(e: IOException?) {}
            override fun onSuccess(reposeData: HttpResultBase?) {}
        })
    }

    /**
     * Fills the selected slot with a poi that has only a display name. Unlike setSelectedPoint
     * there is no duplicate check and no currentPoiLive post; way points need pointIndex above 0
     * and a non-empty list.
     */
    fun setPointByName(displayname: String?) {
        if (addressParam == null) {
            return
        }
        val point = RpcPoiWithParent()
        val rpcPoi = RpcPoi()
        val info = RpcPoiBaseInfo()
        info.displayname = displayname
        rpcPoi.base_info = info
        point.currentPoi = rpcPoi
        when (pointType) {
            POINT_TYPE_START -> startPoint = point
            POINT_TYPE_END -> endPoint = point
            5 -> {
                if (pointIndex > 0 && !wayPoints.isEmpty()) {
                    wayPoints[pointIndex - 1] = point
                }
            }
        }
    }

    /**
     * True only when a managerCallback exists and reports isNotLogin; getRecommendPois uses it to
     * label a failed response "nologin" rather than "noinfo".
     */
    private fun checkManagerCallback(param: AddressParam<*, *>?): Boolean {
        param?.managerCallback?.let {
            return it.isNotLogin()
        }
        return false
    }

    /**
     * Loads recommendations for the empty-query page; freshSearch is set and filters are cleared
     * first. When offline, a refresh only shows a toast, while a first load also drops the search
     * ids, workflow id and tab info. recId pages through results, and booleanLiveData false is
     * posted only for a first load.
     */
    fun getRecommendPois(param: AddressParam<*, *>) {
        freshSearch = true
        clearFilterState()
        val app = getApplication<Application>()
        if (!NetUtil.isNetworkAvailable(app)) {
            if (refreshing) {
                refreshing = false
                showToast(R.string.address_search_error_net)
            } else {
                searchId = ""
                workflowId = 0
                topTabInfo = null
                subTabInfo = null
                topListInfo = null
                integerLiveData.setValue(R.string.address_search_error_net)
            }
            AddressTrack.trackRecShow(
                param, 0, "-1", "networkerror",
                EMPTY_STRING, 0, EMPTY_STRING, 0, 0, 0, 0, workflowId
            )
            return
        }
        param.recId = recId
        val wifiInfo = PoiSelectorCommonUtil.getWifiInfo()
        param.wifiInfor = wifiInfo
        requestStartTime = System.currentTimeMillis()
        if (!loadingMore && !refreshing) {
            booleanLiveData.setValue(false)
        }
        ensureCurrentAddress()
        PoiBaseLog.info(TAG, "getRecommendPoiList param =$param")
        searchAddressRepository.fetchRecommendSug(
            param,
            object : ResultCallback<RpcRecSug>() {
                override fun onFailure(exception: IOException?) {
                    PoiBaseLog.info(TAG, "getRecommendPoiList failure IOException=" + exception?.toString())
                    if (refreshing) {
                        refreshing = false
                        showToast(R.string.address_loading_failure_text)
                        AddressTrack.trackRecShow(
                            param,
                            0,
                            "-1",
                            if (NetUtil.isNetworkError(exception)) "networkerror" else "other",
                            EMPTY_STRING,
                            0,
                            EMPTY_STRING,
                            0,
                            0,
                            0,
                            0,
                            workflowId
                        )
                    } else if (NetUtil.isNetworkError(exception)) {
                        integerLiveData.setValue(R.string.address_search_error_net)
                        AddressTrack.trackRecShow(
                            param,
                            0,
                            "-1",
                            "networkerror",
                            EMPTY_STRING,
                            0,
                            EMPTY_STRING,
                            0,
                            0,
                            0,
                            0,
                            workflowId
                        )
                    } else {
                        integerLiveData.setValue(R.string.address_rec_no_result_text)
                        AddressTrack.trackRecShow(
                            param,
                            0,
                            "-1",
                            "other",
                            EMPTY_STRING,
                            0,
                            EMPTY_STRING,
                            0,
                            0,
                            0,
                            0,
                            workflowId
                        )
                    }
                }

                // On errno 0, home, company, ids, tabs and the first shaded action are stored
                // before the list is handled.
                override fun onSuccess(reposeData: RpcRecSug?) {
                    PoiBaseLog.info(TAG, "getRecommendPoiList reposeData =" + reposeData?.toString())
                    if (reposeData != null && reposeData.errno == 0) {
                        reposeData.home_poi?.let {
                            homePoi = it
                        }
                        reposeData.company_poi?.let {
                            companyPoi = it
                        }
                        searchId = reposeData.search_id
                        workflowId = reposeData.workflowId
                        topTabInfo = reposeData.topTabList
                        subTabInfo = reposeData.subTabList
                        topListInfo = reposeData.topListRec
                        val shadedList = reposeData.shadedTextList
                        if (!shadedList.isNullOrEmpty()) {
                            shadedAction = shadedList[NO_VALUE]
                        }
                        val elapsed = "${System.currentTimeMillis() - requestStartTime}"
                        val rec = reposeData.rec_list
                        // An empty list during a refill means nothing is left: the pull size is
                        // restored, the buffer emptied and hasPoisLive posted; outside a refill,
                        // the empty-history text is shown.
                        if (CollectionUtil.isCollectionEmpty(rec)) {
                            if (loadingMore) {
                                loadingMore = false
                                addressParam.recCount = recPulSize
                                overflowRecPois?.clear()
                                hasPoisLive.value = true
                            } else {
                                integerLiveData.setValue(R.string.address_search_no_history_text)
                            }
                        } else {
                            rec?.let {
                                rec.forEach {
                                    setPoiSearchId(it, reposeData.search_id)
                                    it?.sub_poi_list?.forEach {
                                        setPoiSearchId(it, reposeData.search_id)
                                    }
                                }

                                // updateRecPois runs while loadingMore is still true, so a refill
                                // lands in overflowRecPois; the flag is cleared only afterward.
                                updateRecPois(reposeData.rec_list)
                            }

                            // A refill publishes nothing, a refresh goes to recSugLive, and a
                            // first load goes to objectLiveData.
                            if (loadingMore) {
                                loadingMore = false
                            } else if (refreshing) {
                                refreshing = false
                                recSugLive.value = reposeData
                            } else {
                                objectLiveData.setValue(reposeData)
                            }
                        }
                        trackRecResult(topTabInfo, rec, param, elapsed, reposeData.search_id)
                    } else {
                        // A failed response shows a toast during a refresh and otherwise shows the
                        // no-result text; the track uses the response's search id and workflow id
                        // when a response exists.
                        if (refreshing) {
                            refreshing = false
                            showToast(R.string.address_loading_failure_text)
                        } else {
                            integerLiveData.setValue(R.string.address_rec_no_result_text)
                        }
                        val errno =
                            if (checkManagerCallback(param)) "nologin" else "noinfo"
                        val searchId = reposeData?.search_id ?: EMPTY_STRING
                        if (null != reposeData) {
                            workflowId = reposeData.workflowId
                        }
                        AddressTrack.trackRecShow(
                            param,
                            0,
                            "-1",
                            errno,
                            searchId,
                            0,
                            EMPTY_STRING,
                            0,
                            0,
                            0,
                            0,
                            workflowId
                        )
                    }
                }

            })
    }

    /**
     * Reads rec_pull and rec_show from the rec_optimize_content experiment when the toggle allows
     * it, defaulting to 30 and 15; any exception is swallowed and the current values stay.
     */
    fun initApolloParams() {
        try {
            val toggle: IToggle? = Apollo.getToggle("rec_optimize_content")
            if (toggle != null && toggle.allow()) {
                val apolloExp: IExperiment = toggle.experiment
                val pulSize: Int = apolloExp.getParam("rec_pull", DEFAULT_REC_REQUEST_SIZE)
                recPulSize = pulSize

                val showSize: Int = apolloExp.getParam("rec_show", DEFAULT_REC_PAGE_SIZE)
                recShowSize = showSize
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Same flow as searchPoi for a query history item: track, check the network, then remove the
     * item by its text. A null query sends nothing.
     */
    fun searchByQuery(index: Int, query: String?) {
        AddressTrack.trackRecItemDelete(addressParam, null, query, index, searchId)
        val app = getApplication<Application>()
        if (!NetUtil.isNetworkAvailable(app)) {
            showToast(R.string.address_search_error_net)
            return
        }
        query?.let {
            searchAddressRepository.removeHistoryItem(addressParam, query, getRequestCallback(index))
        }
    }

    /**
     * Depth-first search for a selected leaf. At each level, the first selected item with no
     * nested values writes its extend under paramName and ends that level; every other item,
     * selected or not, is descended into. For a selected A whose child B is a selected leaf, the
     * walk descends into A and writes B's extend.
     */
    fun applyFilterRecursively(action: String, filter: FilterItemInfo, paramName: String) {
        ensureSearchFilter()
        val valueList = filter.valueList ?: return
        for (item in valueList) {
            if (item.selected) {
                val nestedList = item.valueList
                if (nestedList == null || nestedList.isEmpty()) {
                    val values = ArrayList<String>()
                    values.add(item.extend)
                    val searchFilter = addressParam.searchFilter
                    searchFilter.put(paramName, values)
                    return
                }
            }
            applyFilterRecursively(action, item, paramName)
        }
    }

    /**
     * Stores the query at once and drops any queued query. The new one is sent now if more than
     * INPUT_DELAY_MS has passed since the last call, otherwise after INPUT_DELAY_MS. Example:
     * calls at 0, 200 and 500 ms after a long pause. The 0 ms query sends at once, the 200 ms one
     * is queued for 799 ms, and the 500 ms one replaces it and fires at 1099 ms.
     */
    fun debounceSearch(query: String?) {
        addressParam?.query = query

        mainHandler.removeMessages(MSG_QUERY_SEARCH)
        val message = Message.obtain()
        message.obj = query
        message.what = MSG_QUERY_SEARCH
        val now = System.currentTimeMillis()
        if ((now - lastInputTime) > INPUT_DELAY_MS) {
            mainHandler.sendMessage(message)
        } else {
            mainHandler.sendMessageDelayed(message, INPUT_DELAY_MS.toLong())
        }
        lastInputTime = now
    }

    /**
     * Compares the candidate with its route neighbours through
     * AddressConstant.showSameLocationToast, whose Boolean result is taken as the duplicate flag.
     * A start is compared with the first way point, or with the end when there are none; an end is
     * compared with the last way point, or with the start.
     */
    fun isDuplicatePoint(resultPoiBaseInfo: RpcPoiBaseInfo?, param: AddressParam<*, *>?): Boolean {
        return when (pointType) {
            POINT_TYPE_START -> {
                if (wayPoints.isNotEmpty()) {
                    AddressConstant.showSameLocationToast(
                        getApplication<Application>(), resultPoiBaseInfo, wayPoints[0].currentPoiBaseInfo,
                        "起点", "途经点"
                    )
                } else {
                    AddressConstant.showSameLocationToast(
                        getApplication<Application>(), resultPoiBaseInfo, endPoint?.currentPoiBaseInfo,
                        "起点", "终点"
                    )
                }
            }

            POINT_TYPE_END -> {
                if (wayPoints.isNotEmpty()) {
                    AddressConstant.showSameLocationToast(
                        getApplication<Application>(),
                        wayPoints[wayPoints.size - 1].currentPoiBaseInfo,
                        resultPoiBaseInfo,
                        "途经点",
                        "终点"
                    )
                } else {
                    AddressConstant.showSameLocationToast(
                        getApplication<Application>(), startPoint?.currentPoiBaseInfo,
                        resultPoiBaseInfo, "起点", "终点"
                    )
                }
            }

            // For way point pointIndex (counting from 1), the neighbours are the previous entry,
            // or the start for pointIndex 1, and the next entry, or the end for the last. Example
            // with three way points: pointIndex 2 checks wayPoints[0] and wayPoints[2]; pointIndex
            // 3 checks wayPoints[1] and then the end.
            5 -> {
                val currentPointIndex = pointIndex
                val waypointListSize = if (wayPoints.isNotEmpty()) {
                    wayPoints.size
                } else {
                    0
                }

                var result = false
                if (currentPointIndex == 1) {
                    result = AddressConstant.showSameLocationToast(
                        getApplication<Application>(),
                        startPoint?.currentPoiBaseInfo, resultPoiBaseInfo,
                        "起点", "途经点"
                    )
                    if (!result) {
                        if (pointIndex == waypointListSize) {
                            result = AddressConstant.showSameLocationToast(
                                getApplication<Application>(),
                                endPoint?.currentPoiBaseInfo, resultPoiBaseInfo,
                                "途经点", "终点"
                            )
                        } else {
                            result = AddressConstant.showSameLocationToast(
                                getApplication<Application>(),
                                wayPoints[pointIndex]?.currentPoiBaseInfo, resultPoiBaseInfo,
                                "途经点"
                            )
                        }
                    }
                } else if (currentPointIndex == waypointListSize) {
                    result = AddressConstant.showSameLocationToast(
                        getApplication<Application>(),
                        wayPoints[pointIndex - 2]?.currentPoiBaseInfo, resultPoiBaseInfo,
                        "途经点"
                    )
                    if (!result) {
                        result = AddressConstant.showSameLocationToast(
                            getApplication<Application>(),
                            endPoint?.currentPoiBaseInfo, resultPoiBaseInfo,
                            "途经点", "终点"
                        )
                    }
                } else {
                    val previousIndex = pointIndex - 2
                    if (previousIndex in 0 until wayPoints.size) {
                        result = AddressConstant.showSameLocationToast(
                            getApplication<Application>(),
                            wayPoints[pointIndex - 2]?.currentPoiBaseInfo, resultPoiBaseInfo,
                            "途经点"
                        )
                    }

                    if (!result) {
                        if (pointIndex in 0 until wayPoints.size) {
                            result = AddressConstant.showSameLocationToast(
                                getApplication<Application>(),
                                wayPoints[pointIndex]?.currentPoiBaseInfo, resultPoiBaseInfo,
                                "途经点"
                            )
                        }
                    }
                }
                result
            }

            else -> false
        }
    }

    /**
     * Checks the whole route before confirming. With no way points it compares start with end;
     * otherwise it compares start with the first way point, the last way point with the end, then
     * each adjacent pair. The index of the later item in the first duplicate pair is posted to
     * waypointIndexLive.
     */
    fun hasDuplicateWayPoint(): Boolean {
        var hasDuplicate = false
        if (addressParam == null) {
            return hasDuplicate
        }
        if (wayPoints.isEmpty()) {
            hasDuplicate = AddressConstant.showSameLocationToast(
                getApplication<Application>(),
                startPoint?.currentPoiBaseInfo, endPoint?.currentPoiBaseInfo,
                "起点", "终点"
            )
        } else {
            val size = wayPoints.size

            val currentWayPoint = wayPoints[0]
            if (currentWayPoint != null) {
                hasDuplicate = AddressConstant.showSameLocationToast(
                    getApplication<Application>(),
                    startPoint?.currentPoiBaseInfo, currentWayPoint.currentPoiBaseInfo,
                    "起点", "途经点"
                )
            }
            if (!hasDuplicate) {
                val firstWayPoint = wayPoints.get(size - 1)
                if (firstWayPoint != null) {
                    hasDuplicate = AddressConstant.showSameLocationToast(
                        getApplication<Application>(),
                        endPoint?.currentPoiBaseInfo, firstWayPoint.currentPoiBaseInfo,
                        "途经点", "终点"
                    )
                }
            }
            if (!hasDuplicate) {
                for (i in 1 until size) {
                    hasDuplicate = AddressConstant.showSameLocationToast(
                        getApplication<Application>(),
                        wayPoints[i - 1]?.currentPoiBaseInfo,
                        wayPoints[i]?.currentPoiBaseInfo, "途经点", ""
                    )
                    if (hasDuplicate) {
                        waypointIndexLive.setValue(i)
                        break
                    }
                }
            }
        }
        return hasDuplicate
    }

    /**
     * Returns the route as one WayPointInfo in a SearchResult typed with the param's addressType;
     * a duplicate found by hasDuplicateWayPoint stops it.
     */
    fun confirmWayPoints() {
        if (hasDuplicateWayPoint()) {
            return
        }
        val param = addressParam
        param?.let {
            if (startPoint == null && endPoint == null && wayPoints == null) {
                PoiBaseBamaiLog.info(
                    TAG,
                    "startWayPoint is null and endWayPoint is null and wayPointList is null,please check addressParam"
                )
                return
            }
            val result = SearchResult()
            result.isChangedStart = isChangedStart
            result.isChangedEnd = isChangedEnd
            val wayPointInfo = WayPointInfo()
            wayPointInfo.startWayPoint = startPoint
            wayPointInfo.wayPointList = wayPoints
            wayPointInfo.endWayPoint = endPoint
            result.wayPointInfo = wayPointInfo
            result.isRec = freshSearch
            result.isCollection = false
            result.type = param.addressType
            result.requestCode = addressParam.requestCode
            result.openAddressKey = addressParam.openAddressKey
            param.resultCallback?.let { callback ->
                PoiBaseBamaiLog.info(TAG, "waypoint setResult:$result")
                callback.onSearchPageResult(result)
            }
            if (param.isClosePage) {
                closePageLive.setValue(true)
            }
        }
    }

    /**
     * A refill batch goes wholly into overflowRecPois and restores recCount to recPulSize.
     * Otherwise a batch larger than recShowSize is split: with 30 items and recShowSize 15, items
     * 0..14 are appended to recPois and items 15..29 are buffered. A smaller batch is appended
     * whole and the buffer set to null. recId then follows the last shown row.
     */
    fun updateRecPois(rcpPois: ArrayList<RpcPoi>) {
        if (loadingMore) {
            addressParam.recCount = recPulSize
            overflowRecPois = rcpPois
        } else if (rcpPois.isNotEmpty() && rcpPois.size > recShowSize) {
            overflowRecPois?.clear()
            for ((index, poi) in rcpPois.withIndex()) {
                if (index < recShowSize) {
                    recPois?.add(poi)
                } else {
                    if (overflowRecPois.isNullOrEmpty()) {
                        overflowRecPois = ArrayList()
                    }
                    overflowRecPois?.add(poi)
                }
            }
        } else {
            recPois?.addAll(rcpPois)
            overflowRecPois = null
        }

        if (!recPois.isNullOrEmpty()) {
            recId = recPois?.lastOrNull()?.base_info?.recId
        }
    }

    /**
     * Decides whether a suggestion response is a redirect rather than rows; outside loading mode
     * it never is. In loading mode, ACTION_TYPE_QUERY renders normally, ACTION_TYPE_END opens the
     * search result page, 3 opens a top list (or nothing without actionResult), and any other type
     * reruns applyQuery with the query text passed as action. A null response while loading more
     * appends the folded rows.
     */
    private fun handleSugAction(
        query: RpcRecSug?,
        isResult: Boolean,
        param: AddressParam<*, *>,
        isLoading: Boolean,
        action: String?
    ): Boolean {
        if (query != null) {
            if (!param.isNeedLoading) {
                return false
            }
            when (query.actionType) {
                ACTION_TYPE_QUERY -> {
                }

                ACTION_TYPE_END -> {
                    jumpToSearchResult(isResult, param)
                    return true
                }

                3 -> {
                    val actionResult = query.actionResult
                    if (actionResult != null) {
                        jumpToTopList(actionResult.cid, actionResult.shortName, freshSearch)
                    }
                    return true
                }

                else -> {
                    applyQuery(action)
                    return true
                }
            }
        } else if (isLoading) {
            appendMorePois()
            return true
        }
        return false
    }

    /**
     * 0 in search-result mode, -1 otherwise.
     */
    fun updateRequestSearchType() {
        addressParam.requestSearchType = if (isSearchResult()) 0 else -1
    }

    /**
     * Drops queued debounce messages so that submitQuery cannot run after the ViewModel is
     * cleared.
     */
    public override fun onCleared() {
        super.onCleared()
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Tells the callback registered under this page's key that the search has finished, and
     * dismisses any permission dialog; touching the lazy helper here creates it if it was never
     * used.
     */
    fun onDestroy() {
        addressParam.openAddressKey?.let {
            SearchCallbackProvider.getCallback(it)?.onSearchFinished()
        }
        scrollListener = null
        locationPermissionHelper.dismissPermissionDialog()
    }

    fun onPause() {
        navigationImp?.pause()
    }

    /**
     * A resume after a page flagged by onPageJump only clears the flag. Any other resume empties
     * the recommendations and re-sends the current query through the debounce, so a blank query
     * reloads recommendations.
     */
    fun onResume() {
        navigationImp?.resume()
        if (fromSelection) {
            fromSelection = false
        } else {
            clearRecPois()
            debounceSearch(addressParam?.query)
        }
    }

    /**
     * Open so that mainHandler can override handleMessage in an anonymous subclass.
     */
    open inner class InnerHandler(looper: Looper) : Handler(looper)
}
