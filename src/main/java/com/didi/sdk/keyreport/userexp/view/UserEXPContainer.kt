/*
 * Shows an event's detail panel inside a bottom sheet: an event window, a comment list, a loading
 * or failure view, and jam or risk layouts that are inflated from stubs when first needed. init
 * must be called first, because it attaches the UserEXPViewModel, the BottomSheetBehavior and the
 * close callbacks; until then every view-model call is a no-op through a null check. showDialog
 * picks which part is visible from the show type, then either fills it from extendData or starts
 * fetches. Results come back through the handleGet… methods. The first successful comment load
 * starts a 60-second polling loop, and the peek height is recomputed after layout with post.
 */
package com.didi.sdk.keyreport.userexp.view

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.didi.map.sdk.fullscreen.StatusBarUtils
import com.didi.sdk.keyreport.R
import com.didi.sdk.keyreport.pb.ExtendEvent
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams
import com.didi.sdk.keyreport.tools.CommonUtil
import com.didi.sdk.keyreport.tools.DimenUtil
import com.didi.sdk.keyreport.tools.DimenUtil.dip2px
import com.didi.sdk.keyreport.tools.MainHandler
import com.didi.sdk.keyreport.tools.OmegaUtil
import com.didi.sdk.keyreport.ui.widge.LoadingView
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog
import com.didi.sdk.keyreport.unity.EventDetail
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail
import com.didi.sdk.keyreport.userexp.entry.BarrageData
import com.didi.sdk.keyreport.userexp.entry.ExpCommentEntry
import com.didi.sdk.keyreport.userexp.viewmodel.UserEXPViewModel
import com.didi.sdk.keyreport.userexp.widget.EventWindowContainerV1
import com.didi.sdk.keyreport.userexp.widget.ExpCommentView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sdk.poibase.PoiBaseBamaiLog
import com.squareup.wire.Wire
import com.didi.sdk.keyreport.userexp.widget.NestedDisabledScrollView

/**
 * Each accessor runs findViewById on every read and caches nothing; inside this class the receiver
 * is the container itself.
 */
private val View.container: NestedDisabledScrollView get() = findViewById(R.id.container)
private val View.iv_failed_to_load_close: ImageView get() = findViewById(R.id.iv_failed_to_load_close)
private val View.loading_dialog: LoadingView get() = findViewById(R.id.loading_dialog)
private val View.iv_handle: ImageView get() = findViewById(R.id.iv_handle)
/**
 * The stub lookups are only used before inflation; the mReportJamLayout and mReportRiskLayout
 * fields record that inflation already happened, so a stub is never inflated twice.
 */
private val View.vs_report_jam_layout: ViewStub get() = findViewById(R.id.vs_report_jam_layout)
private val View.vs_report_risk_layout: ViewStub get() = findViewById(R.id.vs_report_risk_layout)

/**
 * 二次弹窗承载容器
 */
class UserEXPContainer : FrameLayout {

    companion object {
        private const val TAG = "UserParticipationContainer"
    }

    private val mEventDetailViewContainer: EventWindowContainerV1
    private val expCommentView: ExpCommentView
    private val mLoadingView: LoadingView
    // Stays null until init; every use goes through a null-safe call or returns early, so
    // listeners firing before init do nothing.
    private var mViewModel: UserEXPViewModel?=null
    // Holds the layout's original background and is cast when the view is built, so a background
    // that is not a GradientDrawable makes construction fail. It is reassigned to the container in
    // handleViewForDayNightMode.
    private val mBackgroundGradDrawable: GradientDrawable
    // Null until the matching ViewStub is inflated; showDialog's visibility switches skip a null
    // layout.
    private var mReportJamLayout: View? = null
    private var mReportRiskLayout: View? = null

