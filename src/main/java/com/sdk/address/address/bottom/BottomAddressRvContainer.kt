/*
 * Shows the address picker's results below the input: a recommendation page when the query is
 * empty and a suggestion page otherwise. Results are built as typed blocks in a RecyclerView
 * inside a NestedScrollView, with a header layout above and a footer layout below. Queries come in
 * through setAddressType, are debounced on a main-looper Handler and handed to an
 * IBottomAddressPresenter; updateSugList and the show* methods then switch between content,
 * loading, error, no-result and custom views. Taps come back through one shared
 * OnItemActionListener, which tracks the choice and routes the poi to share, way-point, departure
 * or confirmation paths, sometimes after a detail request refreshes its coordinates. setupSugData
 * and setAddressPresenter have to run before any search, because most paths return early or do
 * nothing while selectParam or presenter is null.
 */
package com.sdk.address.address.bottom

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.app.navigation.OneNavigation
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.keyreport.tools.ApolloUtil
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.DpUtil
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.bottom.bean.BlockCommonInfo
import com.sdk.address.address.bottom.bean.BlockInfo
import com.sdk.address.address.bottom.bean.BlockPoiListInfo
import com.sdk.address.address.bottom.bean.BlockTitleInfo
import com.sdk.address.address.bottom.bean.ChannelBlockInfo
import com.sdk.address.address.bottom.bean.CityBlockInfo
import com.sdk.address.address.bottom.bean.CityBlockTitleInfo
import com.sdk.address.address.bottom.bean.CombinedCityBlockInfo
import com.sdk.address.address.bottom.bean.OnePriceCombinedInfo
import com.sdk.address.address.bottom.bean.OnePriceHeaderInfo
import com.sdk.address.address.bottom.bean.SfcRecBlockInfo
import com.sdk.address.address.bottom.bean.SfcRecBlockTitleInfo
import com.sdk.address.address.bottom.bean.TipsBarTitleInfo
import com.sdk.address.address.bottom.holder.BlockAddressHolderInflater
import com.sdk.address.address.bottom.holder.ChannelBlockHolderInflater
import com.sdk.address.address.bottom.holder.CityBlockHolderInflater
import com.sdk.address.address.bottom.holder.CombinedCityHolderInflater
import com.sdk.address.address.bottom.holder.OnePriceRouteHolderInflater
import com.sdk.address.address.bottom.holder.SfcRecBlockHolderInflater
import com.sdk.address.address.bottom.listener.IRemoveItemCallback
import com.sdk.address.address.bottom.type.PoiSelectType
import com.sdk.address.address.bottom.type.RecSplitType
import com.sdk.address.address.bottom.type.SfcResType
import com.sdk.address.address.bottom.type.SugSplitType
import com.sdk.address.address.bottom.util.BlockUtils
import com.sdk.address.address.confirm.search.DestinationConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.sdk.address.address.widget.PoiSelectListLoadingView
import com.sdk.address.address.widget.PoiSelectScenePromptView
import com.sdk.address.address.widget.SweepView
import com.sdk.address.report.ReportPoiButtonView
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.report.feedback.FeedDialogConfig
import com.sdk.address.util.CheckParamUtil
import com.sdk.address.util.NestScrollViewExposeHelper
import com.sdk.address.util.PoiGuideUtil
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.waypointV6.widget.WayPointAddTipsViewV6
import com.sdk.address.widget.SoftkeyboardHeadView
import com.sdk.address.widget.multitype.MultiTypeAdapter
import com.sdk.od.MapODManager
import com.sdk.od.constant.ODOperationType
import com.sdk.od.constant.ODProducerType
import com.sdk.od.model.ODMultiPoi
import com.sdk.od.model.ODProducerModel
import com.sdk.poibase.AddressResultCallback
import com.sdk.poibase.CommonParam
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.favorites.FavoriteStore
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.channel.ChannelInfo
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.endInfor.DestinationPointInfo
import com.sdk.poibase.model.endInfor.DestinationPointParam
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.poidetail.PoiDetailInfo
import java.io.IOException

/**
 * Both constructors run the init block, so the child views, adapter and listeners exist as soon as
 * the view is built. The lateinit views are valid only after that inflation.
 */
class BottomAddressRvContainer : FrameLayout {

    /**
     * Time of the previous searchDebounced call, in ms. It starts at 0, so the first query is
     * always sent at once.
     */
    private var lastQueryTime: Long = 0
    private var guideTipsView: WayPointAddTipsViewV6? = null
    private var guidePopup: PopupWindow? = null
    /**
     * Set on the first attempt to show the guide bubble and never cleared in this class, so the
     * bubble is tried at most once per instance.
     */
    private var guideShown: Boolean = false
    /**
     * Mirrors window focus. The guide popup is shown only while the window has focus.
     */
    private var windowFocused: Boolean = false
    /**
     * When false, updateSugList ignores the server's split blocks and puts every poi into one flat
     * block.
     */
    private var showSplitBlock: Boolean = true
    private var hidePoiTag: Boolean = false
    private var deleteEnable: Boolean = true
    private var reportWrongAddressEnable: Boolean = true
    var favoriteEnable: Boolean = true
    private var tipsBarInfo: TipsBarInfo? = null
    private var searchId: String? = null
    private var isRecommendMode: Boolean = false
    private var feedbackShown: Boolean = false
    /**
     * Count of non-empty searches so far. Once it reaches feedbackThreshold, every later search
     * calls showFeedbackLayout.
     */
    private var searchCount: Int = 0
    /**
     * Delay before the feedback entrance is offered after a non-empty search. It is 20000 ms
     * unless the feedback config read in initViews overrides it.
     */
    private var searchDurationMs: Long = 20000
    /**
     * Number of searches that forces the feedback entrance. It is 10 unless the feedback config
     * read in initViews overrides it.
     */
    private var feedbackThreshold: Int = 10
    private var softkeyboardHeadView: SoftkeyboardHeadView? = null
    /**
     * Setting the listener also hands it to the header layout, so header entries and list items
     * report confirmed pois to the same target.
     */
    var addressSelectedListener: OnAddressSelectedListener? = null
        set(value) {
            field = value
            rvHeaderLayout.setAddressSelectedListener(value)
        }
    var addressResultCallback: AddressResultCallback? = null
    private var clickCallback: PoiSelectScenePromptView.IScenePromptClickCallback? = null

    private lateinit var scenePromptView: PoiSelectScenePromptView
    private lateinit var wrongReportButton: ReportPoiButtonView
    lateinit var rvHeaderLayout: BottomAddressRvHeaderLayout
    private lateinit var recyclerView: RecyclerView
    lateinit var rvFooterLayout: BottomAddressRvFooterLayout
    private lateinit var rvContainer: RelativeLayout
    private lateinit var addressContentScrollView: NestedScrollView

    private var customView: View? = null
    private var poiBaseApi: IPoiBaseApi? = null
    private var selectParam: PoiSelectParam<*, *>? = null
    private var activity: Activity? = null
    private var fragmentManager: FragmentManager? = null
    private var presenter: IBottomAddressPresenter? = null
    private lateinit var adapter: MultiTypeAdapter
    private lateinit var nestScrollViewExposeHelper: NestScrollViewExposeHelper
    /**
     * The block list last given to the adapter. onItemClick removes from it and uses the removed
     * object's index for notifyItemRemoved.
     */
    private var blockItems: ArrayList<Any> = ArrayList()

    /**
     * Forwarded to the header, so the header and this container always agree on the selection
     * mode.
     */
    var poiSelectType: PoiSelectType = PoiSelectType.POI_SELECT
        set(value) {
            field = value
            rvHeaderLayout.setPoiSelectType(value)
        }
    /**
     * Pois of the current page: rec_poi_list on the recommendation page and result on the
     * suggestion page. Each block picks its pois out of this list by id.
     */
    private var rpcPoiList: ArrayList<RpcPoi>? = null
    private var sceneType: Int = 0
    private var recSug: RpcRecSug? = null
    /**
     * Set only when a recommendation page is built. onItemSelected reports the time since then as
     * the selection delay.
     */
    private var searchStartTime: Long = 0
    /**
     * True while the recommendation page is shown, false for suggestions. It gates the guide
     * bubble, the history-block rules and the add-address footer.
     */
    private var isRecPage: Boolean = true
    /**
     * Home and company entries are cached here so that doSearch(false, ...) can push them into the
     * header again.
     */
    private var commonAddressPoi: RpcCommonPoi? = null
    private var commonPoi: RpcCommonPoi? = null
    private var commonAddressList: ArrayList<RpcPoi> = ArrayList()

