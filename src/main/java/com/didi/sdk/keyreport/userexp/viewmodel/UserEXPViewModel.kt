/*
 * Backs a bottom-sheet event popup. It loads an event's vote detail, a comment configuration and a
 * comment list, and posts comments and likes through three lazily created repositories. Results
 * and UI requests reach the screen through MutableLiveData fields. Request parameters are built
 * from fields the host sets beforehand (fixInfo, eventVoteParams, extendData,
 * bottomSheetBehavior), partly through initArguments, so those must be in place before any fetch
 * or init call. While the sheet slides, bottomSheetCallback scrubs two animators by the sheet's
 * top, toggles view visibility and reports exposure tracking; onDestroy detaches these hooks.
 */
package com.didi.sdk.keyreport.userexp.viewmodel

import android.animation.ObjectAnimator
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.didi.common.map.util.CollectionUtil
import com.didi.sdk.keyreport.NetworkParameter
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams
import com.didi.sdk.keyreport.reportparameter.input.FixInfo
import com.didi.sdk.keyreport.tools.CommonUtil
import com.didi.sdk.keyreport.tools.DimenUtil
import com.didi.sdk.keyreport.tools.OmegaUtil
import com.didi.sdk.keyreport.ui.widge.SimpleEventDetailActivity
import com.didi.sdk.keyreport.ui.widge.UglyToast
import com.didi.sdk.keyreport.ui.widge.VoteViewPresenter
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog
import com.didi.sdk.keyreport.unity.EventDetail
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail
import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfig
import com.didi.sdk.keyreport.userexp.entry.ExpCommentEntry
import com.didi.sdk.keyreport.userexp.entry.ExpCommentResult
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentEntry
import com.didi.sdk.keyreport.userexp.repository.UserEXPRepository
import com.didi.sdk.keyreport.userexp.repository.UserExpCarCircleRepository
import com.didi.sdk.keyreport.userexp.repository.UserExpCommentRepository
import com.didi.sdk.keyreport.userexp.widget.EventWindowContainerV1
import com.didichuxing.foundation.rpc.RpcService
import com.didichuxing.omega.sdk.Omega
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.sdk.poibase.PoiBaseBamaiLog
import java.io.IOException

/**
 * Every MutableLiveData here is written with setValue, which must run on the main thread, so
 * repository callbacks that post results only work when they are delivered on that thread.
 */
class UserEXPViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Read from the arguments bundle in initArguments; false when the bundle or key is absent.
     */
    internal var fullscreen: Boolean = false
    internal var isHideNavigation: Boolean = false

    internal var eventVoteParams: EventVoteParams? = null
    internal var fixInfo: FixInfo? = null
    internal var voteViewPresenter: VoteViewPresenter? = null
    internal var eventInfo: IBottomPopupWindowDialog.EventInfo? = null
    internal var extendData: IBottomPopupWindowDialog.ExtendData? = null
    internal var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    internal var changeListener: IBottomPopupWindowDialog.OnEventVoteViewChangedListener? = null
    /**
     * The risk-picture sizes below stay 0 until init computes them from the screen width.
     */
    internal var isRiskIcon = false
    internal var riskPicWidth = 0
    internal var riskPicHeight = 0
    /**
     * Serves likes, unlikes and comment posting; the comment list and config go through
     * expCommentRepository instead.
     */
    private val expCarCircleRepository: UserExpCarCircleRepository by lazy { UserExpCarCircleRepository(application) }


    private fun expGreatCallback(): RpcService.Callback<ExpPostCommentEntry> {
        return object : RpcService.Callback<ExpPostCommentEntry> {
            override fun onSuccess(pExpCommentPost: ExpPostCommentEntry?) {

            }

            override fun onFailure(e: IOException?) {
            }
        }
    }

    /**
     * The like request uses only the type half of getEventPair (25 or 26) together with the
     * comment id and the user id from fixInfo, which may be null.
     */
    fun addExpGreat(commentId: String) {
        val eventId = getEventPair()
        val type = eventId.first
        val expGreatRequest = NetworkParameter.getAddGreatRequest(commentId, type, fixInfo?.userid)
        expCarCircleRepository.addExpGreat(expGreatRequest, expGreatCallback())
    }

    fun delExpGreat(commentId: String) {
        val eventId = getEventPair()
        val type = eventId.first
        val expGreatRequest = NetworkParameter.getDelGreatRequest(commentId, type, fixInfo?.userid)
        expCarCircleRepository.delExpGreat(expGreatRequest, expGreatCallback())
    }

    /**
     * Set by callback on every success, including a null or error result, along with the time it
     * arrived in epoch milliseconds.
     */
    internal var mDetailResult: EventVoteDetail? = null
    internal var receiveDetailTime: Long = 0

    //==============================================EventVoteDetail begin===============================
    private val userRepository: UserEXPRepository by lazy { UserEXPRepository(application) }

    /**
     * Receives null both on transport failure and when the server replies with a nonzero errno, so
     * observers cannot tell the two apart.
     */
    internal val voteDetailResultEvent = MutableLiveData<EventVoteDetail>()
    /**
     * fixInfo and eventVoteParams should be set before this call; a null eventId is passed through
     * to the parameter builder.
     */
    fun fetchEventVoteDetail() {
        val parameter = NetworkParameter.getEventDetailParameter(fixInfo, eventVoteParams?.eventId, getApplication())
        userRepository.fetchEventVoteDetail(parameter, callback)
    }

    internal fun handleGetVoteDetailSuccess(detail: EventVoteDetail?) {
        if (detail == null || detail.errno != 0) {
            voteDetailResultEvent.value = null
        } else {
            voteDetailResultEvent.value = detail
        }
    }

    /**
     * Tracking attributes are filled before handleGetVoteDetailSuccess runs, so they are updated
     * even when errno is nonzero. For example, url_list ["a","b"] gives pic_urls "a,b"; with an
     * empty list the single url is used instead.
     */
    val callback = object : RpcService.Callback<EventVoteDetail> {
        override fun onSuccess(eventVoteDetail: EventVoteDetail?) {
            val result = "DolphinBottomPopup get EventVoteDetail success, %s"
            val resultRawData = if (eventVoteDetail == null) "result == null" else eventVoteDetail
            PoiBaseBamaiLog.logFormat(TAG, result, resultRawData)
            mDetailResult = eventVoteDetail
            receiveDetailTime = System.currentTimeMillis()



            // The attributes are written into eventVoteParams' own omageAttrs map, so later
            // tracking calls and the detail-page intent carry these keys.
            eventVoteDetail?.let {
                var imgUrls = listToString(it.url_list)
                //图片列表为空时使用单个 url
                if (TextUtils.isEmpty(imgUrls)) {
                    imgUrls = it.url
                }
                eventVoteParams?.let { params ->
                    params.omageAttrs.apply {
                        put("pic_urls", imgUrls)
                    }

                    params.omageAttrs.apply {
                        if (!TextUtils.isEmpty(it.video_url)) {
                            put("pic_status", "2") //２视频　１图片　０　无图片
                        } else if (TextUtils.isEmpty(imgUrls) && TextUtils.isEmpty(it.thumbnail)) {
                            put("pic_status", "0") //２视频　１图片　０　无图片
                        } else {
                            put("pic_status", "1") //２视频　１图片　０　无图片
                        }
                    }

                    params.omageAttrs.put(
                        "video_urls",
                        it.video_url
                    )
                }
            }
            handleGetVoteDetailSuccess(eventVoteDetail)
        }

        // No tracking event is sent for this failure, unlike the comment-list and post failures.
        override fun onFailure(e: IOException) {
            val error = "DolphinBottomPopup get EventVoteDetail onFailure, e:${e.message}"
            PoiBaseBamaiLog.logFormat(TAG, error)
            voteDetailResultEvent.value = null
        }
    }

    /**
     * result and eventTitle are captured by the returned listener, so it keeps describing the
     * detail it was built for even after a newer detail arrives.
     */
    internal fun getEventWindowActionListener(
        result: EventDetail?,
        eventTitle: String?
    ): EventWindowContainerV1.OnEventWindowActionListener {
        return object : EventWindowContainerV1.OnEventWindowActionListener {
            override fun isShowAutoClose(): Boolean {
                // A null behavior makes this false, while getPanelState reports a null behavior as
                // collapsed.
                return bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED
            }

            override fun getPanelState(): Int {
                val state = bottomSheetBehavior?.state ?: BottomSheetBehavior.STATE_COLLAPSED
                return state
            }

            /**
             * The panel always expands whatever state is passed; only state 1 also sends the click
             * tracking with function_type 1.
             */
            override fun onChangePanel(state: Int) {
                updateStatue(BottomSheetBehavior.STATE_EXPANDED)
                if (state == 1) {
                    val attrs = basicOmega().apply {
                        put("function_type", "1")
                    }
                    OmegaUtil.pub_map_eology_comment_ck(attrs)
                }
            }

            override fun onTitleCloseBtnClick(view: View) {
                closeEvent.value = "close button click"
            }

            override fun onReportDescClick(view: View): Boolean {

                // Returning false tells the caller the click was not handled: no detail, no media,
                // or no eventVoteParams.
                val detail = result ?: return false

                // In the big-picture show type the single url does not count as media; for example
                // a detail with only url set counts as empty there and opens nothing, but opens
                // the page in other show types.
                val noReportData =
                    if (showType == IBottomPopupWindowDialog.SHOW_TYPE_SDK_DATA_BIG_PICTURE)
                        CollectionUtil.isEmpty(detail.picUrlList) && TextUtils.isEmpty(detail.videoUrl)
                    else
                        CollectionUtil.isEmpty(detail.picUrlList) && TextUtils.isEmpty(detail.url) && TextUtils.isEmpty(
                            detail.videoUrl
                        )
                if (noReportData) {
                    return false
                }
                eventVoteParams?.apply {
                    // fixInfo resolves to the view model's field because its receiver is
                    // innermost; eventId, the auto-show flags and omageAttrs come from
                    // eventVoteParams.
                    this@UserEXPViewModel.apply {
                        val context = view.context.applicationContext
                        val intent = Intent(context, SimpleEventDetailActivity::class.java).apply {
                            putExtra("fixInfo", fixInfo)
                            putExtra("eventId", eventId)
                            putExtra("EventDetail", detail)
                            putExtra("autoShow", isAutoShow)
                            putExtra("autoclose_time", window_detail_autoclose_time)
                            putExtra("omageAttrs", omageAttrs)
                            // The intent is started from the application context, which Android
                            // only allows with FLAG_ACTIVITY_NEW_TASK.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                        OmegaUtil.map_report_window_pic_ck(omageAttrs)
                        // The popup closes itself only while collapsed; an expanded panel stays
                        // open behind the detail page.
                        if (autoDismissWhenGotoEventDetailPage && bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                            closeEvent.value = "autoDismissWhenGotoEventDetailPage"
                        }
                        changeListener?.onShowEventDetail(eventId)
                    }
                    return true
                }
                return false
            }


            override fun onReportDescPicShow() {
                OmegaUtil.map_report_window_pic_sw(eventVoteParams?.omageAttrs)
            }

            /**
             * closeEvent is posted even when eventVoteParams is null, in which case the listener
             * is not told of the click.
             */
            override fun onAvoidEventClick() {
                eventVoteParams?.run {

                    PoiBaseBamaiLog.logFormat(TAG, "click try avoid button, event id = $eventId")
                    OmegaUtil.map_report_event_avoidance_ck(omageAttrs)
                    // A null title is replaced by a fixed fallback label before it reaches the
                    // listener.
                    changeListener?.onAvoidEventClick(eventId, eventIconIndex, eventTitle ?: "事故")
                }
                closeEvent.value = "click avoid event button"
            }
        }
    }

    /**
     * The value is a human-readable reason string; observers treat any new value as a request to
     * close.
     */
    internal val closeEvent = MutableLiveData<String>()

    //==============================================EventVoteDetail end===============================

    //==============================================ExpCommentConfig begin===============================

    internal val DEFAULT_CONFIG = Gson().fromJson(
        "{\"data\":[{\"type\":\"update\",\"typeText\":\"状态更新\"," +
                "\"icon\":\"url2\",\"items\":[" +
                "{\"eventType\":\"common\",\"values\":[\"通行恢复中\"]}" +
                "]},{\"type\":\"help\",\"typeText\":\"求助\",\"icon\":\"url\"," +
                "\"items\":[{\"eventType\":\"common\",\"values\":[\"影响通行么？\"]}" +
                "]},{\"type\":\"boast\",\"typeText\":\"花式夸\",\"icon\":\"url3\",\"items\":[" +
                "{\"eventType\":\"common\",\"values\":[\"向活雷锋致敬\"]}" +
                "]}],\"status\":0,\"message\":\"\"}", ExpCommentConfig::class.java
    )

    /**
     * First receives DEFAULT_CONFIG synchronously from fetchExpCommentConfig, then the server
     * config if the request succeeds.
     */
    internal val expCommentConfigEvent = MutableLiveData<ExpCommentConfig>()
    internal val expGroupIdEvent = MutableLiveData<String>()
    fun fetchExpCommentConfig() {
        // Stays true until a success arrives, so a failure returns early and leaves the default
        // posted at the start in place.
        var isShowDefault = true

        //加载默认的数据
        expCommentConfigEvent.value = DEFAULT_CONFIG

        val parameter = NetworkParameter.getFetchCommentConfigParameter(fixInfo?.token)
        expCommentRepository.fetchCommentConfig(
            parameter,
            object : RpcService.Callback<ExpCommentConfig> {
                override fun onSuccess(config: ExpCommentConfig?) {
                    // A successful call with a null body still replaces the default with null.
                    expCommentConfigEvent.value = config
                    isShowDefault = false
                    PoiBaseBamaiLog.logFormat(TAG, "fetchExpCommentConfig onSuccess")
                }

                override fun onFailure(e: IOException?) {
                    PoiBaseBamaiLog.logError(TAG, "fetchExpCommentConfig onFailure ${e?.message}")
                    try {
                        if (isShowDefault) return
                        expCommentConfigEvent.value = DEFAULT_CONFIG
                    } catch (e: Exception) {
                    }
                }
            }
        )
    }

    //==============================================ExpCommentConfig end===============================


    //==============================================ExpCommentList begin===============================

    internal fun basicOmega(): HashMap<String, String> {
        // Returns a fresh copy of the tracking attributes, so callers can add keys such as
        // error_type without touching the shared omageAttrs map; with no eventVoteParams it is
        // empty.
        val attrs = HashMap<String, String>()
        eventVoteParams?.run {
            this.omageAttrs?.let { attrs.putAll(it) }
        }
        return attrs
    }

    private val expCommentRepository: UserExpCommentRepository by lazy { UserExpCommentRepository(application) }
    internal val expCommentResultEvent = MutableLiveData<ExpCommentEntry>()

    /**
     * Uses both halves of getEventPair: the type and the message id chosen for block or non-block
     * events.
     */
    fun fetchExpCommentList() {
        val eventId = getEventPair()
        val type = eventId.first
        val messageId = eventId.second
        val parameter = NetworkParameter.getFetchCommentParameter(fixInfo, messageId, type)
        expCommentRepository.fetchCommentList(
            parameter,
            object : RpcService.Callback<ExpCommentResult> {
                override fun onSuccess(result: ExpCommentResult?) {
                    PoiBaseBamaiLog.logError(
                        TAG,
                        "fetchExpCommentList onSuccess $result"
                    )
                    // Posts the inner data, so a success with a null body and a transport failure
                    // both reach observers as null.
                    expCommentResultEvent.value = result?.data
                }

                // Failure tracking uses error_type 1 for the list, and postExpComment uses 3 for
                // its transport failure.
                override fun onFailure(e: IOException?) {
                    PoiBaseBamaiLog.logError(
                        TAG,
                        "fetchExpCommentList onFailure ${e?.message}"
                    )
                    expCommentResultEvent.value = null

                    val attr = basicOmega().apply {
                        put("error_type", "1")
                    }
                    OmegaUtil.pub_map_ecology_comment_error_stat_bt(attr)

                }

            }
        )
    }


    /**
     * The request carries only content, message id and type; user identity is not passed here.
     */
    fun postExpComment(content: String) {
        val eventId = getEventPair()
        val type = eventId.first
        val messageId = eventId.second
        val request = NetworkParameter.getPostCommentRequest(content, messageId, type)
        expCarCircleRepository.postExpComment(
            request,
            object : RpcService.Callback<ExpPostCommentEntry> {
                override fun onSuccess(pExpCommentPost: ExpPostCommentEntry?) {
                    // A reply with a nonzero errno shows the same error toast as a transport
                    // failure but sends no failure tracking.
                    if (pExpCommentPost != null && pExpCommentPost.errno == 0) {
                        UglyToast.showShortCompleted(
                            getApplication(),
                            "已提交，审核通过后即可在评论区查看",
                            true
                        )
                        PoiBaseBamaiLog.logFormat(TAG, "postExpComment onSuccess")
                    } else {
                        PoiBaseBamaiLog.logFormat(
                            TAG,
                            "postExpComment fail ${pExpCommentPost?.errmsg}"
                        )
                        UglyToast.showShortError(
                            getApplication(),
                            "网络异常，发送失败，请稍后重试",
                            true
                        )
                    }
                }

                override fun onFailure(e: IOException?) {

                    val attr = basicOmega().apply {
                        put("error_type", "3")
                    }
                    OmegaUtil.pub_map_ecology_comment_error_stat_bt(attr)

                    UglyToast.showShortError(
                        getApplication(),
                        "网络异常，发送失败，请稍后重试",
                        true
                    )
                    PoiBaseBamaiLog.logFormat(TAG, "postExpComment onFailure ${e?.message}")
                }
            }
        )
    }


    /**
     * Block events, judged by CommonUtil.isBlockEvent on the report type (0 when unknown), use
     * type 26 and the vote detail's event id from extendData; all others use type 25 and
     * eventVoteParams' event id. A missing id becomes 0.
     */
    private fun getEventPair(): Pair<Int, Long> {
        val type = if (CommonUtil.isBlockEvent(extendData?.eventDetail?.reportType
                        ?: 0))
            26 else
            25

        val messageId = if (CommonUtil.isBlockEvent(extendData?.eventDetail?.reportType
                        ?: 0))
            extendData?.eventVoteDetail?.eventId?.toLong() ?: 0L
        else
            (eventVoteParams?.eventId?.toLong() ?: 0L)
        return Pair(type, messageId)
    }

    //==============================================ExpCommentList end===============================


    private var mAnimatorTitleBar: ObjectAnimator? = null
    /**
     * Both animators are scrubbed by hand through currentPlayTime rather than started; their
     * duration equals the measured height, so one millisecond of play time corresponds to one
     * pixel of the sheet's top.
     */
    private var mAnimatorCommitLayout: ObjectAnimator? = null

    private var mTitleBarMeasuredHeight: Int = 0
    /**
     * Computed once at construction from the display density, e.g. 30dp is 90px at density 3.
     */
    private var mSlidingThreshold = DimenUtil.dip2px(getApplication(), 30f)
    private var mCommitLayoutMeasuredHeight: Int = 0

    //bottomSheetLayout的top值改变时，同步伸缩动画的播放进度
    private fun playAnimation(top: Int) {
        // Example: title height 120 and top 30 give play time 90, i.e. 90/120 of the way to the
        // end value. A top of 120 or more, or a negative top, rewinds to the start value; a height
        // of 0 makes the range empty, so it always rewinds.
        if (top in 0 until mTitleBarMeasuredHeight)
            mAnimatorTitleBar?.let { it.currentPlayTime = ((mTitleBarMeasuredHeight - top).toLong()) } ?: Unit
        else
            mAnimatorTitleBar?.let { it.currentPlayTime = 0 } ?: Unit


        if (top in 0 until mCommitLayoutMeasuredHeight)
            mAnimatorCommitLayout?.let { it.currentPlayTime = ((mCommitLayoutMeasuredHeight - top).toLong()) } ?: Unit
        else
            mAnimatorCommitLayout?.let { it.currentPlayTime = 0 } ?: Unit
    }

    /**
     * Attached and detached by updateStatue and onDestroy; updateStatue also reattaches it after
     * each programmatic state change.
     */
    internal val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            playAnimation(bottomSheet.top)
            changeViewVisibility(bottomSheet.height, bottomSheet.top)
        }

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            resetBottomBehaviorState(newState, bottomSheet.height, bottomSheet.top)
        }
    }

    /**
     * Tracks only the last stable state, expanded or collapsed, so settling and dragging never
     * overwrite it.
     */
    private var mLastState = BottomSheetBehavior.STATE_COLLAPSED

    // 面板进入 settling 状态时上报弹窗曝光
    private fun resetBottomBehaviorState(newState: Int, height: Int, top: Int) {
        // Exposure is reported with window_status 2 when leaving expanded and 1 otherwise. The key
        // is put into the shared omageAttrs map, so it stays in that map for later tracking calls;
        // with no eventVoteParams, null is passed.
        when (newState) {
            BottomSheetBehavior.STATE_SETTLING -> {
                if (mLastState == BottomSheetBehavior.STATE_EXPANDED) {
                    OmegaUtil.map_report_window_sw(
                        eventVoteParams?.omageAttrs?.apply {
                            put(
                                "window_status",
                                "2"
                            )
                        }
                    )
                } else {
                    OmegaUtil.map_report_window_sw(eventVoteParams?.omageAttrs?.apply {
                        put(
                            "window_status",
                            "1"
                        )
                    })
                }

            }
            BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> {
                mLastState = newState
            }
        }
    }

    /**
     * 底板高度变化时，控件显示/隐藏
     */
    private fun changeViewVisibility(height: Int, top: Int) {
        // Example: height 1200 and top 700 give 500; with peekHeight 300 and a 90px threshold the
        // limit is 390, so GONE is posted. Nothing is posted while no behavior is set.
        bottomSheetBehavior?.let { bsb ->
            if (getBottomSheetHeight(
                    height,
                    top
                ) > (bsb.peekHeight + mSlidingThreshold)
            ) {
                changeViewVisibilityEvent.value = View.GONE
            } else {
                changeViewVisibilityEvent.value = View.VISIBLE
            }
        }
    }

    /**
     * 底板高度
     */
    private fun getBottomSheetHeight(height: Int, top: Int): Int {
        return height - top
    }

    /**
     * The new animator always gets duration 0 first. Its values and duration are replaced only
     * when a non-negative height differs from the stored one; otherwise it keeps duration 0 and
     * the values it was built with.
     */
    internal fun setTitleBarAnimator(
        objectAnimator: ObjectAnimator,
        mTitleBarMeasuredHeight: Int
    ) {
        mAnimatorTitleBar = objectAnimator
        mAnimatorTitleBar?.duration = 0
        if (mTitleBarMeasuredHeight >= 0 && this.mTitleBarMeasuredHeight != mTitleBarMeasuredHeight) {
            this.mTitleBarMeasuredHeight = mTitleBarMeasuredHeight
            mAnimatorTitleBar?.apply {
                // Title bar moves from minus its height up to 0, so play time 0 hides it fully and
                // full play time shows it in place.
                setFloatValues(
                    (-mTitleBarMeasuredHeight).toFloat(),
                    0f
                )
                duration = mTitleBarMeasuredHeight.toLong()
                currentPlayTime = 0
            }
        }
    }

    internal fun setCommitLayoutAnimator(
        objectAnimator: ObjectAnimator,
        mCommitLayoutMeasuredHeight: Int
    ) {
        mAnimatorCommitLayout = objectAnimator
        mAnimatorCommitLayout?.duration = 0
        if (mCommitLayoutMeasuredHeight >= 0 && this.mCommitLayoutMeasuredHeight != mCommitLayoutMeasuredHeight) {
            this.mCommitLayoutMeasuredHeight = mCommitLayoutMeasuredHeight
            mAnimatorCommitLayout?.apply {
                //操作top的值变化，top相对坐标值变小，故从大值变化到小值
                setFloatValues(
                    mCommitLayoutMeasuredHeight.toFloat(),
                    0f
                )
                duration = mCommitLayoutMeasuredHeight.toLong()
                currentPlayTime = 0
            }
        }
    }

    /**
     * Sends an event key with no attributes, unlike the OmegaUtil calls elsewhere, which carry
     * omageAttrs.
     */
    internal fun sendOmega(key: String) {
        Omega.trackEvent(key)
    }

    /**
     * A null bundle leaves every field unchanged, so showType stays -1; a bundle without the key
     * gives 0 instead.
     */
    internal fun initArguments(arguments: Bundle?) {
        arguments?.apply {
            fullscreen = getBoolean(
                PARAM_FULL_SCREEN,
                false
            )
            isHideNavigation =
                getBoolean(
                    PARAM_HIDE_NAVIGATION,
                    false
                )
            showType = getInt(
                PARAM_SHOW_TYPE,
                0
            )

            // The safe cast yields null when the entry is missing or of another type, and that
            // null token is still handed to CommonUtil.
            fixInfo = getSerializable(
                PARAM_EXTEND_FIX_INFO
            ) as? FixInfo
            CommonUtil.setUserExpToken(fixInfo?.token)
        }
    }

    /**
     * Clearing the animators makes playAnimation, showAnimContainer and hideAnimContainer do
     * nothing afterwards; the presenter is destroyed but its reference is kept.
     */
    fun onDestroy() {
        bottomSheetBehavior?.setBottomSheetCallback(null)
        mAnimatorTitleBar = null
        mAnimatorCommitLayout = null
        voteViewPresenter?.destroy()
        eventInfo = null
    }

    companion object {
        private const val TAG = "UserParticipationViewModel"
        const val PARAM_SHOW_TYPE = "PARAM_SHOW_TYPE"
        const val PARAM_FULL_SCREEN = "PARAM_FULL_SCREEN"
        const val PARAM_KEY_FRAGMENT_NAME = "PARAM_KEY_FRAGMENT_NAME"
        const val PARAM_EXTEND_FIX_INFO = "PARAM_EXTEND_FIX_INFO"
        const val PARAM_HIDE_NAVIGATION = "PARAM_HIDE_NAVIGATION"
    }


    /**
     * Holds View.GONE or View.VISIBLE as computed by changeViewVisibility from the sheet's
     * position.
     */
    internal val changeViewVisibilityEvent = MutableLiveData<Int>()
    internal fun setPanelPeekHeight(value: Int) {
        bottomSheetBehavior?.peekHeight = value
    }

    /**
     * Top 0 falls inside both ranges, so each animator jumps to its full play time, i.e. its end
     * value of 0.
     */
    fun showAnimContainer() {
        playAnimation(0)
    }

    /**
     * Compared against SHOW_TYPE_SDK_DATA_BIG_PICTURE when deciding whether a report has media.
     */
    internal var showType: Int = -1

    /**
     * Example at width 1080 and density 3: 40dp is 120px, so riskPicWidth is 960, riskPicHeight is
     * 960*146/335 = 418 and bigPicHeight is 538 after truncation. The event heights add fixed dp
     * paddings to these.
     */
    internal fun init() {


        riskPicWidth =
            CommonUtil.getScreenWidthWithoutCathe(getApplication()) - DimenUtil.dip2px(
                getApplication(),
                40f
            )
        riskPicHeight = (riskPicWidth * 146F / 335).toInt()
        bigPicHeight = (riskPicWidth * 188F / 335).toInt()

        riskEventHeight = DimenUtil.dip2px(getApplication(), 93.5f) + riskPicHeight
        bigPicEventHeight = DimenUtil.dip2px(getApplication(), 113.5f) + bigPicHeight

        voteViewPresenter?.apply {
            setUserExp(true)
        }

        voteViewPresenter?.apply {
            setMessageId(extendData?.eventVoteDetail?.eventId)
        }

        voteViewPresenter?.apply {
            setOnReportCallback {
                // A null speed, or a speed of 20 or less, expands the panel; only a higher speed
                // blocks it with a warning toast.
                val speed = extendData?.updateSpeedListener?.onSpeedChange()
                if (speed != null && speed > 20) {

                    UglyToast.showShortError(
                        getApplication(),
                        "当前车速较快，请勿分心驾驶",
                        true
                    )
                } else {
                    updateStatue(BottomSheetBehavior.STATE_EXPANDED)
                }

            }
        }
    }

    /**
     * The callback is removed around setState so notifications raised inside that call skip
     * tracking and animation; frames that arrive after it is reattached still reach
     * bottomSheetCallback.
     */
    internal fun updateStatue(state: Int) {
        bottomSheetBehavior?.apply {
            setBottomSheetCallback(null)
            setState(state)
            setBottomSheetCallback(bottomSheetCallback)
        }
    }

    internal var riskEventHeight = 0
    internal var bigPicEventHeight = 0
    private var bigPicHeight = 0
    /**
     * Passing the title bar height rewinds the title bar to its hidden start value; the commit
     * layout also rewinds only when its height is at most the title bar's, otherwise it ends at
     * commit height minus title height.
     */
    fun hideAnimContainer() {
        playAnimation(mTitleBarMeasuredHeight)
    }

    /**
     * Joins items with commas and no spaces, e.g. ["a","b","c"] gives "a,b,c"; a null or empty
     * list gives "", which the caller treats as no images.
     */
    private fun listToString(list: List<String>?): String {
        if (list == null || list.isEmpty()) return ""
        val sb = StringBuilder()
        for (i in list.indices) {
            sb.append(list[i])
            if (i < list.size - 1) {
                sb.append(",")
            }
        }
        return sb.toString()
    }
}