    // The three constructors run the same body: inflate the layout into this view, bind the
    // children, then register the comment listeners. A change to one has to be copied to the other
    // two.
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.report_user_exp_container, this)
        mEventDetailViewContainer = findViewById(R.id.event_window_container)
        expCommentView = findViewById(R.id.event_window_expcomment)
        mLoadingView = findViewById(R.id.loading_dialog)
        mBackgroundGradDrawable = (container.background as GradientDrawable)

        // 点赞状态改变
        expCommentView.setOnItemGreatClickListener(object : ExpCommentView.OnItemGreatClickListener {
            // isLike is the comment's state before the click, so a liked comment is unliked and an
            // unliked one is liked.
            override fun onGreatClick(isLike: Boolean, commentId: String) {
                // 取消赞
                if (isLike) {
                    mViewModel?.delExpGreat(commentId)
                } else {
                    mViewModel?.addExpGreat(commentId)
                }
            }
        })

        // 评论内容更新后
        expCommentView.setOnCommentUpdateClickListener {
            expCommentView.notifyCommentChange()
        }

        // 加载失败重试
        expCommentView.setRetryOnClickListener{
            // Shows the comment loading state before refetching, the same order that
            // getCommentList uses.
            expCommentView.showLoading()
            mViewModel?.fetchExpCommentList()
        }
    }

    // Same body as the one-argument constructor.
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.report_user_exp_container, this)
        mEventDetailViewContainer = findViewById(R.id.event_window_container)
        expCommentView = findViewById(R.id.event_window_expcomment)
        mLoadingView = findViewById(R.id.loading_dialog)
        mBackgroundGradDrawable = (container.background as GradientDrawable)

        expCommentView.setOnItemGreatClickListener(object : ExpCommentView.OnItemGreatClickListener {
            override fun onGreatClick(isLike: Boolean, commentId: String) {
                if (isLike) {
                    mViewModel?.delExpGreat(commentId)
                } else {
                    mViewModel?.addExpGreat(commentId)
                }
            }
        })

        expCommentView.setOnCommentUpdateClickListener {
            expCommentView.notifyCommentChange()
        }

        // 加载失败重试
        expCommentView.setRetryOnClickListener{
            expCommentView.showLoading()
            mViewModel?.fetchExpCommentList()
        }

    }

    // Same body as the one-argument constructor.
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context,
            attrs,
            defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.report_user_exp_container, this)
        mEventDetailViewContainer = findViewById(R.id.event_window_container)
        expCommentView = findViewById(R.id.event_window_expcomment)
        mLoadingView = findViewById(R.id.loading_dialog)
        mBackgroundGradDrawable = (container.background as GradientDrawable)

        // 点赞状态改变
        expCommentView.setOnItemGreatClickListener(object : ExpCommentView.OnItemGreatClickListener {
            override fun onGreatClick(isLike: Boolean, commentId: String) {
                // 取消赞
                if (isLike) {
                    mViewModel?.delExpGreat(commentId)
                } else {
                    mViewModel?.addExpGreat(commentId)
                }
            }
        })

        // 评论内容更新后
        expCommentView.setOnCommentUpdateClickListener {
                expCommentView.notifyCommentChange()
        }

        // 加载失败重试
        expCommentView.setRetryOnClickListener{
            expCommentView.showLoading()
            mViewModel?.fetchExpCommentList()
        }

    }

    private fun getCommentConfig() {
        mViewModel?.fetchExpCommentConfig()
    }

    // Shows the list's loading state first, so the fetch result replaces a spinner rather than
    // stale content.
    private fun getCommentList() {
        expCommentView.showLoading()
        mViewModel?.fetchExpCommentList()
    }

    // Reads the laid-out height, which is 0 before the first layout pass; setPanelPeekHeight calls
    // it inside post for that reason.
    fun getEventDetailContainerHeight(): Int {
        return mEventDetailViewContainer.height
    }

    // The failure view appears only while ExpCommentView.expCommentFirstFlag is still set, meaning
    // no load has succeeded yet. The flag lives on ExpCommentView rather than on this instance.
    // Once a list has been shown, a failed poll leaves that list in place.
    fun handleGetCommentListFailed() {
        if (ExpCommentView.expCommentFirstFlag) {
            expCommentView.showLoadFailed()
        }
    }

    // Fetches the comment list, then reposts itself on MainHandler 60,000 ms later, so once
    // started it keeps polling until it is removed from that handler.
    private var loopFetchRunnable = object : Runnable {
        override fun run() {
            mViewModel?.fetchExpCommentList()
            MainHandler.postDelayed(this, 60 * 1000)
        }
    }
    // Updates the list, starts polling only on the first success, and passes at most 20 barrage
    // items to the event window. For example, 35 items become subList(0, 20), 7 items pass through
    // whole, and null gives a null barrage list. The collapsed flag tells the window whether the
    // sheet is currently collapsed.
    fun handleGetCommentListSuccess(expCommentEntry: ExpCommentEntry?, totalBarrageData:List<BarrageData>? = null) {
        expCommentView.updateCommentList(expCommentEntry)
        // 首次定时拉取评论列表
        if (ExpCommentView.expCommentFirstFlag) {
            ExpCommentView.expCommentFirstFlag = false
            expCommentView.startLoopFetchData(loopFetchRunnable)
        }
        var showSize = 0
        // 展示弹幕
        if (totalBarrageData!=null){
            showSize = if (totalBarrageData.size>20){
                20
            }else{
                totalBarrageData.size
            }
        }
        val barrageData = totalBarrageData?.subList(0, showSize)
        mEventDetailViewContainer.setBarrageData(isShowBarrage(), barrageData, mViewModel?.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED)
        val detailResult = mViewModel?.voteDetailResultEvent?.value
        // With no vote detail yet, the peek height is left alone; only the barrage data is
        // applied.
        if (detailResult==null){
            return
        }
        // When there is barrage data and no media is shown, 40dp is added to the current peek
        // height after layout. For example, a 300px peek at density 2 becomes 380px.
        if (totalBarrageData!=null && totalBarrageData.isNotEmpty() && !mEventDetailViewContainer.isMediaShow()){
            // 布局完成后增加面板初始高度
            post {
                    mViewModel?.setPanelPeekHeight((mViewModel?.bottomSheetBehavior?.peekHeight ?: 0) + dip2px(context,40f))
                    PoiBaseBamaiLog.logError(TAG, "handleGetCommentListSuccess setPanelPeekHeight = ${mViewModel?.bottomSheetBehavior?.peekHeight}")
            }
        }
    }

    // Hides the event window, shows the loading view's failure state with code 1, and reveals the
    // close button. If the params allow auto close, the countdown restarts with 8, the same value
    // used in resetCountDownTime.
    fun handleGetVoteDetailFailed() {
        mEventDetailViewContainer.visibility = View.GONE
        mLoadingView.showLoadFailed(1)
        iv_failed_to_load_close.visibility = View.VISIBLE
        val p = mViewModel?.eventVoteParams
        if (p != null && p.isAutoClose) {
            mEventDetailViewContainer.restartCountDown(8)
        }
    }

    // Stops the loading view, then converts the server result into an EventDetail for the window.
    fun handleGetVoteDetailSuccess(result: EventVoteDetail) {
        hideDotLoadingView()
        showEventContainerDetail(EventDetail.parseFromEventVoteDetail(result))
    }

    // Picks the background color and the close icon from fixInfo.isNightMode; a missing fixInfo is
    // treated as day mode. The gradient is assigned back to the container because setDayNightMode
    // may have replaced it with a drawable resource.
    fun handleViewForDayNightMode() {
        val fixInfo = mViewModel?.fixInfo
        if (fixInfo != null) {
            if (fixInfo.isNightMode) {
                mBackgroundGradDrawable.setColor(
                        resources.getColor(R.color.driver_key_report_road_night_bg)
                )
                iv_failed_to_load_close.setImageResource(R.drawable.dolphin_event_report_close_night_exp)
            } else {
                mBackgroundGradDrawable.setColor(
                        resources.getColor(R.color.driver_key_report_road_bg)
                )
                iv_failed_to_load_close.setImageResource(R.drawable.dolphin_event_report_close_exp)
            }
        } else {
            mBackgroundGradDrawable.setColor(resources.getColor(R.color.driver_key_report_road_bg))
            iv_failed_to_load_close.setImageResource(R.drawable.dolphin_event_report_close_exp)
        }
        container.background = mBackgroundGradDrawable
        mViewModel?.fixInfo?.apply {
            mEventDetailViewContainer.setDayNightMode(isNightMode)
        }
    }

    // Must run before showDialog, which returns early when there is no view model. The loading
    // view's retry button restarts the countdown and refetches the detail.
    fun init(viewModel: UserEXPViewModel, titleBar: View, commitLayout: ViewGroup) {
        initViewModel(viewModel, titleBar, commitLayout)
        mLoadingView.setRetry {
            handleClickRetryBtnClk()
        }
    }

    /**
     * 事件弹窗是否在加载
     */
    internal val isLoading: Boolean
        get() = loading_dialog.visibility == View.VISIBLE

    // Scrolling is disabled before the event window pauses.
    fun onPause() {
        container.setScrollingEnabled(false)
        mEventDetailViewContainer.onPause()
    }

    // Scrolling is re-enabled and reset to the top only after the pending layout, through post.
    fun onResume() {
        mEventDetailViewContainer.onResume()
        post {
            container.setScrollingEnabled(true)
            container.scrollTo(0, 0)
        }
    }

    // The action listener is cleared before release so the window cannot call back into the view
    // model while it is being torn down.
    fun releaseEventDetailViewContainer() {
        mEventDetailViewContainer.setOnEventWindowActionListener(null)
        mEventDetailViewContainer.release()
    }

    // Applies the same auto-close rule as handleGetVoteDetailFailed: the countdown restarts only
    // when the params exist and isAutoClose is set.
    internal fun resetCountDownTime() {

        val p = mViewModel?.eventVoteParams
        if (p != null && p.isAutoClose) {
            mEventDetailViewContainer.restartCountDown(8)
        }
    }

    // Does nothing when the view is already at the top. Otherwise, 50 ms later on the UI thread,
    // it sends a synthetic ACTION_DOWN at (0,0) to the scroll view and then jumps to the top.
    fun scrollTop() {
        if (container.scrollY != 0) {
            postDelayed({
                    val event = MotionEvent.obtain(
                        0,
                        0,
                        MotionEvent.ACTION_DOWN,
                        0f,
                        0f,
                        0
                    )
                    container.dispatchTouchEvent(event)
                container.scrollTo(0, 0)
                }, 50)
        }
    }

    internal fun setAutoCloseBtnVisibility(visibility: Int) {
        mEventDetailViewContainer.changeAutoCloseBtnVisibility(visibility)
    }

    internal fun setBarrageViewVisibility(visibility: Int) {
        mEventDetailViewContainer.setBarrageViewVisibility(visibility)
    }

    // Replaces the container background with a drawable resource, so mBackgroundGradDrawable is no
    // longer shown until handleViewForDayNightMode assigns it again.
    fun setDayNightMode(isNightMode: Boolean) {
        if (isNightMode) {
            container.setBackgroundResource(R.drawable.report_bottom_popup_window_style_night)
        } else {
            container.setBackgroundResource(R.drawable.report_bottom_popup_window_style)
        }
        expCommentView.setDayNightMode(isNightMode)
    }

    // Posted so that every height is measured. The peek is event window + voteLayout + handle +
    // 10dp; for example, 400 + 120 + 24 + 20 (10dp at density 2) gives 564px.
    internal fun setPanelPeekHeight(voteLayout: View) {
        post {
            val bottomMargin: Int
            bottomMargin = dip2px(context, 10f)
            val height = (getEventDetailContainerHeight()
                    + voteLayout.height + iv_handle.height + bottomMargin)
            mViewModel?.setPanelPeekHeight(height)
            PoiBaseBamaiLog.logError(TAG, "setPanelPeekHeight = $height")
        }
    }

    /**
     * 展示事件弹窗
     */
    fun showDialog(params: EventVoteParams?,
                   needAutoExpand: Boolean, autoShow: Boolean,
                   type: Int, extendData: IBottomPopupWindowDialog.ExtendData?,
            view: View?) {
        // This listener is set before the view-model check, so it applies even when init has not
        // run.
        mEventDetailViewContainer.setOnUpdateChangeSpeedListener(extendData?.updateSpeedListener)
        // Without a view model, nothing else happens.
        val vm:UserEXPViewModel = mViewModel?:return
        vm.isRiskIcon = type == IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_RISK_EVENT
        val isJamOrRisk = type == IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA || type == IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_RISK_EVENT
        // Jam and risk panels always use the day background; every other type follows fixInfo.
        if (isJamOrRisk) {
            mBackgroundGradDrawable.setColor(resources.getColor(R.color.driver_key_report_road_bg))
        } else {
            handleViewForDayNightMode()
        }
        vm.eventVoteParams = params
        vm.changeListener = params?.listener
        iv_failed_to_load_close.visibility = View.GONE
        // The window exposure event is sent for every type except risk.
        if (!vm.isRiskIcon) {
            val p = vm.eventVoteParams
            OmegaUtil.map_report_window_sw(p?.omageAttrs)
        }
        // Chooses the visible part by type; any other type returns here, before the height or
        // content steps. On a first show the jam and risk layouts are still null, so this step
        // skips them and the content branch below inflates them.
        when (type) {
            IBottomPopupWindowDialog.SHOW_TYPE_LOAD_EVENT_DATA, IBottomPopupWindowDialog.SHOW_TYPE_EVENT_DATA -> {
                mEventDetailViewContainer.visibility = View.GONE
                mLoadingView.visibility = View.VISIBLE
                mReportJamLayout?.visibility = View.GONE
                mReportRiskLayout?.visibility = View.GONE
            }
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA -> {
                mEventDetailViewContainer.visibility = View.GONE
                mLoadingView.visibility = View.GONE
                mReportJamLayout?.visibility = View.VISIBLE
                mReportRiskLayout?.visibility = View.GONE
            }
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_RISK_EVENT -> {
                mEventDetailViewContainer.visibility = View.GONE
                mLoadingView.visibility = View.GONE
                mReportJamLayout?.visibility = View.GONE
                mReportRiskLayout?.visibility = View.VISIBLE
            }
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_BIG_PICTURE, IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_BIG_PICTURE_LOAD -> {
                mEventDetailViewContainer.visibility = View.VISIBLE
                mLoadingView.visibility = View.GONE
                mReportJamLayout?.visibility = View.GONE
                mReportRiskLayout?.visibility = View.GONE
            }
            else -> return
        }
        // The reported height defaults to 164dp for the loading, event-data and big-picture-load
        // types. Jam uses 123.5dp, and risk and big picture take their heights from the view
        // model. At density 2, 164dp is about 328px and 123.5dp about 247px.
        var height = dip2px(context, 164f)
        when (type) {
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA -> {
                // 拥堵事件
                height = dip2px(context, 123.5f)
            }
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_RISK_EVENT -> {
                // 风险事件
                height = vm.riskEventHeight
            }
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_BIG_PICTURE -> {
                // 大图事件
                height = vm.bigPicEventHeight
            }
        }

        // Event info, the auto-close settings and the onShowNew callback all need params, so a
        // null params skips them while the panel is still shown.
        if (params != null) {
            vm.eventInfo = IBottomPopupWindowDialog.EventInfo(params.eventId,
                    params.subId,
                    isJamOrRisk
            )

            mEventDetailViewContainer.setAutoCloseParam(params.isAutoClose,
                    params.window_autoclose_time,
                    params.window_video_autoclose_time)
            vm.changeListener?.onShowNew(params.eventId, height)
        }

        // Second pass over the type fills in the content. SHOW_TYPE_SDK_DATA_BIG_PICTURE_LOAD
        // matches no branch here, so nothing follows for it.
        when (type) {
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_BIG_PICTURE -> {
                // 大图事件
                showEventContainerDetail(extendData?.eventDetail)
                view?.apply {
                    setPanelPeekHeight(this)
                }
                // 展示评论区
                getCommentList()

                // 展示评论区Config
                getCommentConfig()
            }
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_RISK_EVENT -> {
                // 风险事件
                inflateRiskLayout()
                val eventDetail = extendData?.risEventDetail
                if (eventDetail == null) {
                    PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA_RISK_EVENT: but risEventDetail is null")
                    vm.closeEvent.value = "risEventDetail is null"
                    return
                }
                // 风险事件图标
                val iconView = findViewById<ImageView>(R.id.reprot_bottom_risk_icon)
                iconView?.apply {
                    val drawableId = CommonUtil.getRiskDrawableId(eventDetail.rise_type)
                    setImageResource(drawableId)
                }

                // 风险事件标题
                val titleView = findViewById<TextView>(R.id.reprot_bottom_risk_title)
                if (titleView != null) {
                    titleView.text = eventDetail.rise_title
                }

                // 风险事件'简介'
                val briefView = findViewById<TextView>(R.id.reprot_bottom_risk_brief)
                if (briefView != null) {
                    briefView.text = eventDetail.rise_brief
                }

                // 风险事件图片
                val picView = findViewById<ImageView>(R.id.reprot_bottom_risk_picview)
                if (picView != null) {
                    // firstOrNull gives null when there are no picture URLs. The listener records
                    // "yes" or "no" for the risk-card exposure depending on the load result, and
                    // returns false in both cases so Glide still sets the image or the error
                    // drawable itself. RoundedCorners(4) is a radius in pixels, and the image is
                    // decoded at the view model's picture size.
                    Glide.with(context)
                            .load(eventDetail.rise_pic_url.firstOrNull())
                            .listener(object : RequestListener<Drawable?> {
                                override fun onLoadFailed(
                                        e: GlideException?,
                                        model: Any?,
                                        target: Target<Drawable?>,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    if (mViewModel != null) {
                                        val p = mViewModel!!.eventVoteParams
                                        if (p != null) {
                                            OmegaUtil.pub_map_selfdriving_riskcard_sw(p.omageAttrs["tripid"], "no")
                                        }
                                    }
                                    return false
                                }

                                override fun onResourceReady(
                                        resource: Drawable,
                                        model: Any,
                                        target: Target<Drawable?>?,
                                        dataSource: DataSource,
                                        isFirstResource: Boolean
                                ): Boolean {
                                    if (mViewModel != null) {
                                        val p = mViewModel!!.eventVoteParams
                                        if (p != null) {
                                            OmegaUtil.pub_map_selfdriving_riskcard_sw(p.omageAttrs["tripid"], "yes")
                                        }
                                    }
                                    return false
                                }
                            })
                            .transform(CenterCrop(), RoundedCorners(4))
                            .override(vm.riskPicWidth, vm.riskPicHeight)
                            .into(picView)
                    // 设置BottomSheetView的初始高度
                    view?.apply {
                        setPanelPeekHeight(this)
                    }
                    PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA_RISK_EVENT:$eventDetail")
                }
            }
            // Any exception here, including from parsing, is logged and closes the window, as a
            // risk event without detail does.
            IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA -> try {
                // 拥堵事件
                if (mReportJamLayout == null) {
                    // Inflation runs only on the first jam show. The guard repeats the check
                    // inside inflateJamLayout.
                    inflateJamLayout()
                }
                extendData?.apply {
                    // extendData.data is decoded as an ExtendEvent protobuf with Wire. A null
                    // extendData skips the title, the content and the peek height. A parse failure
                    // is caught below and closes the window.
                    val eventDetail = Wire().parseFrom(extendData.data, ExtendEvent::class.java)
                    eventDetail.apply {
                        // 拥堵事件标题
                        val titleView0 = findViewById<TextView>(R.id.reprot_bottom_jam_title)
                        titleView0?.text = this.title

                        // 拥堵事件内容
                        val contentView0 = findViewById<TextView>(R.id.reprot_bottom_jam_content)
                        contentView0?.text = this.content

                        view?.apply {
                            setPanelPeekHeight(this)
                        }
                        PoiBaseBamaiLog.logFormat(TAG, "showDialog:SHOW_TYPE_SDK_DATA:$this")
                    }
                }
            } catch (e: Exception) {
                PoiBaseBamaiLog.logError(TAG, "showDialog:SHOW_TYPE_SDK_DATA failed: $e")
                vm.closeEvent.value = "SHOW_TYPE_SDK_DATA with exception ${e.message}"
            }
            IBottomPopupWindowDialog.SHOW_TYPE_EVENT_DATA -> {
                // The detail comes with the show request, so it is stored with the time it was
                // received and handed to the view model's success handler instead of being
                // fetched.
                vm.mDetailResult = (extendData?.eventVoteDetail)
                vm.receiveDetailTime = System.currentTimeMillis()
                vm.handleGetVoteDetailSuccess(vm.mDetailResult)
                view?.apply {
                    setPanelPeekHeight(this)
                }
            }
            IBottomPopupWindowDialog.SHOW_TYPE_LOAD_EVENT_DATA -> {
                // Fetches the event detail, the comment list and the comment config. The thumbnail
                // is preloaded only when params carries a non-empty one.
                getEventDetail()
                // 展示评论区
                getCommentList()

                // 展示评论区Config
                getCommentConfig()
                if (params != null && !TextUtils.isEmpty(params.thumbnail)) {
                    mEventDetailViewContainer.preloadThumbnail(params.thumbnail, params.isNightMode)
                }
            }
        }
    }

    // The event window stays hidden while the dot loading view spins, until a success or failure
    // handler runs.
    private fun getEventDetail() {
        showDotLoadingView()
        mEventDetailViewContainer.visibility = View.GONE
        mViewModel?.fetchEventVoteDetail()

    }

    // Restarts the countdown with 8 before refetching, so the retry gets a fresh auto-close
    // period.
    private fun handleClickRetryBtnClk() {
        mEventDetailViewContainer.restartCountDown(8)
        getEventDetail()
    }

    private fun hideDotLoadingView() {
        mLoadingView.stopLoading()
        iv_failed_to_load_close.visibility = View.GONE
    }

    // Idempotent: after the first call the field is set and later calls return at once. The title
    // is drawn in fake bold through its Paint.
    private fun inflateJamLayout() {
        if (mReportJamLayout != null) {
            return
        }
        (vs_report_jam_layout as ViewStub).inflate()
        mReportJamLayout = this.findViewById(R.id.reprot_bottom_jam_layout)
        // 设置标题为粗体
        val jamTitleView = findViewById<TextView>(R.id.reprot_bottom_jam_title)
        val jamWp: Paint? = jamTitleView?.paint
        jamWp?.setFakeBoldText(true)
    }

    // Idempotent like inflateJamLayout. The picture height comes from the view model, or 0 without
    // one, and the cast requires the picture's parent to be a RelativeLayout. Tapping the picture
    // closes the window with "risk click".
    private fun inflateRiskLayout() {
        if (mReportRiskLayout != null) {
            return
        }
        (vs_report_risk_layout as ViewStub).inflate()
        mReportRiskLayout = this.findViewById(R.id.reprot_bottom_risk_layout)

        // 设置标题为粗体
        val riskTitleView = findViewById<TextView>(R.id.reprot_bottom_risk_title)
        val wp: Paint? = riskTitleView?.paint
        wp?.setFakeBoldText(true)
        val picView = findViewById<ImageView>(R.id.reprot_bottom_risk_picview)
        if (picView != null) {
            val params = picView.layoutParams as RelativeLayout.LayoutParams
            params.height = (mViewModel?.riskPicHeight?:0)
            picView.setLayoutParams(params)
            picView.setOnClickListener { mViewModel?.closeEvent?.value = "risk click" }
        }
    }

    // The title bar is padded by the status bar height and sized status bar + 57dp; for example, a
    // 24dp status bar at density 2 gives 48 + 114 = 162px. Both animators start with a 0-to-0
    // range and are given to the view model with their travel distances, barHeight and 78dp.
    // BottomSheetBehavior.from throws unless this view's layout params carry a
    // BottomSheetBehavior.
    private fun initViewModel(viewModel: UserEXPViewModel, titleBar: View, commitLayout: ViewGroup) {
        mViewModel = viewModel
        viewModel.apply {

            // 调整titleBar的位置
            val topPadding = StatusBarUtils.getStatusBarHeight(context)
            titleBar.setPadding(0, topPadding, 0, 0)
            val titleHeight = DimenUtil.dip2px(context, 57f)
            val barHeight = topPadding + titleHeight
            val barParam = RelativeLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    barHeight
            )
            titleBar.layoutParams = barParam
            setMarginTop(topPadding)
            val titleAnimator = ObjectAnimator.ofFloat(titleBar, "TranslationY", 0f, 0f)
            val commitAnimator = ObjectAnimator.ofFloat(commitLayout, "TranslationY", 0f, 0f)
            setTitleBarAnimator(titleAnimator, barHeight)
            setCommitLayoutAnimator(
                    commitAnimator,
                    dip2px(context, 78f)
            )

            // 初始化BottomSheetBehavior
            val behavior = BottomSheetBehavior.from(this@UserEXPContainer)
            behavior.setBottomSheetCallback(bottomSheetCallback)
            bottomSheetBehavior = behavior
            mEventDetailViewContainer.setOnCountDownFinishListener {
                // When the countdown ends, the window closes and the timeout-close event is
                // reported.
                closeEvent.value = "timer count down"
                sendOmega("map_report_timeoverclose_ck")
            }
            iv_failed_to_load_close.setOnClickListener { o -> closeEvent.value = "refresh click" }
        }
    }

    // Barrage is off when there are no params.
    private fun isShowBarrage(): Boolean {
        val params = mViewModel?.eventVoteParams
        return params?.isShowBarrage ?: false
    }

    private fun showDotLoadingView() {
        mLoadingView.showLoading()
        iv_failed_to_load_close.visibility = View.GONE
    }

    // Applies a fixed -27dp top margin to the parent CoordinatorLayout's own layout params, not to
    // this view, and only when the parent is a CoordinatorLayout with margin params. At density 3
    // that is -81px.
    private fun setMarginTop(marginTop: Int) {
        val parent = parent
        if (parent is CoordinatorLayout) {
            val view = parent
            val layoutParams = view.layoutParams
            if (layoutParams is MarginLayoutParams) {
                val p = layoutParams as MarginLayoutParams
                p.topMargin = -dip2px(view.getContext(), 27f)
                view.layoutParams = p
            }
        }
    }

    // Makes the window visible and sets its action listener even for a null detail. The vote
    // presenter and the window data are filled only when detail, params and fixInfo are all
    // present. The height that setVoteDetailData returns is then reported through changeListener.
    private fun showEventContainerDetail(detail: EventDetail?) {
        mEventDetailViewContainer.visibility = View.VISIBLE
        mViewModel?.apply {
            mEventDetailViewContainer.setOnEventWindowActionListener(
                    getEventWindowActionListener(detail, mEventDetailViewContainer.eventTitle)
            )
            if (detail != null) {
                val p = eventVoteParams
                if (p != null) {
                    val fixInfo = fixInfo
                    if (fixInfo != null) {
                        voteViewPresenter?.apply {
                            show(
                                fixInfo, detail, p.eventId, detail.reportType,
                                p.omageAttrs, true, p.isShowAvoidButton
                            )
                        }
                        // 通知展示视图已就绪
                        val h = mEventDetailViewContainer.setVoteDetailData(
                                fixInfo,
                                detail,
                                p.eventId,
                                p.omageAttrs,
                                p.isAutoShow,
                                true,
                                p.isShowAvoidButton
                        )
                        changeListener?.onLayoutHeightChanged(p.eventId, h)
                    }
                }
            }
        }
    }
}