    /**
     * Visibility for the feedback entrance on a new search: VISIBLE once showFeedbackLayout has
     * marked it shown, otherwise GONE.
     */
    val sugFeedbackState: Int
        get() = if (feedbackShown) View.VISIBLE else View.GONE

    companion object {
        const val LOG_TAG = "addressRvContainer"
        /**
         * Message codes for the handler. MSG_SEARCH and MSG_SEARCH_NOW both run a search, but
         * searchDebounced cancels only MSG_SEARCH.
         */
        const val MSG_SEARCH = 15
        /**
         * If the gap since the previous query is at most this many ms, the search is deferred
         * instead of sent immediately.
         */
        const val SEARCH_DEBOUNCE_MS = 599
        const val MSG_SEARCH_NOW = 101
        const val MSG_RESERVED = 201
        const val MSG_SHOW_GUIDE = 1000
    }

    /**
     * Runs on the main looper, so searches and the guide bubble touch views on the UI thread. The
     * message's obj carries the query string.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SEARCH, MSG_SEARCH_NOW -> {
                    doSearch(true, msg.obj as String?, false)
                }
                MSG_SHOW_GUIDE -> {
                    showGuideBubble()
                }
            }
        }
    }

    /**
     * One callback shared by every block that updateSugList builds. Holder inflaters report
     * clicks, removals, favourites and selections through it.
     */
    private val onItemActionListener: OnItemActionListener = object : OnItemActionListener {

        override fun onItemClick(blockInfo: Any) {
            // Removes a whole block. The index check skips objects that are no longer in the list.
            // If the last block goes while the header is visible, the search-error text is shown;
            // showErrorPrompt matches that text to choose showErrorWithMsg.
            val index = blockItems.indexOf(blockInfo)
            if (index >= 0 && index < adapter.items.size) {
                blockItems.remove(blockInfo)
                adapter.notifyItemRemoved(index)
            }
            if (blockItems.isEmpty() && rvHeaderLayout.visibility == View.VISIBLE) {
                showErrorPrompt(true, context.getString(R.string.poi_one_address_error_search))
            }
        }

        override fun onItemRemove(poi: RpcPoi?, callback: IRemoveItemCallback?) {
            dismissGuideBubble()
            // Deletion is delegated to the presenter, which reports the outcome through callback.
            // Without a selectParam nothing happens, not even the request.
            val param = selectParam ?: return
            presenter?.removeItem(param, poi, callback)
        }

        override fun onPoiClick(address: RpcPoi) {
            val params = HashMap<String, String>()
            params["userid"] = selectParam?.getUserInfoCallback?.uid ?: ""
            params["location_type"] = "3"
            // entrance_type is 0 on the recommendation page and 1 on suggestions. The tracking
            // call below gets the same distinction as 0 or 1 from !isRecommendMode.
            params["entrance_type"] = if (isRecommendMode) "0" else "1"
            SugReportPoiWrapper.showReportDetailWithExtras(
                activity,
                selectParam,
                ReportEntry.DetailPageType.TYPE_REPORT_ERROR,
                address.base_info,
                params
            )
            val uid = selectParam?.getUserInfoCallback?.uid
            val searchId = rpcPoiList?.get(0)?.searchId
            AddressTrack.trackPoiReportEntranceClick(uid, searchId, 3, if (!isRecommendMode) 1 else 0)
        }

        override fun onSwitchChanged(searchRecordSwitchView: SearchRecordSwitchView) {
            // The switch is flipped on screen first, and then the presenter is asked to store the
            // new state.
            val newState = !searchRecordSwitchView.isOpen()
            searchRecordSwitchView.setSwitchBtn(newState)
            presenter?.switchSearchRecord(selectParam, newState, searchRecordSwitchView)
        }

        override fun onFavoriteChanged(poi: RpcPoi, isFavorite: Boolean) {
            val param = selectParam ?: return
            val iFavoritesCallback = FavoriteCallback(this@BottomAddressRvContainer)
            // isFavorite is the poi's current state, so true removes the favourite and false adds
            // it. FavoriteCallback receives this container, so the result can be applied to the
            // list.
            if (isFavorite) {
                presenter?.removeFavorite(param, poi, iFavoritesCallback)
            } else {
                presenter?.addFavorite(param, poi, iFavoritesCallback)
            }
        }

        override fun onRecItemSelected(
            shareType: Int,
            isHistory: Boolean,
            poi: RpcPoi?,
            item: RpcRecSug.TrackParameterForChild?,
            position: Int,
            blockType: Int
        ) {
            // Used by the share flows. The block type is recomputed from the poi and the
            // recommendation type before requestPoiDetail decides whether to refresh the poi
            // first.
            dismissGuideBubble()
            if (poi != null) {
                requestPoiDetail(shareType, isHistory, poi, item, BlockUtils.getBlockType(poi, BlockUtils.getRecType(blockType)))
            }
        }

        override fun onItemSelected(
            isHistory: Boolean,
            poi: RpcPoi?,
            trackParams: RpcRecSug.TrackParameterForChild?,
            position: Int,
            childPosition: Int,
            blockType: Int,
            blockIndex: Int,
            cityIndex: Int,
            cityItemIndex: Int,
            parentPoi: RpcPoi?
        ) {
            // Null pois are ignored. Special pois are tracked with parent block type -1 and
            // handled by handleSpecialPoi alone. Every other poi is tracked, stored through
            // updatePoiSelect and routed by poiSelectType.
            if (poi != null) {
                val param = selectParam ?: return
                // Milliseconds since searchStartTime. That time is reset only for recommendation
                // pages, so a pick on a suggestion page counts from the last recommendation page.
                val selectedTime = System.currentTimeMillis() - searchStartTime

                if (handleSpecialPoi(poi, param)) {
                    PoiSelectorAddressTrack.trackSuggestionPoiSelected(param, blockType, blockIndex, cityIndex, cityItemIndex, position, childPosition, selectedTime, param.query, poi, poiSelectType, -1)
                } else {
                    // A child poi is tracked under its parent's block type. For example,
                    // childPosition 2 with a non-null parent uses the parent's type, while
                    // childPosition -1 uses the poi's own type.
                    val parentBlockType = if (childPosition != -1 && parentPoi != null) {
                        BlockUtils.getBlockType(parentPoi, BlockUtils.getRecType(blockType))
                    } else {
                        BlockUtils.getBlockType(poi, BlockUtils.getRecType(blockType))
                    }

                    // History picks and suggestion picks go to different tracking events; only the
                    // suggestion event carries the query and childPosition.
                    if (isHistory) {
                        PoiSelectorAddressTrack.trackPoiSelected(param, blockType, blockIndex, cityIndex, cityItemIndex, position, selectedTime, poi, poiSelectType, parentBlockType)
                    } else {
                        PoiSelectorAddressTrack.trackSuggestionPoiSelected(param, blockType, blockIndex, cityIndex, cityItemIndex, position, childPosition, selectedTime, param.query, poi, poiSelectType, parentBlockType)
                    }

                    poiBaseApi?.updatePoiSelect(param, poi, null)
                    // Departure confirm and report only confirm the poi. Destination confirm and
                    // plain selection go through dispatchPoiSelect, and way points go through
                    // dispatchWayPoint.
                    when (poiSelectType) {
                        PoiSelectType.DEPARTURE_CONFIRM,
                        PoiSelectType.REPORT_POI -> addressSelectedListener?.onPoiConfirmed(poi, isHistory)
                        PoiSelectType.DESTINATION_CONFIRM -> dispatchPoiSelect(isHistory, poi, trackParams, param)
                        PoiSelectType.POI_SELECT -> dispatchPoiSelect(isHistory, poi, trackParams, param)
                        PoiSelectType.WAY_POINT -> dispatchWayPoint(isHistory, poi, trackParams)
                    }
                }
            }
        }
    }

