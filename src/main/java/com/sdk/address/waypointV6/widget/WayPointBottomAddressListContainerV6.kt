/*
 * Builds and drives the bottom address list of the way-point page: a list view with a header
 * holding the home and company shortcuts, a tips bar, a channel entry and a search-record switch,
 * plus progress and error views and footers that swap in and out. Text typed by the user goes
 * through scheduleSearch, which debounces it on a main-looper Handler before searchQuery asks the
 * presenter for a recommend or suggest list; the presenter's answers come back through
 * showSearchResults, showSearchError or showErrorMessage. Row taps reach ItemClickListener, which
 * records history or recommend clicks and hands the POI to dispatchSelectedPoi, which may fetch
 * POI details before calling the OnAddressSelectedListener. poiSelectParam and wayPointActivity
 * are lateinit and used by nearly every handler, so setWayPointActivity and applyPoiSelectParam
 * (or applyAddressType) must run before the user can interact.
 */
package com.sdk.address.waypointV6.widget

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil
import com.didi.sdk.util.SPUtils
import com.didi.sdk.util.UiThreadHandler
import com.sdk.address.DidiAddressApiFactory
import com.sdk.address.DidiAddressCustomInjector
import com.sdk.address.R
import com.sdk.address.address.AddressException
import com.sdk.address.address.DidiAddressTheme
import com.sdk.address.address.confirm.search.util.SearchConfirmTrack
import com.sdk.address.address.confirm.search.widget.SearchAddressTopTipView
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView
import com.sdk.address.address.view.PoiSelectAddressAdapter
import com.sdk.address.address.view.PoiSelectFooterManager
import com.sdk.address.address.widget.CommonAddressViewV6
import com.sdk.address.report.ReasonDialog
import com.sdk.address.report.ReasonItemAdapter
import com.sdk.address.report.ReportPoiButtonView
import com.sdk.address.report.SugReportPoiWrapper
import com.sdk.address.util.AddressConvertUtil
import com.sdk.address.util.CheckParamUtil
import com.sdk.address.util.PoiSelectApollo
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.util.PoiSelectorCommonUtil
import com.sdk.address.util.UiUtils
import com.sdk.address.waypointV6.WayPointActivityV6
import com.sdk.address.waypointV6.presenter.IWayPointPresenterV6
import com.sdk.address.waypointV6.track.WayPointTrackV6
import com.sdk.address.widget.ChannelView
import com.sdk.address.widget.EmptyView
import com.sdk.address.widget.PoiSelectBottomAddressListContainer
import com.sdk.address.widget.TouchListView
import com.sdk.poibase.AddressManagerCallback
import com.sdk.poibase.AddressParam
import com.sdk.poibase.BizUtil
import com.sdk.poibase.IPoiBaseApi
import com.sdk.poibase.PoiBaseApiFactory
import com.sdk.poibase.PoiBaseBamaiLog
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.ResultCallback
import com.sdk.poibase.model.CommonAddressControlType
import com.sdk.poibase.model.RpcPoi
import com.sdk.poibase.model.RpcPoiBaseInfo
import com.sdk.poibase.model.channel.ChannelInfo
import com.sdk.poibase.model.common.RpcCommonPoi
import com.sdk.poibase.model.recsug.RpcRecSug
import com.sdk.poibase.model.recsug.TipsBarInfo
import com.sdk.poibase.model.recsug.TipsInfo
import com.sdk.poibase.poidetail.PoiDetailInfo

import java.io.IOException
import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * 途经点页面V6地址列表容器
 */

class WayPointBottomAddressListContainerV6 : RelativeLayout {
    /**
     * Touch-aware list that shows the header, the search results and up to two footers handled by
     * footerManager.
     */
    private var addressContentListView: TouchListView? = null
    /**
     * Adapter that renders the POI rows; it is also the list's scroll listener and reports taps
     * and deletions through the two listener fields below.
     */
    private var contentListAdapter: PoiSelectAddressAdapter? = null
    /**
     * Empty/error view reused for search errors and plain error messages; its map-select and
     * report buttons are wired in initView.
     */
    private var errorAddressEmptyView: EmptyView<*>? = null
    private var addressProgressLayout: ViewGroup? = null
    private var headerView : ViewGroup? = null
    /**
     * Footer inflated once and added or removed in slot 1 by updateMapChooseFooter.
     */
    private var suggestMapEntranceView: View? = null
    private var addressSelectedListener: OnAddressSelectedListener? = null
    /**
     * Read by every click handler and search; touching it before applyPoiSelectParam or
     * applyAddressType throws UninitializedPropertyAccessException.
     */
    lateinit var poiSelectParam: PoiSelectParam<*, *>
    /**
     * Key handed to the custom injector in attachInjectedView to look up the title view; set by
     * applyPoiSelectParam.
     */
    private var hashCode = 0
    private var mCommonAddressLayout: ViewGroup?=null
    private var headerCommonAddressView: CommonAddressViewV6? = null
    private var tipsLayout: ViewGroup?=null
    private var sugTipView: TextView? = null
    private var sugTipLine: View? = null
    private var channelView :ChannelView?=null
    /**
     * Target of the channel entry, taken from the POI passed to setChannelInfo; the channel click
     * does nothing while it is null or empty.
     */
    private var jumpUrl :String? = ""
    /**
     * Main-looper handler that receives the debounced MSG_SEARCH_QUERY messages posted by
     * scheduleSearch and runs searchQuery.
     */
    private var mHandler: Handler? = null
    /**
     * Latest result list from showSearchResults, kept so updateWrongReportState can pass it to the
     * report button.
     */
    private var rpcPoiList: ArrayList<RpcPoi>? = null
    var presenter: IWayPointPresenterV6? = null
    private var footerManager: PoiSelectFooterManager? = null
    /**
     * Host activity used to launch pages, show dialogs, log in and finish; must be set through
     * setWayPointActivity before any click reaches a handler.
     */
    lateinit var wayPointActivity: WayPointActivityV6

    /**
     * Time in milliseconds of the previous scheduleSearch call, used to decide whether the next
     * query is sent at once or delayed.
     */
    private var lastQueryTime: Long = 0
    /**
     * Created once per container and registered with the adapter in initView; holds the container
     * weakly.
     */
    private val itemClickListener: PoiSelectAddressAdapter.OnItemSelectedListener = ItemClickListener(this)
    private val itemDeletedListener: PoiSelectAddressAdapter.OnItemDeletedListener = ItemDeletedListener(this)
    private var searchRecordView: SearchRecordSwitchView? = null