    /**
     * Kept as fields so refreshHolderQuery reaches the same instances the adapter uses. They are
     * declared before the init block, so they already exist when initRecyclerView registers them.
     */
    val blockAddressHolderInflater = BlockAddressHolderInflater()
    val combinedCityHolderInflater = CombinedCityHolderInflater()
    private val cityBlockHolderInflater = CityBlockHolderInflater()

    val cityHolderInflater: CityBlockHolderInflater
        get() = cityBlockHolderInflater

    /**
     * Extra parameters for the empty view's report entry. The shape matches onPoiClick, but
     * location_type is 2.
     */
    val emptyViewReportNewEntranceParam: HashMap<String, String>
        get() {
            val params = HashMap<String, String>()
            params["userid"] = selectParam?.getUserInfoCallback?.uid ?: ""
            params["location_type"] = "2"
            params["entrance_type"] = if (isRecommendMode) "0" else "1"
            return params
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    init {
        initViews()
    }

    /**
     * The report button appears only when loading has finished and the param allows traffic
     * reports. The footer's blank space is enabled with the button and disabled when the button is
     * reset.
     */
    fun updateWrongReportButton(isFinish: Boolean, searchId: String?) {
        val param = selectParam ?: return
        if (isFinish && CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(param)) {
            wrongReportButton.showReportButton(
                ReportPoiButtonView.ShowParamBuilder()
                    .setActivity(activity)
                    .setPoiSelectParam(param)
                    .setPoiList(rpcPoiList)
                    .setSearchId(searchId)
                    .setEntranceType(if (!isRecommendMode) 1 else 0),
                softkeyboardHeadView
            )
            rvFooterLayout.setWrongReportBlankEnable(true)
        } else {
            wrongReportButton.reset()
            rvFooterLayout.setWrongReportBlankEnable(false)
        }
    }

    /**
     * Makes the prompt fill the scroll view. Before layout the scroll view's height is 0, so 800dp
     * is used instead.
     */
    fun adjustScenePromptHeight() {
        val layoutParams = scenePromptView.layoutParams
        layoutParams.height = addressContentScrollView.height
        if (layoutParams.height <= 0) {
            layoutParams.height = DpUtil.dp2px(context, 800f)
        }
        scenePromptView.layoutParams = layoutParams
    }

    /**
     * Returns true when the poi was consumed as one of four special types: channel,
     * freight_diversion, add_report or err_report. Returns false for ordinary pois, which the
     * caller then dispatches.
     */
    private fun handleSpecialPoi(poi: RpcPoi, param: PoiSelectParam<*, *>): Boolean {
        val isFreightDiversion = poi.base_info.type == "freight_diversion"
        if (isFreightDiversion) {
            AddressTrack.trackReclistPoiCardClick("card", param.getUserInfoCallback?.uid, param.city_id)
        }

        // Channel and freight-diversion pois open their jump URL. They count as handled even when
        // the URL is empty, and in that case nothing else happens.
        if (poi.base_info.type == "channel" || isFreightDiversion) {
            val url = poi.extend_info?.jumpInfo?.url
            if (!url.isNullOrEmpty() && selectParam != null) {
                // With fragment navigation the picker is popped first. Otherwise the hosting
                // activity is finished once the URL has been dispatched.
                if (selectParam!!.isFragmentStack) {
                    OneNavigation.popBackStack()
                }
                // The open-URL callback takes precedence. The channel callback, which gets a
                // ChannelInfo holding the URL, is used only when no open-URL callback is set.
                if (selectParam != null && selectParam!!.addressOpenUrlCallback != null) {
                    selectParam!!.addressOpenUrlCallback!!.onOpenUrl("selectPoiSelect_endrec_url", url)
                } else if (selectParam != null) {
                    selectParam!!.searchChannelCallback?.onChannelSelected(ChannelInfo(url), param.addressType)
                }
                if (selectParam == null || !selectParam!!.isFragmentStack) {
                    activity?.finish()
                }
            }
            return true
        } else if (poi.base_info.type == "add_report") {
            val params = HashMap<String, String>()
            params["userid"] = selectParam?.getUserInfoCallback?.uid ?: ""
            params["location_type"] = "8"
            params["entrance_type"] = "2"
            // The empty query is set on the clone returned by clone(), and that clone is what the
            // add-new report page receives.
            val reportParam = selectParam?.clone()
            reportParam?.query = ""
            // The report page is opened only when this view's context is an Activity.
            if (context is Activity) {
                SugReportPoiWrapper.showReportDetailWithExtras(
                    context as Activity?,
                    reportParam,
                    ReportEntry.DetailPageType.TYPE_ADD_NEW,
                    null,
                    params
                )
            }
            return true
        } else if (poi.base_info.type != "err_report") {
            return false
        } else {
            DidiAddressApi.startReportPoi(activity, param, rpcPoiList, "from_sug", "9")
            return true
        }
    }

    /**
     * Schedules the bubble 500 ms ahead, and only under all of these conditions: share type 1, the
     * new way-point bubble not requested, PoiGuideUtil allows it, not yet attempted, and the
     * recommendation page showing. Losing window focus cancels the pending message.
     */
    fun maybeShowGuideBubble() {
        val shareType = selectParam?.sharePoiCallback?.shareType ?: 0
        if (shareType == 1 && selectParam?.isShowWayPointNewGuidebubble != true) {
            if (PoiGuideUtil.shouldShow(context) && !guideShown && isRecPage) {
                val message = Message.obtain()
                message.what = MSG_SHOW_GUIDE
                handler.sendMessageDelayed(message, 500L)
            }
        }
    }

    fun dismissGuideBubble() {
        // Clearing both references lets showGuideBubble and later dismiss calls start from
        // nothing. Calling this when no popup exists does nothing.
        guidePopup?.dismiss()
        guideTipsView = null
        guidePopup = null
    }

    /**
     * Transnational params never get the feedback entrance. Otherwise the entrance is shown only
     * while the current query is non-blank, and feedbackShown then stays true, so later searches
     * show it at once.
     */
    fun showFeedbackLayout() {
        val param = selectParam
        if (param != null && param.is_transnational) {
            PoiBaseBamaiLog.log(LOG_TAG, "displayFeedback is_transnational:" + selectParam?.is_transnational)
            return
        }
        val query = param?.query
        if (!query.isNullOrBlank()) {
            feedbackShown = true
            softkeyboardHeadView?.setFeedbackContainerVisibility(View.VISIBLE)
            // Tracking fires only on the change to visible, so repeated calls record one exposure.
            if (wrongReportButton.getFeedbackLayoutVisibility() != View.VISIBLE) {
                wrongReportButton.setFeedbackLayoutVisibility(View.VISIBLE)
                PoiSelectorAddressTrack.trackEntranceShow(selectParam?.addressType ?: 0)
                return
            }
            return
        }
        PoiBaseBamaiLog.log(LOG_TAG, "displayFeedback but current query is null")
    }

    /**
     * shareType 1 hands the poi straight to the share callback. shareType 2 writes the poi into
     * the presenter's route list and sends the cleaned list with the chosen index. Other values
     * only set searchId.
     */
    private fun dispatchSharePoi(shareType: Int, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?, blockType: Int) {
        poi.base_info.searchId = item?.search_id
        if (shareType == 1) {
            val result = LinkedHashMap<String, Any>()
            result["context"] = context
            result["share_poi"] = poi
            selectParam?.sharePoiCallback?.onShareResult(shareType, result)
        } else if (shareType == 2) {
            WayPointTrackV6.trackPoiDetailClick(item?.search_id, poi.base_info.poi_id, blockType, resources.getText(R.string.poi_one_address_detail_poi_btn_text).toString(), isRecPage)
            // itemCount is the slot being edited: an in-range slot is replaced, otherwise the poi
            // is appended. Either way the list is not empty, so pois.last() below has an element.
            val count = presenter?.itemCount ?: 0
            val items = presenter?.poiList ?: ArrayList()
            if (count > -1 && count < items.size) {
                items.set(count, poi)
            } else {
                items.add(poi)
            }
            val pois = items.toList()
            // Keep an entry only when both it and the next one have ids and they differ; the last entry is appended as destination
            val newAddress = ArrayList(pois.filterIndexed { index, rpcPoi ->
                val poiId = rpcPoi.base_info?.poi_id
                val nextPoiId = if (index + 1 < pois.size) pois[index + 1].base_info?.poi_id else null
                poiId != null && nextPoiId != null && poiId != nextPoiId
            })
            // The last entry always fails the filter because it has no next id, so it is appended
            // here and marked addressType 2. For example, ids [A, A, B] keep only the second A,
            // and appending B gives [A, B].
            val last = pois.last()
            last.base_info.addressType = 2
            newAddress.add(last)
            // Position of the first poi whose id matches the chosen one, or -1 if no entry left in
            // the list has that id.
            val index = newAddress.indexOfFirst { it.base_info.poi_id == poi.base_info.poi_id }
            val result = LinkedHashMap<String, Any>()
            result["index"] = index
            result["poi_list"] = newAddress
            result["from_type"] = if (isRecommendMode) "recommend" else "suggestion"
            result["enable_ride_hailing"] = selectParam?.enableRideHailing ?: false
            result["frag_name"] = selectParam?.fragmentTag ?: ""

            // With ride hailing on, every poi but the last is sent as a stop list, and the last is
            // sent alone as the endpoint. The endpoint's flag is true only when its extend_info
            // has enableEnterConfirmDropOffPage equal to 1.
            if (selectParam != null && selectParam!!.enableRideHailing) {
                val infoList = ArrayList<ODMultiPoi>()
                for (i in 0 until newAddress.size) {
                    if (i == newAddress.size - 1) {
                        MapODManager.getApi().setMultiPoiWithFlag(
                            ODProducerModel(ODProducerType.Anycar, false),
                            ODOperationType.RecSug,
                            ODMultiPoi(newAddress[i], newAddress[i]),
                            newAddress[i].extend_info != null && newAddress[i].extend_info.enableEnterConfirmDropOffPage == 1
                        )
                    } else {
                        infoList.add(ODMultiPoi(newAddress[i], newAddress[i]))
                    }
                }
                // A route with a single poi sends no stop list.
                if (infoList.isNotEmpty()) {
                    MapODManager.getApi().setMultiPois(
                        ODProducerModel(ODProducerType.Anycar, true),
                        ODOperationType.RecSug,
                        infoList
                    )
                }
            }
            selectParam?.sharePoiCallback?.onShareResult(shareType, result)
        }
    }

    /**
     * Common end of the selection paths: stamps the tracking search id onto the poi, then passes
     * it to the listener. A null item clears searchId.
     */
    private fun notifySelected(isHistory: Boolean, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?) {
        poi.base_info.searchId = item?.search_id
        addressSelectedListener?.onPoiConfirmed(poi, isHistory)
    }

    private fun dispatchWayPoint(isHistory: Boolean, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?) {
        val param = selectParam ?: return
        // A transnational destination (addressType 2) with jwReqType other than 1 first asks for a
        // recommended drop-off point. A local history destination first refreshes its detail.
        // Everything else is confirmed directly.
        if (param.is_transnational && param.addressType == 2 && param.jwReqType != 1) {
            requestDestinationPoint(param, poi, item)
        } else if (isHistory && poi.isLocal && param.addressType == 2) {
            requestLocalPoiDetail(param, poi, item)
        } else {
            notifySelected(isHistory, poi, item)
        }
    }

    private fun requestPoiDetail(shareType: Int, isHistory: Boolean, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?, blockType: Int) {
        val param = selectParam ?: return
        // Only local history destinations (addressType 2) are refreshed. Failure, a non-zero errno
        // or a null result still dispatches the share with the poi unchanged.
        if (isHistory && poi.isLocal && param.addressType == 2) {
            presenter?.loadPoiDetail(param, poi, object : ResultCallback<PoiDetailInfo>() {
                override fun onFailure(e: IOException?) {
                    dispatchSharePoi(shareType, poi, item, blockType)
                }

                override fun onSuccess(result: PoiDetailInfo?) {
                    if (result != null && result.errno == 0) {
                        val updatedPoiId = result.poiId
                        if (updatedPoiId == null || updatedPoiId.isEmpty() || !updatedPoiId.equals(poi.base_info.poi_id, true)) {
                            PoiBaseBamaiLog.log(LOG_TAG, "doGetSharePoiDetail poiId: ${result.poiId} addressPoiId: ${poi.base_info.poi_id}")
                        }

                        // The id and coordinates are replaced only when both lat and lng are
                        // non-zero. A mismatched id is logged, but it is still adopted.
                        if (result.lat != 0.0 && result.lng != 0.0) {
                            poi.base_info.poi_id = result.poiId
                            poi.base_info.lat = result.lat
                            poi.base_info.lng = result.lng
                        }
                        dispatchSharePoi(shareType, poi, item, blockType)
                    } else {
                        dispatchSharePoi(shareType, poi, item, blockType)
                    }
                }
            })
        } else {
            dispatchSharePoi(shareType, poi, item, blockType)
        }
    }

    private fun dispatchPoiSelect(isHistory: Boolean, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?, param: PoiSelectParam<*, *>) {
        // If item allows selection and addressType is 3 or 4, the presenter selects the poi. If
        // item allows selection with another addressType, the way-point path runs. A null item or
        // canSelect false always goes to setDeparture, so item == null with addressType 2 sets a
        // departure.
        if (item != null && item.canSelect) {
            val addressType = param.addressType
            if (addressType == 3 || addressType == 4) {
                presenter?.selectPoiItem(param, poi)
                return
            }
        } else {
            presenter?.setDeparture(param, poi)
            return
        }
        dispatchWayPoint(isHistory, poi, item)
    }

    private fun requestDestinationPoint(param: PoiSelectParam<*, *>, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?) {
        val params = DestinationPointParam()
        params.productid = param.productid
        params.accKey = param.accKey
        params.accessKeyId = param.accessKeyId

        // The last known location is optional. Without it, current address, accuracy and provider
        // are left unset.
        val lastKnownLocation = DIDILocationManager.getInstance(context).lastKnownLocation
        if (lastKnownLocation != null) {
            val location = RpcPoiBaseInfo()
            location.lat = lastKnownLocation.latitude
            location.lng = lastKnownLocation.longitude
            params.currentAddress = location
            params.userLocAccuracy = lastKnownLocation.accuracy
            params.userLocProvider = lastKnownLocation.provider
        }

        val target = RpcPoiBaseInfo()
        target.lat = poi.base_info.lat
        target.lng = poi.base_info.lng
        params.searchTargetAddress = target
        params.coordinateType = param.coordinateType
        params.token = param.token
        params.callerId = param.callerId
        params.passengerId = param.userId
        params.requestSourceType = "sug_poi"
        params.preChooseDestationPoi = poi.base_info
        params.requesterType = CommonPoiSelectUtil.getRequesterType(context)
        params.transnationalType = param.transnationalType
        params.jwReqType = param.jwReqType
        params.globalUserId = param.globalUserId
        params.globalToken = param.globalToken
        // Always flagged transnational, which matches the only caller's condition.
        params.is_transnational = true

        presenter?.loadDestinationPoint(params, object : ResultCallback<DestinationPointInfo>() {
            override fun onFailure(e: IOException?) {
                notifySelected(true, poi, item)
            }

            override fun onSuccess(result: DestinationPointInfo?) {
                // Only the first recommended endpoint is used. A null result, a non-zero errno or
                // no endpoints confirms the poi as it was chosen.
                val endPoint = result?.recEndPoints?.firstOrNull()
                if (result == null || result.errno != 0 || endPoint == null) {
                    notifySelected(true, poi, item)
                    return
                }

                if (endPoint.base_info.poi_id.isNullOrEmpty() || !endPoint.base_info.poi_id.equals(poi.base_info.poi_id, true)) {
                    PoiBaseBamaiLog.log(LOG_TAG, "doGetSharePoiDetail endinfo poiId: ${endPoint.base_info.poi_id} addressPoiId: ${poi.base_info.poi_id}")
                }

                // Only the coordinates are replaced, and only when both are non-zero. The poi
                // keeps its own id even if the endpoint's differs.
                if (endPoint.base_info.lat != 0.0 && endPoint.base_info.lng != 0.0) {
                    poi.base_info.lat = endPoint.base_info.lat
                    poi.base_info.lng = endPoint.base_info.lng
                }
                notifySelected(true, poi, item)
            }
        })
    }

    /**
     * Flattens the pois of the processed city blocks in city order, so the combined history block
     * holds exactly the pois of its cities.
     */
    private fun collectCityBlockPois(list: ArrayList<RpcPoi>, cityBlockInfos: ArrayList<CityBlockInfo>): ArrayList<RpcPoi> {
        val result = ArrayList<RpcPoi>()
        for (info in cityBlockInfos) {
            result.addAll(info.blockPoiListInfo.commonInfo.addresses)
        }
        return result
    }

    private fun requestLocalPoiDetail(param: PoiSelectParam<*, *>, poi: RpcPoi, item: RpcRecSug.TrackParameterForChild?) {
        // Same refresh as the local branch of requestPoiDetail, but it ends in notifySelected.
        // Every outcome, failure included, still confirms the poi, always with isHistory true.
        presenter?.loadPoiDetail(param, poi, object : ResultCallback<PoiDetailInfo>() {
            override fun onFailure(e: IOException?) {
                notifySelected(true, poi, item)
            }

            override fun onSuccess(result: PoiDetailInfo?) {
                if (result != null && result.errno == 0) {
                    val updatedPoiId = result.poiId
                    if (updatedPoiId == null || updatedPoiId.isEmpty() || !updatedPoiId.equals(poi.base_info.poi_id, true)) {
                        PoiBaseBamaiLog.log(LOG_TAG, "doGetSharePoiDetail poiId: ${result.poiId} addressPoiId: ${poi.base_info.poi_id}")
                    }

                    if (result.lat != 0.0 && result.lng != 0.0) {
                        poi.base_info.poi_id = result.poiId
                        poi.base_info.lat = result.lat
                        poi.base_info.lng = result.lng
                    }
                    notifySelected(true, poi, item)
                } else {
                    notifySelected(true, poi, item)
                }
            }
        })
    }

    /**
     * Keeps the order of list rather than of ids, and drops pois whose isValid is false. A poi
     * whose id appears twice in ids is still added once.
     */
    private fun filterByPoiIds(list: ArrayList<RpcPoi>, ids: ArrayList<String>): ArrayList<RpcPoi> {
        val result = ArrayList<RpcPoi>()
        for (poi in list) {
            if (poi.isValid && ids.contains(poi.base_info.poi_id)) {
                result.add(poi)
            }
        }
        return result
    }

    // Index pois by poiIndexId (falling back to poi_id), then pick them in the requested order
    private fun filterByPoiIndexIds(list: ArrayList<RpcPoi>, indexIds: ArrayList<String>): ArrayList<RpcPoi> {
        val result = ArrayList<RpcPoi>()
        val map = LinkedHashMap<String, RpcPoi>()
        for (poi in list) {
            if (poi.extend_info?.poiIndexId.isNullOrEmpty()) {
                if (!poi.base_info.poi_id.isNullOrEmpty()) {
                    map[poi.base_info.poi_id] = poi
                }
            } else {
                map[poi.extend_info.poiIndexId] = poi
            }
        }
        // The result follows the order of indexIds, and unknown ids are skipped. When two pois
        // share a key, the later one in list wins. An id repeated in indexIds adds that poi twice.
        for (id in indexIds) {
            val poi = map[id]
            if (poi != null) {
                result.add(poi)
            }
        }
        return result
    }

    fun updateFooter() {
        // The add-new-address entry appears only on a non-empty suggestion page, outside report
        // mode, and when reports are allowed. It receives the first poi's search id.
        if (!isRecPage && poiSelectType != PoiSelectType.REPORT_POI && (rpcPoiList?.size ?: 0) > 0 && CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(selectParam)) {
            rvFooterLayout.bindAddNewAddress(true, nestScrollViewExposeHelper, rpcPoiList?.get(0)?.searchId ?: "")
        } else {
            rvFooterLayout.bindAddNewAddress(false, nestScrollViewExposeHelper)
        }
    }

    /**
     * Stores the context for later searches and selections and passes the param to the header and
     * footer. A transnational param hides the footer here, and showContentView will not show it
     * again unless reports are allowed.
     */
    fun setupSugData(sceneType: Int, param: PoiSelectParam<*, *>?, recSug: RpcRecSug?, activity: Activity?, fragmentManager: FragmentManager?, softkeyboardHeadView: SoftkeyboardHeadView?) {
        this.sceneType = sceneType
        this.selectParam = param
        this.recSug = recSug
        this.activity = activity
        this.fragmentManager = fragmentManager
        this.softkeyboardHeadView = softkeyboardHeadView
        rvHeaderLayout.bindParams(sceneType, selectParam)
        rvFooterLayout.setPoiSelectParam(selectParam)
        if (selectParam != null && selectParam!!.is_transnational) {
            rvFooterLayout.visibility = View.GONE
        }
    }

    fun initScenePrompt() {
        scenePromptView.setLoadingView(PoiSelectListLoadingView(this.context))
        // Retry clears the presenter and repeats the current query. Select-from-map and
        // add-address forward to the callback from setScenePromptClickCallback and do nothing
        // until it is set.
        scenePromptView.clickCallback = (object : PoiSelectScenePromptView.IScenePromptClickCallback {
            override fun onSelectFromMap() {
                clickCallback?.onSelectFromMap()
            }

            override fun onRetry() {
                presenter?.clear()
                doSearch(true, selectParam?.query, false)
            }

            override fun onAddAddress() {
                clickCallback?.onAddAddress()
                AddressTrack.trackPoiReportEntranceClick(selectParam?.getUserInfoCallback?.uid, searchId, 2, 1)
            }
        })
    }

    /**
     * Sets up the list and the listeners on the enclosing scroll view. It must run before
     * updateSugList or refreshAdapter, which use the lateinit adapter.
     */
    @SuppressLint("ClickableViewAccessibility")
    fun initRecyclerView() {
        // Scrolling is left to the enclosing NestedScrollView, whose listeners are set below.
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        // Each item class maps to one holder inflater, so updateSugList may only emit these six
        // classes.
        adapter = MultiTypeAdapter()
        adapter.register(OnePriceCombinedInfo::class.java, OnePriceRouteHolderInflater())
        adapter.register(ChannelBlockInfo::class.java, ChannelBlockHolderInflater())
        adapter.register(BlockInfo::class.java, blockAddressHolderInflater)
        adapter.register(CityBlockInfo::class.java, cityBlockHolderInflater)
        adapter.register(CombinedCityBlockInfo::class.java, combinedCityHolderInflater)
        adapter.register(SfcRecBlockInfo::class.java, SfcRecBlockHolderInflater())
        recyclerView.adapter = adapter
        nestScrollViewExposeHelper = NestScrollViewExposeHelper()
        nestScrollViewExposeHelper.attachLayoutListener(addressContentScrollView)
        // Any vertical scroll hides the keyboard. Every scroll callback also feeds exposure
        // tracking and closes an open SweepView.
        addressContentScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (scrollY != oldScrollY) {
                PoiSelectUtils.hideKeyboard(context, v)
            }
            nestScrollViewExposeHelper.onScrollChange(v, scrollX, scrollY, oldScrollX, oldScrollY)
            SweepView.dismiss(context, null)
        })
        // Returns false, so the scroll view still handles the touch itself.
        addressContentScrollView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_MOVE) {
                PoiSelectUtils.hideKeyboard(context, v)
            }
            false
        }
    }

    /**
     * Runs once from init. It creates the poi API, inflates the layout and finds the child views,
     * then applies the feedback config and wires the prompt and the list.
     */
    fun initViews() {
        poiBaseApi = PoiBaseApiFactory.create(context)
        // The layout must be inflated before any of the findViewById calls below.
        LayoutInflater.from(this.context).inflate(R.layout.poi_one_address_address_rv_container, this)
        val apolloUtil = ApolloUtil.getFeedbackInfoApollo()
        if (apolloUtil != null) {
            // The feedback config, when present, replaces both the search threshold and the delay.
            feedbackThreshold = apolloUtil.reqTime
            searchDurationMs = apolloUtil.searchDuration.toLong()
        }
        wrongReportButton = findViewById(R.id.poi_one_address_wrong_report_btn)
        scenePromptView = findViewById(R.id.poi_one_address_scene_prompt_view)
        rvHeaderLayout = findViewById(R.id.poi_one_address_rv_header)
        recyclerView = findViewById(R.id.poi_one_address_rv)
        rvContainer = findViewById(R.id.poi_one_address_rv_container)
        addressContentScrollView = findViewById(R.id.poi_one_address_scrollview)
        rvFooterLayout = findViewById(R.id.poi_one_address_rv_footer)
        rvHeaderLayout.refreshCommonAddresses()
        initScenePrompt()
        initRecyclerView()
    }

    fun isHistoryRecType(type: Int): Boolean {
        return isRecPage && (type == RecSplitType.DESTINATION_HISTORY.type || type == RecSplitType.DEPARTURE_HISTORY.type)
    }

    /**
     * isSearch true clears the report button, fills in request fields and, depending on the query,
     * refreshes the recommendation page or searches. isSearch false rebuilds the recommendation
     * page from cached data without a request.
     */
    fun doSearch(isSearch: Boolean, query: String?, isRealSearch: Boolean) {
        if (isSearch) {
            val trimmedQuery = query?.trim()
            updateWrongReportButton(false, null)
            val departureTime = selectParam?.departure_time
            // A missing departure_time is filled with the current Unix time in seconds.
            if (departureTime == null || departureTime.isEmpty()) {
                selectParam?.departure_time = (System.currentTimeMillis() / 1000).toString()
            }
            // The favourite sync time is sent only when favourites are supported, with the user id
            // taken from the callback or else from CommonParam. Otherwise both fields are reset.
            if (selectParam != null && selectParam!!.isSupportFavorite) {
                val userId = selectParam!!.getUserInfoCallback?.uid ?: (selectParam as? CommonParam)?.userId
                selectParam!!.updateTimeFavorite = FavoriteStore.getSyncTime(context, userId)
                selectParam!!.commonPoiType = "1"
            } else {
                selectParam?.updateTimeFavorite = 0
                selectParam?.commonPoiType = ""
            }

            // An empty or blank query means the recommendation page: the feedback entrances are
            // hidden and the presenter refreshes.
            if (trimmedQuery.isNullOrEmpty()) {
                isRecommendMode = true
                wrongReportButton.setFeedbackLayoutVisibility(View.GONE)
                softkeyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
                presenter?.refresh(selectParam)
            } else {
                isRecommendMode = false
                val visibility = sugFeedbackState
                wrongReportButton.setFeedbackLayoutVisibility(visibility)
                softkeyboardHeadView?.setFeedbackContainerVisibility(visibility)
                // Until the entrance has been shown, each search schedules showFeedbackLayout
                // after searchDurationMs. That call checks the query again when it runs.
                if (!feedbackShown) {
                    postDelayed({ showFeedbackLayout() }, searchDurationMs)
                }
                // With the default threshold of 10, the tenth non-empty search and every later one
                // call showFeedbackLayout directly.
                searchCount++
                if (searchCount >= feedbackThreshold) {
                    showFeedbackLayout()
                }
                presenter?.setSelectedText(selectParam, trimmedQuery, isRealSearch)
            }
        } else {
            // Shows the cached recommendation data again and restores the cached home and company
            // entries in the header.
            isRecommendMode = true
            wrongReportButton.setFeedbackLayoutVisibility(View.GONE)
            softkeyboardHeadView?.setFeedbackContainerVisibility(View.GONE)
            updateSugList(true, recSug, recSug?.lang ?: "")
            setCommonAddressPoi(commonAddressPoi)
            setCommonPoi(commonPoi)
        }
    }

    fun refreshHolderQuery(query: String?) {
        // Empty or null queries leave the holders untouched. Otherwise the three shared inflaters
        // all receive the query.
        if (!query.isNullOrEmpty()) {
            blockAddressHolderInflater.inflate(1, query)
            combinedCityHolderInflater.inflate(1, query)
            cityBlockHolderInflater.inflate(1, query)
        }
    }

    fun refreshAdapter() {
        adapter.notifyDataSetChanged()
        rvHeaderLayout.refreshCommonAddresses()
        updateFeedbackState()
    }

    fun onAddressChanged(address: RpcPoi) {
    }

    fun setAddressType(addressType: Int, param: PoiSelectParam<*, *>?, query: String?) {
        // Stores the param and its new address type, then runs the query through the debounce, so
        // switching type also triggers a search.
        selectParam = param
        selectParam?.addressType = addressType
        searchDebounced(query)
    }

    // Searches immediately when typing is slow, otherwise defers the latest query
    private fun searchDebounced(query: String?) {
        // The query is stored on the param first, so retry and the feedback check see the latest
        // text.
        selectParam?.query = query
        // Drops a pending deferred search, so only the latest query runs.
        handler.removeMessages(MSG_SEARCH)
        val msg = Message.obtain()
        msg.obj = query
        msg.what = MSG_SEARCH
        val now = System.currentTimeMillis()
        // Example: the first call at t=0 goes at once; a call at t=300 is deferred to 899; a call
        // at t=500 cancels that and is deferred to 1099. Even a steady stream of fast calls
        // reschedules only one search.
        if (now - lastQueryTime > SEARCH_DEBOUNCE_MS) {
            handler.sendMessage(msg)
        } else {
            handler.sendMessageDelayed(msg, SEARCH_DEBOUNCE_MS.toLong())
        }
        lastQueryTime = now
    }

    fun setTipsBarInfo(info: TipsBarInfo?, searchId: String?) {
        this.tipsBarInfo = info
        this.searchId = searchId
    }

    /**
     * The content state: list and header visible, prompt and custom view hidden. The footer is
     * shown only when reports are allowed.
     */
    fun showContentView() {
        addressContentScrollView.visibility = View.VISIBLE
        scenePromptView.visibility = View.GONE
        customView?.visibility = View.GONE
        rvHeaderLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
        if (CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(selectParam)) {
            rvFooterLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the header, hides list and footer, and sizes the prompt. Only the exact search-error
     * string shows its own message; any other text shows the generic error view.
     */
    fun showErrorPrompt(canLocate: Boolean, errorMessage: String) {
        addressContentScrollView.visibility = View.VISIBLE
        rvHeaderLayout.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        rvFooterLayout.visibility = View.GONE
        scenePromptView.visibility = View.VISIBLE
        adjustScenePromptHeight()
        if (errorMessage == context.getString(R.string.poi_one_address_error_search)) {
            scenePromptView.showErrorWithMsg(errorMessage)
        } else {
            scenePromptView.showErrorView()
        }
    }

    /**
     * Loading state: only the prompt with its loading view stays visible, the header is hidden,
     * and any guide bubble is closed.
     */
    fun showScenePromptOnly() {
        addressContentScrollView.visibility = View.VISIBLE
        customView?.visibility = View.GONE
        rvHeaderLayout.visibility = View.GONE
        scenePromptView.visibility = View.VISIBLE
        adjustScenePromptHeight()
        scenePromptView.showLoadingView()
        recyclerView.visibility = View.GONE
        rvFooterLayout.visibility = View.GONE
        dismissGuideBubble()
    }

    fun bindReportActivity(activity: Activity?) {
        wrongReportButton.showFeedbackDialog(activity, softkeyboardHeadView)
    }

    /**
     * An injected custom view, when present, replaces the header and prompt. Unlike
     * showSearchNoResult, this does not refresh the custom view first.
     */
    fun showCustomOrEmpty() {
        addressContentScrollView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        rvFooterLayout.visibility = View.GONE
        if (customView != null) {
            customView?.visibility = View.VISIBLE
        } else {
            rvHeaderLayout.visibility = View.VISIBLE
            scenePromptView.visibility = View.VISIBLE
            adjustScenePromptHeight()
        }
    }

    /**
     * The custom view is refreshed for the current scene first. Without one, the no-result prompt
     * shows the report entry and map entrance as allowed by the param.
     */
    fun showSearchNoResult(searchId: String?) {
        addressContentScrollView.visibility = View.VISIBLE
        updateWrongReportButton(false, null)
        recyclerView.visibility = View.GONE
        rvFooterLayout.visibility = View.GONE
        updateCustomView()
        if (customView != null) {
            customView?.visibility = View.VISIBLE
        } else {
            rvHeaderLayout.visibility = View.VISIBLE
            scenePromptView.visibility = View.VISIBLE
            adjustScenePromptHeight()
            val uid = selectParam?.getUserInfoCallback?.uid
            if (selectParam != null) {
                val isDisplayReport = CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(selectParam!!)
                // The map entrance is never offered for home/company types (3 and 4). Otherwise it shows
                // either for the destination map entrance (switch on, no common addresses) or for
                // departure (addressType 1) with its own flag.
                val showDepartureMap = !selectParam!!.isHomeOrCompanyType &&
                        ((PoiSelectApollo.isMapEntranceEnabled() && selectParam!!.isDispalyDestinationMapEntranceV6 && !selectParam!!.isShowCommonAddress) ||
                                (selectParam!!.addressType == 1 && selectParam!!.isDisplayDepartureMapEntranceV8))
                scenePromptView.showNoResultView(isDisplayReport, showDepartureMap)
                // The report-entrance exposure is tracked only when that entrance is shown.
                if (isDisplayReport) {
                    AddressTrack.trackPoiReportEntranceSwitch(uid, searchId, 2, 1)
                }
            }
        }
    }

    private fun showGuideBubble() {
        // Marked before the checks, so a failed attempt also counts as the one attempt.
        guideShown = true
        val hasList = recyclerView.visibility == View.VISIBLE && recyclerView.childCount > 0
        // The bubble is anchored to the list's child at index 1. With a hidden list or fewer than
        // two children, nothing is built.
        val anchor = if (hasList) recyclerView.getChildAt(1) else null
        if (anchor != null) {
            guideTipsView = WayPointAddTipsViewV6(context).apply {
                setText(resources.getString(R.string.poi_one_address_share_poi_guide))
            }
            guidePopup = PopupWindow(guideTipsView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false)
            val contentView = guidePopup?.contentView
            // measure(0, 0) passes UNSPECIFIED specs, so the popup's natural width is known before
            // it is placed.
            contentView?.measure(0, 0)
            val width = contentView?.measuredWidth ?: 0
            // Right-aligns the bubble with a 25dp margin. Example: a 1080px screen, a 400px popup
            // and 25dp at 3x density (75px) give an xOffset of 605.
            val xOffset = PoiSelectorCommonUtil.getScreenWidth(context) - width - DpUtil.dp2px(context, 25f)
            if (windowFocused) {
                guidePopup?.showAsDropDown(anchor, xOffset, -DpUtil.dp2px(context, 10f))
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                guidePopup?.setIsClippedToScreen(true)
            }
            // The close button records the click, so PoiGuideUtil can suppress later bubbles, then
            // dismisses.
            guideTipsView?.closeView?.setOnClickListener {
                WayPointTrackV6.trackShareCoastClick()
                PoiGuideUtil.markClicked(context)
                dismissGuideBubble()
            }
            guideTipsView?.isClickable = true
            PoiGuideUtil.incrementCount(context)
            WayPointTrackV6.trackShareToastShow()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        windowFocused = hasFocus
        // A pending bubble is cancelled when focus is lost, because showing a popup then is
        // skipped anyway.
        if (!hasFocus) {
            handler.removeMessages(MSG_SHOW_GUIDE)
        }
    }

    /**
     * Rebuilds the whole list from a server response: it picks the page's pois, turns each split
     * block into one adapter item, swaps the items in and scrolls to the top.
     */
    fun updateSugList(isRec: Boolean, sug: RpcRecSug?, lang: String?) {
        // Block numbering helpers are reset, so each rebuilt page starts from a clean state.
        BlockUtils.reset()
        isRecPage = isRec
        searchId = sug?.search_id
        if (isRec) {
            searchStartTime = System.currentTimeMillis()
        }
        rvHeaderLayout.setCustomHeaderVisible(isRec)
        rvHeaderLayout.refreshCommonAddresses()
        rpcPoiList = if (isRec) sug?.rec_poi_list else sug?.result
        showContentView()
        val items = ArrayList<Any>()

        // Split blocks are used only when they are enabled, present and not in report mode.
        // Otherwise all pois go into the single block built in the else branch.
        if (showSplitBlock && sug != null && sug.splitBlockInfos != null && sug.splitBlockInfos.isNotEmpty() && poiSelectType != PoiSelectType.REPORT_POI) {
            for ((index, splitInfo) in sug.splitBlockInfos.withIndex()) {
                if (splitInfo.poiList == null) {
                    splitInfo.poiList = ArrayList()
                }
                // On the recommendation page, an empty history block is skipped unless the header
                // shows the search-record switch.
                if (isRec && isHistoryRecType(splitInfo.type) && splitInfo.poiList.size == 0 && (splitInfo.cityBlockInfos == null || splitInfo.cityBlockInfos.isEmpty()) && !rvHeaderLayout.showSearchRecord) {
                    continue
                }

                // A channel block appears only on the suggestion page and not for en-US, and only
                // its first matching poi is shown.
                if (!isRec && splitInfo.type == SugSplitType.CHANNEL.type) {
                    val channelPois = filterByPoiIds(rpcPoiList ?: ArrayList(), splitInfo.poiList)
                    if (channelPois.size > 0 && lang != "en-US") {
                        val commonParam = BlockCommonInfo(isRec, ArrayList(), selectParam, null, 0, 0, 0, 0, false, false, false, false, onItemActionListener)
                        items.add(ChannelBlockInfo(commonParam, sug.trackParameterForChild, channelPois[0]))
                    }
                } else if (splitInfo.type == RecSplitType.ONE_PRICE_REC.type) {
                    // The old route resource needs at least one content attribute for its header;
                    // without one the block is dropped. Other resource types always become an
                    // SfcRecBlockInfo.
                    if (splitInfo.resourceType == SfcResType.VALUE_ROUTE_OLD.ordinal) {
                        if (splitInfo.contentAttribute.size > 0) {
                            val headerInfo = OnePriceHeaderInfo(splitInfo.title, splitInfo.icon, splitInfo.contentAttribute[0])
                            items.add(OnePriceCombinedInfo(splitInfo.onePriceInfos, headerInfo, selectParam))
                        }
                    } else {
                        val recBlockTitleInfo = SfcRecBlockTitleInfo(splitInfo.title, splitInfo.icon, splitInfo.contentAttribute, splitInfo.backgroundColor, splitInfo.rightContent, splitInfo.jumpUrl)
                        items.add(SfcRecBlockInfo(splitInfo.onePriceInfos, recBlockTitleInfo, selectParam, splitInfo.resourceType, splitInfo.cardType))
                    }
                } else if (splitInfo.cityBlockInfos != null && splitInfo.cityBlockInfos.isNotEmpty()) {
                    val cityInfos = splitInfo.cityBlockInfos
                    val processedCityBlocks = ArrayList<CityBlockInfo>()

                    for ((cityIndex, cityInfo) in cityInfos.withIndex()) {
                        val poiList = filterByPoiIndexIds(rpcPoiList ?: ArrayList(), cityInfo.poiIndexList)
                        // The fold count is 5 per city when a recommendation block has several
                        // cities and 99 when it has one. Suggestion pages use the server's own
                        // count.
                        val foldResNum = if (isRec) {
                            if (cityInfos.size > 1) 5 else 99
                        } else {
                            cityInfo.foldResNum
                        }
                        val cityTitleInfo = CityBlockTitleInfo(cityInfo.cityId, cityInfo.cityName, foldResNum)
                        val commonParam = BlockCommonInfo(isRec, poiList, selectParam, searchId, splitInfo.type, index, cityInfo.cityId, cityIndex, hidePoiTag, deleteEnable, reportWrongAddressEnable, favoriteEnable, onItemActionListener)
                        val cityPoiListInfo = BlockPoiListInfo(commonParam, sug.trackParameterForChild, lang)
                        processedCityBlocks.add(CityBlockInfo(cityTitleInfo, cityPoiListInfo))
                    }

                    // Recommendation history with cities becomes one combined block with a title,
                    // holding every city's pois.
                    if (isRec && isHistoryRecType(splitInfo.type)) {
                        val poiList = collectCityBlockPois(rpcPoiList ?: ArrayList(), processedCityBlocks)
                        val commonParam = BlockCommonInfo(isRec, poiList, selectParam, searchId, splitInfo.type, 0, 0, 0, hidePoiTag, deleteEnable, reportWrongAddressEnable, favoriteEnable, onItemActionListener)
                        val titleInfo = BlockTitleInfo(commonParam, splitInfo.title, splitInfo.icon, splitInfo.backgroundColor, splitInfo.borderColor, splitInfo.borderWidth, splitInfo.contentAttribute, lang == "en-US", sug.isSupportHistory == 1, rvHeaderLayout.showSearchRecord, poiSelectType, null, presenter, fragmentManager)
                        items.add(CombinedCityBlockInfo(titleInfo, processedCityBlocks))
                    } else if (isRec || tipsBarInfo == null || tipsBarInfo!!.content.isNullOrEmpty()) {
                        items.addAll(processedCityBlocks)
                    } else {
                        // Suggestion cities with tips-bar content are grouped under a tips-bar
                        // title.
                        val commonParam = BlockCommonInfo(isRec, ArrayList(), selectParam, null, splitInfo.type, 0, 0, 0, hidePoiTag, deleteEnable, reportWrongAddressEnable, favoriteEnable, onItemActionListener)
                        val tipsBarTitle = TipsBarTitleInfo(tipsBarInfo, lang, searchId, activity, addressSelectedListener, addressResultCallback)
                        val titleInfo = BlockTitleInfo(commonParam, null, null, null, null, null, null, lang == "en-US", false, false, poiSelectType, null, null, null, tipsBarTitle)
                        items.add(CombinedCityBlockInfo(titleInfo, processedCityBlocks))
                    }
                } else {
                    // Ordinary blocks prefer index ids, which can tell apart pois sharing a
                    // poi_id. If there are none, plain poi ids are used.
                    val poiList = if (splitInfo.poiIndexList != null && splitInfo.poiIndexList.isNotEmpty()) {
                        filterByPoiIndexIds(rpcPoiList ?: ArrayList(), splitInfo.poiIndexList)
                    } else {
                        filterByPoiIds(rpcPoiList ?: ArrayList(), splitInfo.poiList)
                    }
                    val commonParam = BlockCommonInfo(isRec, poiList, selectParam, null, splitInfo.type, index, 0, 0, hidePoiTag, deleteEnable, reportWrongAddressEnable, favoriteEnable, onItemActionListener)
                    val tipsBarTitle = TipsBarTitleInfo(tipsBarInfo, lang, searchId, activity, addressSelectedListener, addressResultCallback)
                    val titleInfo = BlockTitleInfo(commonParam, splitInfo.title, splitInfo.icon, splitInfo.backgroundColor, splitInfo.borderColor, splitInfo.borderWidth, splitInfo.contentAttribute, lang == "en-US", sug.isSupportHistory == 1, rvHeaderLayout.showSearchRecord, poiSelectType, null, presenter, fragmentManager, tipsBarTitle)
                    val poiListInfo = BlockPoiListInfo(commonParam, sug.trackParameterForChild, lang)
                    items.add(BlockInfo(titleInfo, poiListInfo))
                }
            }
        } else {
            val poiList = rpcPoiList ?: ArrayList()
            // The fallback block shows every poi, with tags, delete, report and favourite all
            // switched off.
            val commonParam = BlockCommonInfo(isRec, poiList, selectParam, null, 0, 0, 0, 0, false, false, false, false, onItemActionListener)
            val tipsBarTitle = TipsBarTitleInfo(tipsBarInfo, lang, searchId, activity, addressSelectedListener, addressResultCallback)
            val titleInfo = BlockTitleInfo(commonParam, null, null, null, null, null, null, lang == "en-US", sug?.isSupportHistory == 1, rvHeaderLayout.showSearchRecord, poiSelectType, null, null, null, tipsBarTitle)
            val poiListInfo = BlockPoiListInfo(commonParam, sug?.trackParameterForChild, lang)
            items.add(BlockInfo(titleInfo, poiListInfo))
        }

        // The new list replaces the old one wholesale before the scroll reset. The guide bubble
        // check and detail-show tracking then see the fresh page.
        blockItems = items
        adapter.setItems(items)
        adapter.notifyDataSetChanged()
        addressContentScrollView.scrollTo(0, 0)
        maybeShowGuideBubble()

        val sharePoiCallback = selectParam?.sharePoiCallback
        if (sharePoiCallback != null && sharePoiCallback.shareType == 2) {
            WayPointTrackV6.trackPoiDetailShow(searchId, isRecPage)
        }
        AddressTrack.trackSearchRecFavoritesSwitch(selectParam)
    }

    fun setCommonAddressList(list: ArrayList<RpcPoi>) {
        commonAddressList = list
        rvHeaderLayout.setCommonAddressList(list)
    }

    fun setCommonPoi(poi: RpcCommonPoi?) {
        commonPoi = poi
        rvHeaderLayout.setCompanyAddress(poi)
    }

    fun updateCustomView() {
        // Asks the injector for the anchor view of the current scene. A changed view replaces the
        // old one in the container, full size and hidden until a show method reveals it; a null
        // result removes the old one.
        val currentView = DidiAddressCustomInjector.getInstance().getAnchorView(sceneType)
        if (currentView == null) {
            if (customView != null) {
                rvContainer.removeView(customView)
                customView = null
            }
        } else {
            if (currentView != customView) {
                if (customView != null) {
                    rvContainer.removeView(customView)
                }
                customView = currentView
                rvContainer.addView(customView, RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT))
                customView?.visibility = View.GONE
            }
        }
    }

    fun setAddressPresenter(addressPresenter: IBottomAddressPresenter) {
        presenter = addressPresenter
        rvHeaderLayout.setAddressPresenter(addressPresenter)
    }



    fun setDeleteEnable(enable: Boolean) {
        deleteEnable = enable
    }


    fun setHidePoiTag(hide: Boolean) {
        hidePoiTag = hide
    }

    fun setIsShowSplitBlock(show: Boolean) {
        showSplitBlock = show
    }

    fun setOnTransnationalSwitchListener(listener: OnTransnationalSwitchListener?) {
        rvHeaderLayout.setTransnationalSwitchListener(listener)
    }


    fun setReportWrongAddressEnable(enable: Boolean) {
        reportWrongAddressEnable = enable
    }

    fun setScenePromptClickCallback(callback: PoiSelectScenePromptView.IScenePromptClickCallback) {
        clickCallback = callback
    }

    fun setVisible(show: Boolean) {
        // Changes visibility only when it differs. Hiding uses GONE, so the container takes no
        // space.
        if (show && visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        } else if (!show && visibility == View.VISIBLE) {
            visibility = View.GONE
        }
    }

    fun updateFeedbackState() {
        // Copies the report button's feedback visibility into the shared FeedDialogConfig and onto
        // the keyboard head view, so both match the button.
        val config = FeedDialogConfig
        config.layoutVisibility = wrongReportButton.getFeedbackLayoutVisibility()
        softkeyboardHeadView?.setFeedbackContainerVisibility(config.layoutVisibility)
    }

    fun setCommonAddressPoi(poi: RpcCommonPoi?) {
        commonAddressPoi = poi
        rvHeaderLayout.setHomeAddress(poi)
    }

    fun setMapEntranceEnabled(enable: Boolean) {
        // Enabling tracks one exposure per call and installs a click listener that reads the query
        // at click time. The click tracks the choice and sends a fixed token through
        // onTextChanged.
        if (enable) {
            val query = selectParam?.query ?: ""
            if (poiSelectType == PoiSelectType.WAY_POINT) {
                WayPointTrackV6.trackDropoffPickShow(selectParam, query)
            } else {
                DestinationConfirmTrack.trackMapChooseShow(selectParam, query)
            }
            rvFooterLayout.setMapEntranceViewEnable(true)
            rvFooterLayout.setMapEntranceViewClickListener {
                val query = selectParam?.query ?: ""
                if (poiSelectType == PoiSelectType.WAY_POINT) {
                    WayPointTrackV6.trackDropoffPickClick(selectParam, query)
                } else {
                    DestinationConfirmTrack.trackMapChooseClick(selectParam, query)
                }
                addressSelectedListener?.onTextChanged("sug_bottom_map_choose_t")
            }
            return
        }
        rvFooterLayout.setMapEntranceViewEnable(false)
    }
}