    //用于顶部信息
    private var injectedView: View? = null
    var poiBaseApi: IPoiBaseApi? = null

    //顶部提示条
    private var tipsBarView: SearchAddressTopTipView? = null
    /**
     * Report button from the layout; updateWrongReportState resets it on every call and refreshes
     * it only when a report is allowed.
     */
    private var wrongReportButton: ReportPoiButtonView? = null
    /**
     * White spacer of at least 81dp added as footer slot 2 when the report button is shown, so the
     * last row is not hidden behind it.
     */
    private var wrongReportSpace: View? = null
    //计时时间
    var searchStartTime: Long = 0

    /**
     * Both constructors run initView, so every child view and listener exists as soon as the
     * container is built.
     */
    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()

    }

    public fun setWayPointActivity(activity : WayPointActivityV6){

        this.wayPointActivity = activity
    }

    /**
     * Inflates the layout, finds the child views, builds the list header and wires every click
     * listener; the header is added before the adapter is set, as ListView requires on older
     * platform versions.
     */
    private fun initView() {
        poiBaseApi = PoiBaseApiFactory.createApi(context)
        inflate(context, R.layout.way_point_bottom_addrsss_list_container_v6, this)
        wrongReportButton = findViewById(R.id.way_point_v6_wrong_report_button)
        wrongReportSpace = View(context)
        wrongReportSpace!!.setBackgroundColor(Color.WHITE)
        wrongReportSpace!!.setMinimumHeight(CommonPoiSelectUtil.dip2px(context, 81.0.toFloat()))
        addressProgressLayout = findViewById<View>(R.id.way_point_layout_progress) as ViewGroup
        errorAddressEmptyView =
            findViewById<View>(R.id.way_point_empty_view_error) as EmptyView<Any>
        // onAddressClick is left empty; only the report and map-select buttons of the error view
        // react.
        errorAddressEmptyView!!.setEmptyAddressListener(object : EmptyView.OnEmptyAddressListener<Any?> {
            override fun onAddressClick(data: Any?) {
            }

            override fun onReportClick() {
                // Opens the report flow in add-new mode for the current parameters; needs
                // wayPointActivity and poiSelectParam to be set.
                SugReportPoiWrapper.startReport(
                    wayPointActivity,
                    poiSelectParam,
                    ReportEntry.DetailPageType.TYPE_ADD_NEW,
                    null
                )
            }

            // Users without a token are sent to login; otherwise the map-choose tap is tracked and
            // forwarded as the keyword "top_tab_map_choose_t".
            override fun onMapSelectClick() {
                val select = poiSelectParam.getUserInfoCallback
                if (TextUtils.isEmpty(select?.getToken())) {
                    toLogin()
                } else {
                    WayPointTrackV6.trackMapChooseClick(poiSelectParam)
                    if (addressSelectedListener != null) {
                        addressSelectedListener!!.onKeywordChanged("top_tab_map_choose_t")
                    }
                }
            }
        })
        addressContentListView = findViewById<View>(R.id.way_point_list_content) as TouchListView

        suggestMapEntranceView = LayoutInflater.from(context)
            .inflate(R.layout.poi_one_address_sug_map_select_entrance, addressContentListView, false)

        headerView = LayoutInflater.from(context).inflate(
            R.layout.poi_one_address_address_list_header_view_v6,
            addressContentListView,
            false
        ) as ViewGroup
        searchRecordView = headerView!!.findViewById(R.id.search_record_view)
        mCommonAddressLayout = headerView!!.findViewById(R.id.layout_common_address_header)
        headerCommonAddressView = headerView!!.findViewById(R.id.common_address_header)
        tipsLayout = headerView!!.findViewById(R.id.layout_tips)
        sugTipView = headerView!!.findViewById(R.id.sug_tips)
        //顶部提示条
        tipsBarView = headerView!!.findViewById(R.id.tips_bar)
        sugTipLine = headerView!!.findViewById(R.id.sug_tips_line)
        channelView = headerView!!.findViewById(R.id.channel_view)

        //固定提示语的长度
        adjustTipsBarWidth()
        // Home shortcut: ignores fast double taps and asks for login when the token is empty; a
        // stored home address is selected directly, otherwise a cloned parameter set opens the
        // selector page to set one.
        headerCommonAddressView!!.setHomeClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (PoiSelectorCommonUtil.isFastDoubleClick()) {
                    return
                }
                //判断登录与否
                val select = poiSelectParam.getUserInfoCallback
                if (TextUtils.isEmpty(select.getToken())) {
                    toLogin()
                    return
                }
                val poi = headerCommonAddressView!!.getHomeAddress()
                // 0 marks a plain tap, while the "more" handler below writes 1.
                poiSelectParam.isHomeAndCompanyMore = 0
                if (poi != null) {
                    //回传
                    //发地址统计
                    WayPointTrackV6.trackHomeClick(poiSelectParam, poi)
                    selectCommonPoi(poi)
                } else {
                    val entranceParam: PoiSelectParam<*, *>
                    // The clone keeps the live poiSelectParam untouched while the entrance page
                    // id, address type, search callback and common-address visibility are changed
                    // for the launched page.
                    entranceParam = poiSelectParam.clone()
                    entranceParam.entrancePageId = "indvdestination"
                    entranceParam.addressType = 3
                    entranceParam.searchTextCallback = null
                    entranceParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                    try {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                        theme.enterPageAnim = R.anim.poi_one_address_right_in
                        theme.exitPageAnim = R.anim.poi_one_address_right_out
                        DidiAddressApiFactory.create(
                            wayPointActivity,
                            theme
                        )
                            .selectPoiSelectActivity(wayPointActivity, entranceParam, 10, false)
                    } catch (e: AddressException) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Home "more" button: hides the keyboard first, then applies the same double-tap and login
        // guards; an existing home address opens the revise/delete dialog, a missing one opens the
        // selector.
        headerCommonAddressView!!.setHomeMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PoiSelectUtils.hideKeyboard(context, v)
                if (PoiSelectorCommonUtil.isFastDoubleClick()) {
                    return
                }

                //判断登录与否
                val select = poiSelectParam.getUserInfoCallback
                if (TextUtils.isEmpty(select.getToken())) {
                    toLogin()
                    return
                }
                val poi = headerCommonAddressView!!.getHomeAddress()
                poiSelectParam.isHomeAndCompanyMore = 1
                val entranceParam: PoiSelectParam<*, *>
                entranceParam = poiSelectParam.clone()
                entranceParam.entrancePageId = "indvdestination"
                entranceParam.addressType = 3
                entranceParam.searchTextCallback = null
                entranceParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                PoiSelectorAddressTrack.trackCommonAddressMoreClick(entranceParam, poi)
                if (poi != null) {
                    showHomeReasonDialog(poi)
                } else {
                    try {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                        theme.enterPageAnim = R.anim.poi_one_address_right_in
                        theme.exitPageAnim = R.anim.poi_one_address_right_out
                        DidiAddressApiFactory.create(
                            wayPointActivity,
                            theme
                        )
                            .selectPoiSelectActivity(wayPointActivity, entranceParam, 10, false)
                    } catch (e: AddressException) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Company shortcut: same flow as the home shortcut, with address type 4 and request code
        // 11.
        headerCommonAddressView!!.setCompanyClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (PoiSelectorCommonUtil.isFastDoubleClick()) {
                    return
                }
                //判断登录与否
                val select = poiSelectParam.getUserInfoCallback
                if (TextUtils.isEmpty(select.getToken())) {
                    toLogin()
                    return
                }
                val poi = headerCommonAddressView!!.getCompanyAddress()
                poiSelectParam.isHomeAndCompanyMore = 0
                if (poi != null) {
                    //统计
                    //发地址统计
                    WayPointTrackV6.trackCompanyClick(poiSelectParam, poi)
                    //返回
                    selectCommonPoi(poi)
                } else {
                    val entranceParam: PoiSelectParam<*, *>
                    entranceParam = poiSelectParam.clone()
                    entranceParam.entrancePageId = "indvdestination"
                    entranceParam.searchTextCallback = null
                    entranceParam.addressType = 4
                    entranceParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                    try {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                        theme.enterPageAnim = R.anim.poi_one_address_right_in
                        theme.exitPageAnim = R.anim.poi_one_address_right_out
                        DidiAddressApiFactory.create(
                            wayPointActivity,
                            theme
                        )
                            .selectPoiSelectActivity(wayPointActivity, entranceParam, 11, false)
                    } catch (e: AddressException) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Company "more" button: mirrors the home one, opening the company dialog when an address
        // exists.
        headerCommonAddressView!!.setCompanyMoreClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                PoiSelectUtils.hideKeyboard(context, v)
                if (PoiSelectorCommonUtil.isFastDoubleClick()) {
                    return
                }
                //判断登录与否
                val select = poiSelectParam.getUserInfoCallback
                if (TextUtils.isEmpty(select.getToken())) {
                    toLogin()
                    return
                }
                val poi = headerCommonAddressView!!.getCompanyAddress()
                poiSelectParam.isHomeAndCompanyMore = 1
                val entranceParam: PoiSelectParam<*, *>
                entranceParam = poiSelectParam.clone()
                entranceParam.entrancePageId = "indvdestination"
                entranceParam.searchTextCallback = null
                entranceParam.addressType = 4
                entranceParam.commonAddressControlType = CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                PoiSelectorAddressTrack.trackCommonAddressMoreClick(entranceParam, poi)
                if (poi != null) {
                    showCompanyReasonDialog(poi)
                } else {
                    try {
                        val theme = DidiAddressTheme()
                        theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                        theme.enterPageAnim = R.anim.poi_one_address_right_in
                        theme.exitPageAnim = R.anim.poi_one_address_right_out
                        DidiAddressApiFactory.create(
                            wayPointActivity,
                            theme
                        )
                            .selectPoiSelectActivity(wayPointActivity, entranceParam, 11, false)
                    } catch (e: AddressException) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Drag-map entry: has only the login check, without the fast-double-click guard used by
        // the other header buttons.
        headerCommonAddressView!!.setDragMapClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                //判断登录与否
                val select = poiSelectParam.getUserInfoCallback
                if (TextUtils.isEmpty(select?.getToken())) {
                    toLogin()
                    return
                }
                WayPointTrackV6.trackMapChooseClick(poiSelectParam)
                if (addressSelectedListener != null) {
                    addressSelectedListener!!.onKeywordChanged("top_tab_map_choose_t")
                }
            }
        })

        addressContentListView!!.addHeaderView(headerView)
        // The adapter gets the same listener objects for its whole life; they are not replaced
        // later.
        contentListAdapter = PoiSelectAddressAdapter(context)
        contentListAdapter!!.setOnItemSelectedListener(itemClickListener)
        contentListAdapter!!.setOnItemDeletedListener(itemDeletedListener)
        addressContentListView!!.setAdapter(contentListAdapter)
        addressContentListView!!.setOnScrollListener(contentListAdapter)
        // handleMessage runs searchQuery with viewIsShow true, so a debounced query always
        // triggers a fetch once it fires.
        mHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == MSG_SEARCH_QUERY) {
                    val query = msg.obj as String?
                    searchQuery(true, query)
                }
            }
        }


        /**
         * 渠道按钮点击
         */
        channelView!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Hands the channel link to the channel callback with the current address type,
                // then closes the page.
                if (!TextUtils.isEmpty(jumpUrl)) {
                    poiSelectParam.searchChannelCallback?.onChannelSelected(ChannelInfo(jumpUrl), poiSelectParam.addressType)
                    wayPointActivity.finish()
                }
            }
        })

        // Wraps the list so footers can be added and removed by slot; slot 1 is the map-choose
        // entry and slot 2 the report spacer.
        footerManager =
            PoiSelectFooterManager(addressContentListView as ListView)
    }

    //固定提醒语宽度
    fun adjustTipsBarWidth() {
        // Width is screen width minus 22dp; for example 1080px at density 3 gives 1080 − 66 =
        // 1014px. The params object is changed in place, with no setLayoutParams call.
        var layoutParams = tipsBarView!!.layoutParams
        layoutParams.width = getScreenWidth(context) - UiUtils.dip2px(context, 22.0f)
    }

    /**
     * Returns the display width in pixels from the context's resources; orientation is whatever
     * the current display metrics report.
     */
    fun getScreenWidth(context: Context): Int {
        var screenWidth = 0
        val resources = context.resources
        val dm = resources.displayMetrics
        screenWidth = dm.widthPixels
        return screenWidth
    }


    /**
     * With channel info, shows the channel view at full screen width, switches the list background
     * and turns off header dividers; without it, hides the view and uses the other background.
     * jumpUrl is only rewritten in the first branch.
     */
    fun setChannelInfo(isHaveChannelInfo: Boolean, rpcPoi: RpcPoi?) {
        if (isHaveChannelInfo) {
            channelView!!.setVisibility(View.VISIBLE)
            addressContentListView!!.setBackgroundResource(R.drawable.poi_one_address_activity_background_2)
            addressContentListView!!.setHeaderDividersEnabled(false)
            // Any missing link in the chain leaves jumpUrl null, which later disables the channel
            // click.
            jumpUrl = rpcPoi?.extend_info?.jumpInfo?.url
            if (rpcPoi != null) {
                channelView!!.updateChannel(isHaveChannelInfo, rpcPoi)
            }
            val params = channelView!!.getLayoutParams()
            params.width = PoiSelectBottomAddressListContainer.getScreenWidth(context)
            channelView!!.setLayoutParams(params)
        } else {
            addressContentListView!!.setBackgroundResource(R.drawable.poi_one_address_activity_background_new)
            channelView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Stores the key and parameters, sets common-address and drag-map visibility, and attaches the
     * injected title view on both paths, since the early return calls it too.
     */
    public fun applyPoiSelectParam(hashCode: Int, poiSelectParam: PoiSelectParam<*, *>) {
        this.hashCode = hashCode
        this.poiSelectParam = poiSelectParam
        if (poiSelectParam.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            setCommonAddressViewShow(true)
        } else {
            setCommonAddressViewShow(false)
        }
        // The drag-map entry needs both the remote switch and the per-page flag; in every other
        // case it is hidden and no show event is tracked.
        if (PoiSelectApollo.isMapEntranceEnabled()) {
            if (poiSelectParam.isDispalyDestinationMapEntranceV6) {
                headerCommonAddressView!!.setDragMapVisibility(View.VISIBLE)
                WayPointTrackV6.trackMapEntranceShow(poiSelectParam)
                attachInjectedView()
                return
            }
        }
        headerCommonAddressView!!.setDragMapVisibility(View.GONE)

        attachInjectedView()
    }

    /**
     * Adds the injected title view at the top of the header, hidden at first, only when one exists
     * and has no parent yet, so repeated calls never add it twice.
     */
    private fun attachInjectedView(){
        //添加自定义布局
        injectedView = DidiAddressCustomInjector.getInstance().getTitleView(hashCode)
        if (injectedView?.parent == null && injectedView != null) {
            injectedView!!.visibility = View.GONE
            headerView!!.addView(injectedView, 0)
        }
    }

    /**
     * Replaces the parameters, overwrites their address type and starts a debounced search for the
     * query.
     */
    fun applyAddressType(addressType: Int, poiSelectParam: PoiSelectParam<*, *>, query: String?) {
        this.poiSelectParam = poiSelectParam
        this.poiSelectParam.addressType = addressType
        scheduleSearch(query)
    }

    /**
     * Always cancels a pending search first, so only the newest query survives. It sends at once
     * when more than SEARCH_DELAY_MS has passed since the last call, else delays by that amount.
     * Example: calls at 0, 100 and 250 ms (the first long after any other) send at 0, schedule the
     * 100 ms query for 301, then replace it with the 250 ms query due at 451.
     */
    private fun scheduleSearch(query: String?) {//防抖处理
        poiSelectParam.query = query
        mHandler?.removeMessages(MSG_SEARCH_QUERY)
        val msg = Message.obtain()
        msg.obj = query
        msg.what = MSG_SEARCH_QUERY
        val now: Long = System.currentTimeMillis()
        if (now - lastQueryTime > SEARCH_DELAY_MS) {
            mHandler?.sendMessage(msg)
        } else {
            mHandler?.sendMessageDelayed(msg, SEARCH_DELAY_MS)
        }
        lastQueryTime = now
    }

    /**
     * Turning the layout on also switches the first row to the new style; turning it off leaves
     * that style as it was (showTipsBar may clear it).
     */
    fun setCommonAddressViewShow(isShow: Boolean) {
        if (isShow) {
            mCommonAddressLayout!!.setVisibility(View.VISIBLE)
        } else {
            mCommonAddressLayout!!.setVisibility(View.GONE)
        }
        if (mCommonAddressLayout!!.getVisibility() == View.VISIBLE) {
            contentListAdapter!!.setFirstItemNewStyle(true)
        }
    }

    fun refreshHomeCompanyVisibility() {
        // Shows or hides the home/company "more" buttons from the flag in the current parameters.
        headerCommonAddressView!!.setHomeAndCompanyMoreVisible(poiSelectParam.showHomeAndCompanyMore)
    }

    /**
     * A non-empty content shows the tip and its divider with colours parsed from the info;
     * Color.parseColor throws for strings it cannot parse. Empty content hides both and leaves the
     * layout background unchanged.
     */
    fun setAddressSugTips(tipsInfo: TipsInfo?) {
        if (!TextUtils.isEmpty(tipsInfo?.content)) {
            sugTipView!!.text = tipsInfo?.content
            sugTipView!!.setTextColor(Color.parseColor(tipsInfo?.content_color))
            tipsLayout!!.setBackgroundColor(Color.parseColor(tipsInfo?.background_color))
            sugTipLine!!.visibility = View.VISIBLE
            sugTipView!!.visibility = View.VISIBLE
        } else {
            sugTipLine!!.visibility = View.GONE
            sugTipView!!.visibility = View.GONE
        }
    }

    fun setHomeAddress(address: RpcCommonPoi?) {
        headerCommonAddressView!!.setHome(address)
    }

    fun setCompanyAddress(address: RpcCommonPoi?) {
        headerCommonAddressView!!.setCompany(address)
    }

    /**
     * Does nothing when viewIsShow is false. Trimming drops leading and trailing characters up to
     * the space, so "  " becomes empty and fetches recommendations instead of suggestions.
     */
    fun searchQuery(viewIsShow: Boolean, query: String?) {
        var query = query
        if (viewIsShow) {
            if (query != null) {
                query = query.trim { it <= ' ' }
            }
            // Each new search first drops the report footer; the presenter can add it back later.
            updateWrongReportState(false, null)
            if (TextUtils.isEmpty(poiSelectParam.departure_time)) {
                // A missing departure time is filled with the current time in whole seconds, e.g.
                // 12345678 ms becomes "12345".
                poiSelectParam.departure_time = (System.currentTimeMillis() / 1000).toString()
            }
            if (TextUtils.isEmpty(query)) {
                presenter?.fetchRecommendList(poiSelectParam)
            } else {
                presenter?.fetchSuggestList(poiSelectParam, query, false)
            }
        }
    }

    fun setWayPointAddressPresenter(presenter: IWayPointPresenterV6?) {
        this.presenter = presenter
    }

    /**
     * Only makes the error view visible; unlike the methods below, it does not hide the list or
     * the progress view.
     */
    fun showErrorView() {
        errorAddressEmptyView!!.setVisibility(View.VISIBLE)
    }

    fun showContentList() {
        addressProgressLayout!!.visibility = View.GONE
        errorAddressEmptyView!!.visibility = View.GONE
        addressContentListView!!.visibility = View.VISIBLE
    }

    /**
     * Hides progress and error views, fills the adapter and keeps the list for the report button.
     * The search timer restarts only for history lists.
     */
    fun showSearchResults(
        isShowHistory: Boolean,
        trackForChild: RpcRecSug.TrackParameterForChild?,
        recSugPoiList: ArrayList<RpcPoi>?,
        query: String?
    ) {
        if (isShowHistory) {
            searchStartTime = System.currentTimeMillis()
        }
        rpcPoiList = recSugPoiList
        showContentList()
        contentListAdapter!!.setData(isShowHistory, recSugPoiList, trackForChild, query)
        contentListAdapter!!.notifyDataSetChanged()
        // Flipping stackFromBottom to true and then back to false makes the list lay itself out
        // again; it always ends with the flag false.
        if (!addressContentListView!!.isStackFromBottom) {
            addressContentListView!!.setStackFromBottom(true)
        }
        addressContentListView!!.setStackFromBottom(false)
    }

    fun showProgress() {
        errorAddressEmptyView!!.visibility = View.GONE
        addressContentListView!!.visibility = View.GONE
        addressProgressLayout!!.visibility = View.VISIBLE
    }

    /**
     * Shows the error view with report info (current uid and query); when the map entrance is
     * allowed it also shows the map-select button and the matching message, else hides that
     * button.
     */
    fun showSearchError(query: String?) {
        updateWrongReportState(false, null)
        addressProgressLayout!!.visibility = View.GONE
        addressContentListView!!.visibility = View.GONE
        errorAddressEmptyView!!.visibility = View.VISIBLE
        val callback = poiSelectParam.getUserInfoCallback
        val uid = callback?.getUid()
        errorAddressEmptyView!!.setReportInfo(true, uid, query)
        if (PoiSelectApollo.isMapEntranceEnabled()) {
            if (poiSelectParam.isDispalyDestinationMapEntranceV6) {
                errorAddressEmptyView!!.setMapSelectVisible(true)
                errorAddressEmptyView!!.showError(resources.getText(R.string.poi_one_address_error_search_change_from_map_keyword))
                return
            }
        }
        errorAddressEmptyView!!.setMapSelectVisible(false)
        errorAddressEmptyView!!.showError(resources.getText(R.string.poi_one_address_error_search_change_keyword))
    }

    /**
     * Same view swap as showSearchError but with a caller-supplied message and reporting switched
     * off.
     */
    fun showErrorMessage(msg: String?) {
        addressProgressLayout!!.visibility = View.GONE
        addressContentListView!!.visibility = View.GONE
        errorAddressEmptyView!!.visibility = View.VISIBLE
        errorAddressEmptyView!!.showError(msg)
        errorAddressEmptyView!!.setReportInfo(false, null, null)
    }

    fun setAddressSelectedListener(listener: OnAddressSelectedListener?) {
        addressSelectedListener = listener
    }

    /**
     * The tips layout stays hidden whenever an injected title view exists, whatever isShow says.
     */
    fun setTipsLayoutViewShow(isShow: Boolean) {
        val visibility = if (isShow && injectedView == null) View.VISIBLE else View.GONE
        tipsLayout!!.visibility = visibility
    }

    /**
     * Changes visibility only when it actually differs from the current state.
     */
    fun setVisible(visible: Boolean) {
        if (visible && getVisibility() != View.VISIBLE) {
            setVisibility(View.VISIBLE)
            return
        }
        if (!visible && getVisibility() == View.VISIBLE) {
            setVisibility(View.GONE)
            return
        }
    }

    /**
     * Always removes the spacer and resets the button first, so repeated calls never stack
     * footers; both come back only when isReportValid is true and the parameter check allows a
     * report.
     */
    fun updateWrongReportState(isReportValid: Boolean, query: String?) {
        footerManager?.removeFooter(2, wrongReportSpace)
        wrongReportButton?.reset()
        if (isReportValid) {
            //判断查询条件是否合理
            if (CheckParamUtil.shouldDisplayTrafficReportForPoiSelect(poiSelectParam)) {
                //刷新界面
                if (wrongReportButton != null) {
                    wrongReportButton!!
                        .update(wayPointActivity, poiSelectParam, rpcPoiList, query)
                }
                footerManager?.addFooter(2, wrongReportSpace)
                wrongReportSpace!!.setTranslationY(5f)
            }
        }
    }

    /**
     * Always removes footer slot 1 first; when valid, tracks the show, re-adds the entry and sets
     * its click listener, which reads poiSelectParam.query at click time rather than when the
     * footer was added.
     */
    fun updateMapChooseFooter(isMapChooseValid: Boolean) {
        footerManager?.removeFooter(1, suggestMapEntranceView)
        if (isMapChooseValid) {
            val query = poiSelectParam.query

            //更新统计
            WayPointTrackV6.trackSugMapChooseShow(poiSelectParam, query)
            footerManager?.addFooter(
                1,
                suggestMapEntranceView
            )

            suggestMapEntranceView?.setOnClickListener {
                WayPointTrackV6.trackSugMapChooseClick(poiSelectParam, poiSelectParam.query)
                if (addressSelectedListener != null) {
                    addressSelectedListener!!.onKeywordChanged("sug_bottom_map_choose_t")
                    
                }
            }

        }

    }

//    显示家的原因列表dialog
    private fun showHomeReasonDialog(rpcCommon: RpcCommonPoi) {
        // Nothing is shown once the activity is finishing, since the dialog needs a live window.
        if (wayPointActivity.isFinishing) {
            return
        }
        val reviseText = resources.getString(R.string.revise_home_address)
        val deleteText = resources.getString(R.string.delete_home_address)
        val reasonLayout: View = LayoutInflater.from(context).inflate(R.layout.poi_one_address_report_reasons, null)
        val reasonDialog = ReasonDialog(wayPointActivity)
        val reasonList = ArrayList<String?>()
        reasonList.add(reviseText)
        reasonList.add(deleteText)
        val itemAdapter = ReasonItemAdapter(wayPointActivity, reasonList)
        val listView = reasonLayout.findViewById<ListView>(R.id.reason_list)
        listView.adapter = itemAdapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (view != null) {
                    // The tapped row is matched by its text against the two labels; a tap with a
                    // null view does nothing and leaves the dialog open.
                    val clickStr = reasonList[position]
                    if (!TextUtils.isEmpty(clickStr)) {
                        if (reviseText == clickStr) {
                            val entranceParam: PoiSelectParam<*, *> = poiSelectParam.clone()
                            entranceParam.entrancePageId = "indvdestination"
                            entranceParam.addressType = 3
                            entranceParam.searchTextCallback = null
                            entranceParam.commonAddressControlType =
                                CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                            // Marks the launched selector as setting an existing address; request
                            // code 10 matches the home shortcut.
                            entranceParam.isHomeAndCompanySet = 1
                            try {
                                val theme = DidiAddressTheme()
                                theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                                theme.enterPageAnim = R.anim.poi_one_address_right_in
                                theme.exitPageAnim = R.anim.poi_one_address_right_out
                                DidiAddressApiFactory.create(
                                    wayPointActivity,
                                    theme
                                )
                                    .selectPoiSelectActivity(wayPointActivity, entranceParam, 10, false)
                            } catch (e: AddressException) {
                                e.printStackTrace()
                            }
                        } else if (deleteText == clickStr) {
                            try {
                                // Builds a fresh address request with address type 3 and asks the
                                // presenter to delete the given home entry; any exception is only
                                // printed.
                                val inData: AddressParam = BizUtil.toAddressParam(poiSelectParam).clone()
                                inData.addressType = 3
                                if (presenter != null) {
                                    presenter!!.deleteCommonAddress(
                                        inData,
                                        context.getString(R.string.poi_one_address_home_param),
                                        rpcCommon
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    reasonDialog.dismiss()
                }
            }
        }
        reasonDialog.setContentView(reasonLayout)
        //设置dialog显示的位置
        val window = reasonDialog.getWindow()!!
        val lp = window.getAttributes()
        //设置dialog中view的宽和高
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setAttributes(lp)
        window.setGravity(Gravity.BOTTOM)
        val cancelBtn = reasonLayout.findViewById<TextView>(R.id.reason_cancel)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reasonDialog.dismiss()
            }
        })
        cancelBtn.setBackgroundResource(R.drawable.reason_cancel)
        // Shows the dialog on the UI thread after 5 ms instead of right away.
        UiThreadHandler.postOnceDelayed({ reasonDialog.show() }, 5)

    }

    //显示公司的原因列表dialog
    private fun showCompanyReasonDialog(rpcCommon: RpcCommonPoi) {
        // Company version of the reason dialog: same layout and flow, with company labels, address
        // type 4 and request code 11.
        if (wayPointActivity.isFinishing) {
            return
        }
        val reviseText = resources.getString(R.string.revise_company_address)
        val deleteText = resources.getString(R.string.delete_company_address)
        val reasonLayout: View = LayoutInflater.from(context).inflate(R.layout.poi_one_address_report_reasons, null)
        val reasonDialog = ReasonDialog(wayPointActivity)
        val reasonList = ArrayList<String?>()
        reasonList.add(reviseText)
        reasonList.add(deleteText)

        val itemAdapter = ReasonItemAdapter(wayPointActivity, reasonList)
        val listView = reasonLayout.findViewById<ListView>(R.id.reason_list)
        listView.adapter = itemAdapter
        listView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (view != null) {
                    val clickStr = reasonList[position]
                    if (!TextUtils.isEmpty(clickStr)) {
                        if (reviseText == clickStr) {
                            val entranceParam: PoiSelectParam<*, *> = poiSelectParam.clone()
                            entranceParam.entrancePageId = "indvdestination"
                            entranceParam.searchTextCallback = null
                            entranceParam.addressType = 4
                            entranceParam.commonAddressControlType =
                                CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW
                            entranceParam.isHomeAndCompanySet = 1
                            try {
                                val theme = DidiAddressTheme()
                                theme.defaultBackgroundColor = resources.getColor(R.color.poi_select_content_view_bg_color)
                                theme.enterPageAnim = R.anim.poi_one_address_right_in
                                theme.exitPageAnim = R.anim.poi_one_address_right_out
                                DidiAddressApiFactory.create(
                                    wayPointActivity,
                                    theme
                                )
                                    .selectPoiSelectActivity(wayPointActivity, entranceParam, 11, false)
                            } catch (e: AddressException) {
                                e.printStackTrace()
                            }
                        } else if (deleteText == clickStr) {
                            try {
                                // Delete request for the company entry, with address type 4 and
                                // the company parameter string.
                                val param: AddressParam = BizUtil.toAddressParam(poiSelectParam).clone()
                                param.addressType = 4
                                if (presenter != null) {
                                    presenter!!.deleteCommonAddress(
                                        param,
                                        context.getString(R.string.poi_one_address_company_param),
                                        rpcCommon
                                    )
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    reasonDialog.dismiss()
                }
            }
        }

        reasonDialog.setContentView(reasonLayout)
        //设置dialog显示的位置
        val window = reasonDialog.getWindow()!!
        val lp = window.getAttributes()
        //设置dialog中view的宽和高
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        window.setAttributes(lp)
        window.setGravity(Gravity.BOTTOM)
        val cancelBtn = reasonLayout.findViewById<TextView>(R.id.reason_cancel)
        cancelBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                reasonDialog.dismiss()
            }
        })
        cancelBtn.setBackgroundResource(R.drawable.reason_cancel)
        // Shows the dialog on the UI thread after 5 ms, like the home dialog.
        UiThreadHandler.postOnceDelayed({ reasonDialog.show() }, 5)
    }

    /**
     * Starts login through the manager callback with the current address coordinates and the
     * activity's package name; does nothing when there is no callback or the activity is
     * finishing.
     */
    fun toLogin() {
        if (poiSelectParam.managerCallback != null) {
            if (wayPointActivity.isFinishing) {
                return
            }
            val geo: AddressManagerCallback = poiSelectParam.managerCallback
            val lat = poiSelectParam.currentAddress.lat
            val lng = poiSelectParam.currentAddress.lng
            geo.login(wayPointActivity, lat, lng, wayPointActivity.packageName)
        }
    }

    //    从列表中移除地址项
    fun refreshPoiItem(poi: RpcPoi?) {
        // Drops the given POI from the adapter, e.g. after the presenter has deleted it.
        contentListAdapter!!.removePoi(poi)
    }

    //    顶部提示条
    fun showTipsBar(tipBarInfo: TipsBarInfo?, queryString: String?, requestId: String?) {

        // The bar is visible only when info exists and no injected title view is present.
        tipsBarView!!.setVisibility(if (tipBarInfo != null && injectedView == null) View.VISIBLE else View.GONE)
        // Info with empty content resets the first-row style only while the common-address layout
        // is gone; info with content always sets it; null info leaves the style unchanged.
        if (tipBarInfo != null && TextUtils.isEmpty(tipBarInfo.content)) {
            if (mCommonAddressLayout!!.visibility == View.GONE) {
                contentListAdapter!!.setFirstItemNewStyle(false)
            }
        }
        if (tipBarInfo != null && !TextUtils.isEmpty(tipBarInfo.content)) {
            contentListAdapter!!.setFirstItemNewStyle(true)
        }
        // The exposure and click callbacks use requestId, and the click opens the search-confirm
        // page with request code 11135.
        tipsBarView!!.setTipsBarInfo(tipBarInfo, queryString, { isExposure ->
            SearchConfirmTrack.trackTipsBarShow(poiSelectParam, requestId!!, isExposure!!)
        }, object : View.OnClickListener {
            override fun onClick(v: View?) {
                DidiAddressApiFactory.create(context)
                    .selectSearchConfirm(wayPointActivity, poiSelectParam, 11135, "top_tip_content_search_entrance")
                SearchConfirmTrack.trackTipsBarClick(poiSelectParam, requestId!!)
            }
        })

    }

    /**
     * On the home search page with user info available, stores the current time under a key built
     * from "SEARCH_RECORD_SWITCH" plus the uid and shows the switch; otherwise hides it.
     */
    fun setSearchRecordView(isHomeSearchPage: Boolean) {
        if (searchRecordView == null) {
            return
        }

        if (isHomeSearchPage && poiSelectParam.getUserInfoCallback != null) {
            SPUtils.put(
                context, "SEARCH_RECORD_SWITCH" + poiSelectParam.getUserInfoCallback.getUid(),
                System.currentTimeMillis()
            )
            searchRecordView!!.setVisibility(View.VISIBLE)
            searchRecordView!!.setOnSwitchListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Flips the switch locally at once, then asks the presenter to save the new
                    // state.
                    val isOpenBtn: Boolean = !searchRecordView!!.isOpen()
                    searchRecordView!!.setSwitchBtn(isOpenBtn)
                    presenter?.updateSearchRecordSwitch(poiSelectParam, isOpenBtn, searchRecordView)
                }
            })
        } else {
            searchRecordView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Non-auto or non-local picks go straight to the listener. An auto-selected local POI with
     * address type 5 or 2 first gets its details; any other auto local pick is passed as is. On
     * the fetch path nothing is dispatched while presenter is null.
     */
    private fun dispatchSelectedPoi(isAutoSelected: Boolean, selectedPoi: RpcPoi) {
        if (!isAutoSelected || !selectedPoi.isLocal) {
            if (addressSelectedListener != null) {
                addressSelectedListener!!.onAddressSelected(selectedPoi, isAutoSelected)
            }
        } else if (poiSelectParam.addressType == 5 || poiSelectParam.addressType == 2) {
            presenter?.fetchPoiDetail(
                poiSelectParam, selectedPoi,
                object : ResultCallback<PoiDetailInfo>() {
                    override fun onSuccess(detail: PoiDetailInfo?) {
                        handleDetail(detail)
                    }

                    override fun onFailure(ex: IOException?) {
                        if (addressSelectedListener != null) {
                            addressSelectedListener!!.onAddressSelected(selectedPoi, isAutoSelected)
                        }
                    }

                    private fun handleDetail(poiDetailInfo: PoiDetailInfo?) {
                        // Only a detail with errno 0 can change the POI; a null or failed detail
                        // passes it on unchanged.
                        if (poiDetailInfo != null && poiDetailInfo.errno == 0) {
                            if (TextUtils.isEmpty(poiDetailInfo.getPoiId())
                                || !poiDetailInfo.getPoiId().equals(selectedPoi.base_info.poi_id, true)
                            ) {
                                //ID为空或与原ID不一致时记录日志
                                PoiBaseBamaiLog.info(
                                    "WayPointActivity", "doRecGetPoiDetail poiId: " + poiDetailInfo.getPoiId() + " addressPoiId: " + selectedPoi.base_info.poi_id
                                )
                            }
                            // Coordinates and id are copied only when both latitude and longitude
                            // are non-zero, so a detail at 0.0 keeps the original location.
                            if (poiDetailInfo.getLat() != 0.0 && poiDetailInfo.getLng() != 0.0) {
                                selectedPoi.base_info.poi_id = poiDetailInfo.getPoiId()
                                if (selectedPoi.base_info != null) {
                                    selectedPoi.base_info.lat = poiDetailInfo.getLat()
                                }
                                if (selectedPoi.base_info != null) {
                                    selectedPoi.base_info.lng = poiDetailInfo.getLng()
                                }
                            }
                            if (addressSelectedListener != null) {
                                addressSelectedListener!!.onAddressSelected(selectedPoi, isAutoSelected)
                            }
                        } else {
                            if (addressSelectedListener != null) {
                                addressSelectedListener!!.onAddressSelected(selectedPoi, isAutoSelected)
                            }
                        }
                    }
                }
            )
        } else {
            if (addressSelectedListener != null) {
                addressSelectedListener!!.onAddressSelected(selectedPoi, isAutoSelected)
            }
        }
    }

    /**
     * Turns a home or company entry into a selection. Local entries with address type 5 or 2 get
     * fresh details first; all others are converted and sent at once. Every dispatch here reports
     * isAutoSelected as false.
     */
    private fun selectCommonPoi(poi: RpcCommonPoi) {
        if (poiSelectParam.addressType == 5 || poiSelectParam.addressType == 2) {
            if (poi.isLocal) {
                val selectedPoi = RpcPoi()
                selectedPoi.base_info = RpcPoiBaseInfo()
                selectedPoi.base_info.poi_id = poi.poi_id
                selectedPoi.base_info.lat = poi.latitude
                selectedPoi.base_info.lng = poi.longitude
                presenter?.fetchPoiDetail(
                    poiSelectParam, selectedPoi,
                    object : ResultCallback<PoiDetailInfo>() {
                        override fun onSuccess(detail: PoiDetailInfo?) {
                            handleDetail(detail)
                        }

                        override fun onFailure(ex: IOException) {
                            if (addressSelectedListener != null) {
                                addressSelectedListener!!.onAddressSelected(AddressConvertUtil.convertToRpcPoi(poi), false)
                            }
                        }

                        private fun handleDetail(poiDetailInfo: PoiDetailInfo?) {
                            if (poiDetailInfo != null && poiDetailInfo.errno == 0) {
                                if (TextUtils.isEmpty(poiDetailInfo.getPoiId())
                                    || !poiDetailInfo.getPoiId().equals(poi.poi_id, true)
                                ) {
                                    //ID为空或与原ID不一致时记录日志
                                    PoiBaseBamaiLog.info(
                                        "WayPointActivity", "doCommonGetPoiDetail poiId: " + poiDetailInfo.getPoiId() + " addressPoiId: " + poi.poi_id
                                    )
                                }
                                // Unlike dispatchSelectedPoi, an errno-0 detail always overwrites
                                // the id and coordinates, even when they are zero.
                                poi.poi_id = poiDetailInfo.getPoiId()
                                poi.latitude = poiDetailInfo.getLat()
                                poi.longitude = poiDetailInfo.getLng()
                                if (addressSelectedListener != null) {
                                    addressSelectedListener!!.onAddressSelected(AddressConvertUtil.convertToRpcPoi(poi), false)
                                }
                            } else {
                                if (addressSelectedListener != null) {
                                    addressSelectedListener!!.onAddressSelected(AddressConvertUtil.convertToRpcPoi(poi), false)
                                }
                            }
                        }
                    }
                )
            } else {
                if (addressSelectedListener != null) {
                    addressSelectedListener!!.onAddressSelected(AddressConvertUtil.convertToRpcPoi(poi), false)
                }
            }
        } else {
            if (addressSelectedListener != null) {
                addressSelectedListener!!.onAddressSelected(AddressConvertUtil.convertToRpcPoi(poi), false)
            }
        }
    }

    /**
     * Receives row taps from the adapter; it reaches the container through a weak reference and
     * skips its work once that reference is cleared.
     */
    private inner class ItemClickListener(view: WayPointBottomAddressListContainerV6) :
        PoiSelectAddressAdapter.OnItemSelectedListener {
        private val containerWeakReference: WeakReference<WayPointBottomAddressListContainerV6>

        init {
            containerWeakReference = WeakReference(view)
        }

        /**
         * Reads the row tag: a Boolean marks history, while a track-parameter object supplies the
         * history, recommend and style flags. Sensitive POIs are ignored. History clicks take
         * priority over recommend clicks when recording, and the style is copied into
         * find_by_global before dispatch.
         */
        override fun onItemSelected(isAutoSelect: Boolean, poi: RpcPoi?, positon: Int, view: View?) {
            var isHistory = false
            var isRec = false
            var showSearchTyped = 0
            if (view != null) {
                if (view.tag is Boolean) {
                    isHistory = view.tag as Boolean
                } else if (view.tag is RpcRecSug.TrackParameterForChild) {
                    val trackParam = view.tag as RpcRecSug.TrackParameterForChild
                    isHistory = trackParam.is_history
                    isRec = trackParam.is_rec_confirm
                    showSearchTyped = trackParam.style_type
                }
            }
            //敏感点不进行选择
            if (poi!!.isSensitive) {
                return
            }
            val container = containerWeakReference.get()
            if (container != null) {
                PoiBaseBamaiLog.log(
                    "WayPointBottomAddressListContainerV6",
                    "onItemSelected,  isHistory: $isHistory  isAutoSelect: $isAutoSelect"
                )
                if (isHistory) {
                    val inDataBase: AddressParam = BizUtil.toAddressParam(poiSelectParam).clone()
                    inDataBase.operationTime = System.currentTimeMillis().toString()
                    presenter?.recordHistoryClick(inDataBase, poi.base_info.poi_id)
                } else if (isRec) {
                    val inDataBase: AddressParam = BizUtil.toAddressParam(poiSelectParam).clone()
                    inDataBase.operationTime = System.currentTimeMillis().toString()
                    presenter?.recordRecommendClick(inDataBase, poi.base_info.poi_id)
                }
                PoiSelectorAddressTrack.trackPoiSelected(poiSelectParam, poi, isAutoSelect, view)
                poi.base_info.find_by_global = showSearchTyped
                dispatchSelectedPoi(isAutoSelect, poi)
                WayPointTrackV6.trackPoiClick(poiSelectParam, poi)
                WayPointTrackV6.trackPoiSelect(poiSelectParam, poi)
            }
        }

        /**
         * Common-POI row taps are ignored by this container.
         */
        override fun onItemSelected(poi: RpcCommonPoi, position: Int, view: View?) {

        }

        /**
         * Tracks fold changes of the search-record section only when tracking parameters are
         * present.
         */
        override fun onSearchRecordFoldStateChanged(
            isRecordFolded: Boolean,
            trackForChild: RpcRecSug.TrackParameterForChild?
        ) {
            if (trackForChild != null) {
                PoiSelectorAddressTrack.trackSearchRecordFold(poiSelectParam, isRecordFolded, trackForChild)
                WayPointTrackV6.trackSearchRecordFold(poiSelectParam, isRecordFolded, trackForChild)
            }
        }

        /**
         * Forwards keyword changes from the adapter unchanged to the selection listener.
         */
        override fun onKeywordChanged(keyword: String) {
            if (addressSelectedListener != null) {
                addressSelectedListener!!.onKeywordChanged(keyword)
            }
        }

    }

    /**
     * Handles row deletions through a weak reference to the container, asking the presenter to
     * delete the history entry with its position and a fresh operation time.
     */
    private class ItemDeletedListener(container: WayPointBottomAddressListContainerV6) :
        PoiSelectAddressAdapter.OnItemDeletedListener {
        private val containerWeakReference: WeakReference<WayPointBottomAddressListContainerV6>

        init {
            containerWeakReference = WeakReference(container)
        }

        override fun onItemDeleted(poi: RpcPoi?, position: Int) {
            val container = containerWeakReference.get()
            if (container != null) {
                val inDataBase: AddressParam = BizUtil.toAddressParam(container.poiSelectParam).clone()
                inDataBase.operationTime = System.currentTimeMillis().toString()
                container.presenter?.deleteHistoryPoi(inDataBase, poi!!.base_info.poi_id, position)
            }
        }
    }

    companion object {

        /**
         * Debounce window in milliseconds used by scheduleSearch.
         */
        private const val SEARCH_DELAY_MS = 201L
        /**
         * what value of the debounced search message sent to mHandler.
         */
        private const val MSG_SEARCH_QUERY = 101
    }
}
