/*
 * Hosts a bottom-sheet panel for an event vote: a vote view, comment and barrage lists, and a
 * quick-comment picker, with most of the work passed to UserEXPContainer and the ViewModels.
 * onCreate reads the arguments and registers LiveData observers. onViewCreated copies the shared
 * params from the activity-scoped ViewModel, then init wires the views and opens the panel through
 * showDialog. The observers react to ViewModel results (vote detail, comments, config, group id,
 * visibility, close) by updating the container and views. The back key, an outside touch and the
 * back arrow either collapse the expanded sheet or close the fragment through dismiss, which pops
 * it from the back stack.
 */
package com.didi.sdk.keyreport.userexp.view

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.airbnb.lottie.LottieAnimationView
import com.didi.sdk.keyreport.R
import com.didi.sdk.keyreport.reportparameter.input.EventVoteParams
import com.didi.sdk.keyreport.tools.CommonUtil
import com.didi.sdk.keyreport.tools.OmegaUtil
import com.didi.sdk.keyreport.ui.widge.UglyToast
import com.didi.sdk.keyreport.ui.widge.VoteViewLayout
import com.didi.sdk.keyreport.ui.widge.VoteViewLottieLayout
import com.didi.sdk.keyreport.ui.widge.VoteViewPresenter
import com.didi.sdk.keyreport.ui.widge.popupdialog.EventDetailLSDialog
import com.didi.sdk.keyreport.ui.widge.popupdialog.IBottomPopupWindowDialog
import com.didi.sdk.keyreport.unity.fromserver.EventVoteDetail
import com.didi.sdk.keyreport.userexp.entry.ExpCommentConfig
import com.didi.sdk.keyreport.userexp.entry.ExpCommentEntry
import com.didi.sdk.keyreport.userexp.viewmodel.UserEXPCommonViewModel
import com.didi.sdk.keyreport.userexp.viewmodel.UserEXPViewModel
import com.didi.sdk.keyreport.userexp.widget.ExpQuickUpdateView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.sdk.poibase.PoiBaseBamaiLog

/**
 * 用户体验面板页面
 */
class UserEXPFragment : Fragment(), IBottomPopupWindowDialog {

    /**
     * Scoped to this fragment, so its state lives and ends with this panel; onDestroy calls its
     * onDestroy.
     */
    private val mViewModel: UserEXPViewModel by lazy {
        ViewModelProvider(this).get(UserEXPViewModel::class.java)
    }
    /**
     * Scoped to the hosting activity, so every fragment of that activity gets the same instance;
     * eventVoteParams and extendData are read from it in onViewCreated.
     */
    private val mCommonViewModel: UserEXPCommonViewModel by lazy {
        ViewModelProvider(activity
                ?: throw NullPointerException("null cannot be cast to non-null type androidx.fragment.app.FragmentActivity")).get(UserEXPCommonViewModel::class.java)
    }

    /**
     * Set in init from the inflated layout; it stays null until onViewCreated, so each call on it
     * uses ?. and does nothing before then.
     */
    private var mPanelContainer: UserEXPContainer? = null
    /**
     * True from onCreate until onDetach; dismiss only closes the fragment and notifies listeners
     * while it is true, and isEventVoteBottomViewOpen reports it.
     */
    private var isFragmentOpen: Boolean = false
    /**
     * Created in init; its dialog is dismissed on resume, destroy, close and each collapse so it
     * is not left showing over a collapsed or closed panel.
     */
    private var quickUpdateView: ExpQuickUpdateView? = null
    /**
     * Replaced by each value from expGroupIdEvent; stays an empty string until the first one
     * arrives.
     */
    var groupId : String? = ""

    companion object {
        private const val TAG = "ONE_KEY_REPORT_BAMAI_DolphinBPWD_NEW"
        /**
         * Writes the fragment's simple class name into the caller's Bundle and uses that same
         * Bundle as arguments; with a null bundle no arguments are set and initArguments later
         * receives null.
         */
        fun newInstance(bundle: Bundle?): UserEXPFragment {
            return UserEXPFragment().apply {
                bundle?.let {
                    it.putString("PARAM_KEY_FRAGMENT_NAME", UserEXPFragment::class.java.simpleName)
                    arguments = bundle
                }
            }
        }
    }

    /**
     * Observers are bound here with the fragment's own lifecycle, so LiveData delivers values only
     * once the fragment is started, which comes after onViewCreated; by then init has created
     * mPanelContainer and quickUpdateView.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        isFragmentOpen = true
        mViewModel.initArguments(arguments)
        bindEvent()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.report_fragment_user_exp, container, false)
    }

    /**
     * The quick-comment dialog is dismissed before the fragment is torn down, and both ViewModels
     * are then told to release their resources.
     */
    override fun onDestroy() {
        quickUpdateView?.dismissDialog()
        super.onDestroy()
        mViewModel.onDestroy()
        mCommonViewModel.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        isFragmentOpen = false
    }

    /**
     * Container pause and resume are forwarded only while the panel is open, i.e. between onCreate
     * and onDetach.
     */
    override fun onPause() {
        if (isEventVoteBottomViewOpen) {
            mPanelContainer?.onPause()
        }
        super.onPause()
    }

    override fun onResume() {
        if (isEventVoteBottomViewOpen) {
            mPanelContainer?.onResume()
        }
        quickUpdateView?.dismissDialog()
        // Restores the views to match the sheet state: when expanded, the animation container is
        // shown; otherwise the vote layout is shown again unless the container reports it is still
        // loading, and the animation container is hidden.
        if (mViewModel.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
            mViewModel.showAnimContainer()
            PoiBaseBamaiLog.logFormat(TAG, "onResume BottomSheetBehavior.STATE_EXPANDED")
        } else {
            if (mPanelContainer?.isLoading == false)
                requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).visibility = View.VISIBLE
            mViewModel.hideAnimContainer()
            PoiBaseBamaiLog.logFormat(TAG, "onResume BottomSheetBehavior.STATE_COLLAPSED")
        }
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnKeyListener()
        // These copies must happen before init, because init passes eventVoteParams and extendData
        // to showDialog.
        mViewModel.eventVoteParams = mCommonViewModel.eventVoteParams
        mViewModel.extendData = mCommonViewModel.extendData
        // Only when isCloseTouchOutside is set does a touch-down on the root view close the panel;
        // the listener returns true, so it takes every touch that reaches the root.
        if (mViewModel.eventVoteParams?.isCloseTouchOutside ?: false) {
            view.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    dismiss("onTouch")
                }
                v.performClick()
                return@setOnTouchListener true
            }
        }
        init(view)
    }

    override fun resetCountDownTime() {
        mPanelContainer?.resetCountDownTime()
    }

    override fun isEventVoteBottomViewOpen(): Boolean = isFragmentOpen

    override fun getEventVoteBottomViewEventInfo(): IBottomPopupWindowDialog.EventInfo? = mViewModel.eventInfo

    override fun isAutoShow(): Boolean = mViewModel.eventVoteParams?.isAutoShow ?: false

    /**
     * Delegates to the container together with the vote layout; does nothing if called before init
     * has set mPanelContainer.
     */
    override fun showDialog(params: EventVoteParams?, fullscreen: Boolean, isHideNavigation: Boolean, showType: Int, extendData: IBottomPopupWindowDialog.ExtendData?) {
        mPanelContainer?.showDialog(params, fullscreen, isHideNavigation, showType, extendData, requireView().findViewById(R.id.report_vote_layout))
    }

    /**
     * Always clears the static dialog-shown flag and releases the event detail container. Only
     * while open and with params present does it close the fragment (when the activity is still
     * valid) and log the close click unless isRiskIcon; onHideAll is sent with the event id even
     * when the activity is invalid.
     */
    override fun dismiss(smooth: Boolean) {
        EventDetailLSDialog.sEventDialogShow = false
        mPanelContainer?.releaseEventDetailViewContainer()
        if (isFragmentOpen) {
            val params = mViewModel.eventVoteParams
            if (params != null) {
                if (!CommonUtil.invalidActivity(activity)){
                    closeFragment()
                    if (!mViewModel.isRiskIcon) {
                        OmegaUtil.map_report_window_close_ck(params.omageAttrs)
                    }
                }
                mViewModel.changeListener?.onHideAll(params.eventId)
            }
        }
    }

    /**
     * Logs which path asked for the close, then runs the common dismiss.
     */
    fun dismiss(source: String) {
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "close dialog by $source")
        dismiss(true)
    }


    /**
     * 绑定所有的事件
     */
    private fun bindEvent() {
        bindCloseEvent()
        bindVoteDetailResultEvent()
        bindCommentListEvent()
        bindCommentConfigEvent()
        bindGroupIdEvent()
        bindChangeViewVisibilityEvent()
    }

    /**
     * 绑定显示所有界面的事件
     */
    private fun bindChangeViewVisibilityEvent() {
        // A null or any value other than GONE (including INVISIBLE) counts as shown. Example:
        // VISIBLE scrolls the container to the top after layout, shows the auto-close button when
        // isAutoClose is set, and shows the barrage only if the current comment result has a
        // non-empty barrage; GONE hides both.
        mViewModel.changeViewVisibilityEvent.observe(this, Observer<Int> { visibility ->
            if (visibility == null || visibility != View.GONE) {
                mPanelContainer?.post { mPanelContainer?.scrollTop() }
                val params = mViewModel.eventVoteParams
                if (null != params && params.isAutoClose) {
                    mPanelContainer?.setAutoCloseBtnVisibility(View.VISIBLE)
                }
                val commentResult = mViewModel.expCommentResultEvent.value
                if (commentResult?.barrage?.isNotEmpty() == true) {
                    mPanelContainer?.setBarrageViewVisibility(View.VISIBLE)
                }
            } else {
                mPanelContainer?.setAutoCloseBtnVisibility(View.INVISIBLE)
                mPanelContainer?.setBarrageViewVisibility(View.GONE)
            }
            // The vote layout follows the requested visibility only after a vote detail has
            // loaded, so a failed or pending load keeps it as it is.
            if (mViewModel.voteDetailResultEvent.value != null) {
                requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).visibility = visibility
            }
        })
    }

    /**
     * 绑定由ViewModel触发的关闭事件
     */
    private fun bindCloseEvent() {
        mViewModel.closeEvent.observe(this, Observer<String> {
            dismiss(it)
        })
    }

    /**
     * 绑定获取投票详情结果的事件
     */
    private fun bindVoteDetailResultEvent() {
        // A null result means the request failed: the container shows its failure state and the
        // vote layout is removed. A success updates the container and then recomputes the peek
        // height from the filled vote layout.
        mViewModel.voteDetailResultEvent.observe(this, Observer<EventVoteDetail> { voteResult ->
            if (voteResult == null) {
                mPanelContainer?.handleGetVoteDetailFailed()
                requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).visibility = View.GONE
            } else {
                mPanelContainer?.handleGetVoteDetailSuccess(voteResult)
                setPanelPeekHeight()
            }
        })
    }

    /**
     * 绑定评论列表结果的事件
     */
    private fun bindCommentListEvent() {
        // A null entry is treated as a failed load; otherwise the entry and its barrage are handed
        // to the container together.
        mViewModel.expCommentResultEvent.observe(this, Observer<ExpCommentEntry> { commentResult ->
            if (commentResult == null) {
                mPanelContainer?.handleGetCommentListFailed()
            } else {
                mPanelContainer?.handleGetCommentListSuccess(commentResult, commentResult.barrage)
            }
        })
    }

    private fun bindCommentConfigEvent() {
        // The report type comes from the params' type converted to a string; when quickUpdateView
        // is null or maps it to an empty type, the default config is shown in place of the server
        // config.
        mViewModel.expCommentConfigEvent.observe(this, Observer<ExpCommentConfig> {
            it?.let {
                var eventType : String? = null
                // 按上报类型区分
                if (quickUpdateView != null) {
                     eventType = quickUpdateView?.getEventReportType( CommonUtil.getReportType(mViewModel.eventVoteParams?.type.toString()) )
                }
                 if (TextUtils.isEmpty(eventType)) {
                     // 若上报类型为空，显示默认值
                     quickUpdateView?.notifyQuickUpdateData(mViewModel.DEFAULT_CONFIG.data, eventType)
                 }else {
                     // 若上报类型不为空，使用后台配置
                     quickUpdateView?.notifyQuickUpdateData(it.data, eventType)
                 }

            }
        })
    }

    /**
     * 获取后台的groupId
     */
    private fun bindGroupIdEvent() {
        // Only stores the value; nothing in this class reads groupId back.
        mViewModel.expGroupIdEvent.observe(this, Observer<String> {groupId ->
                this.groupId = groupId
        })
    }

    /**
     * 一些视图的绑定
     */
    private fun init(view: View) {
        //初始化面板容器
        mPanelContainer = view.findViewById<UserEXPContainer>(R.id.user_participation_container)?.apply {
            // The container needs the ViewModel, title bar and commit layout before showDialog
            // below, which delegates to it.
            init(mViewModel, requireView().findViewById(R.id.title_bar), requireView().findViewById(R.id.fl_commit_layout))
        }
        // 快速更新框
        quickUpdateView = ExpQuickUpdateView(activity).apply {
            // The chosen item's text is posted as the comment (an empty string for a
            // non-TextView). Both Lottie views are hidden first so at most one plays: "help" plays
            // none, "boast" plays the boast animation, and any other type plays the update
            // animation.
            setOnItemClickListener { view, position ->
                val itemCommit = if (view is TextView) view.text.toString() else ""
                mViewModel.postExpComment(itemCommit)
                quickUpdateView?.dismissDialog()
                val itemType = view.getTag(R.id.fl_item_type) as String

                requireView().findViewById<LottieAnimationView>(R.id.fl_commit_update_lav).visibility = View.INVISIBLE
                requireView().findViewById<LottieAnimationView>(R.id.fl_commit_boast_lav).visibility = View.INVISIBLE
                if ("help" != itemType) {
                    if ("boast" == itemType) {
                        requireView().findViewById<LottieAnimationView>(R.id.fl_commit_boast_lav).apply {
                            visibility = View.VISIBLE
                            playAnimation()
                        }
                    } else {
                        requireView().findViewById<LottieAnimationView>(R.id.fl_commit_update_lav).apply {
                            visibility = View.VISIBLE
                            playAnimation()
                        }
                    }
                }
            }
        }
        // The presenter is assigned before mViewModel.init so that init can find it already set.
        mViewModel.voteViewPresenter = VoteViewPresenter(view
                , view.findViewById<VoteViewLayout>(R.id.report_vote_layout)
                , view.findViewById<VoteViewLottieLayout>(R.id.report_vote_lottie_layout))
        mViewModel.init()
        // Night mode from fixInfo is applied to the vote layout, this fragment's views, the
        // container and the shared CommonUtil flag before the panel is shown; with no fixInfo the
        // layout defaults are kept.
        mViewModel.fixInfo?.also {
            requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).setNightMode(it.isNightMode)
            setDayNightMode(it.isNightMode)
            mPanelContainer?.handleViewForDayNightMode()
            CommonUtil.setIsNightMode(it.isNightMode)
        }
        PoiBaseBamaiLog.logFormat(TAG, "params of BottomPopupWindowDialog : eventVoteParams: %s, realTimeInfo: %s,fixInfo:%s", mViewModel.eventVoteParams.toString(), mViewModel.fixInfo.toString())
        // run makes the bare names resolve to the ViewModel's fields, while showDialog resolves to
        // this fragment's override.
        mViewModel.run {
            showDialog(eventVoteParams, fullscreen, isHideNavigation, showType, extendData)
        }
        // 若支持快速评论，需打开评论框
        if (isSupportQuickComment()) {
            // A speed above 20 from the listener blocks the picker and shows a toast instead; a
            // null speed (no listener) lets it open. Each opening logs a click with function_type
            // "3".
            requireView().findViewById<FrameLayout>(R.id.fl_commit_layout).setOnClickListener {
                val speed = mViewModel.extendData?.updateSpeedListener?.onSpeedChange()
                if (speed != null && speed > 20) {
                    UglyToast.showShortError(this.context, "当前车速较快，请勿分心驾驶", true)
                    return@setOnClickListener
                }
                quickUpdateView?.showDialog()
                val map = mViewModel.basicOmega().apply {
                    put("function_type", "3")
                }
                OmegaUtil.pub_map_eology_comment_ck(map)
            }
        }

        // Posted to the view's queue so the collapse runs after the current click is handled; it
        // only collapses the sheet and never closes the fragment.
        requireView().findViewById<ImageView>(R.id.iv_user_exp_back).setOnClickListener {
            it.post {
                quickUpdateView?.dismissDialog()
                mPanelContainer?.scrollTop()
                mViewModel.updateStatue(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }
    }

    private fun isSupportQuickComment(): Boolean {
        return mViewModel.eventVoteParams?.isSupportQuickComment ?: false
    }

    /**
     * 设置快速评论的背景色
     */
    private fun setCommitBackgroundColor(color: Int) {
        // The commit layout is only styled when quick comment is supported.
        if (isSupportQuickComment()) {
            requireView().findViewById<FrameLayout>(R.id.fl_commit_layout).setBackgroundColor(color)
        }
    }

    /**
     * The title is set to fake bold in both modes; each branch sets the same views, so switching
     * modes fully replaces the previous colors and drawables.
     */
    private fun setDayNightMode(nightMode: Boolean) {
        requireView().findViewById<TextView>(R.id.tv_user_exp_title).paint.isFakeBoldText = true
        if (nightMode) {
            setCommitBackgroundColor(Color.parseColor("#091421"))
            requireView().findViewById<View>(R.id.line_user_exp_line).setBackgroundColor(Color.parseColor("#0D1C2E"))
            requireView().findViewById<TextView>(R.id.tv_commit_tv).setBackgroundResource(R.drawable.report_exp_quick_update_btn_shape_night)
            requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).run {
                setBackgroundColor(Color.parseColor("#091421"))
            }
            requireView().findViewById<RelativeLayout>(R.id.title_bar)?.apply {
                setBackgroundResource(R.drawable.driver_report_use_exp_title_bar_bg_night)
            }
            requireView().findViewById<TextView>(R.id.tv_user_exp_title)?.apply {
                setTextColor(Color.parseColor("#AEB6BE"))
            }
            requireView().findViewById<ImageView>(R.id.iv_user_exp_back)?.apply {
                setImageResource(R.drawable.report_user_exp_back_night)
            }

        } else {
            setCommitBackgroundColor(Color.WHITE)
            requireView().findViewById<View>(R.id.line_user_exp_line).setBackgroundColor(Color.parseColor("#EBEBEB"))
            requireView().findViewById<TextView>(R.id.tv_commit_tv).setBackgroundResource(R.drawable.report_exp_quick_update_btn_shape)
            requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).run {
                setBackgroundColor(Color.WHITE)
            }
            requireView().findViewById<RelativeLayout>(R.id.title_bar)?.apply {
                setBackgroundResource(R.drawable.driver_report_use_exp_title_bar_bg)
            }
            requireView().findViewById<TextView>(R.id.tv_user_exp_title)?.apply {
                setTextColor(Color.parseColor("#333333"))
            }
            requireView().findViewById<ImageView>(R.id.iv_user_exp_back)?.apply {
                setImageResource(R.drawable.report_user_exp_back)
            }
        }
        mPanelContainer?.setDayNightMode(nightMode)
    }

    /**
     * 设置返回键监听
     */
    private fun setOnKeyListener() {
        // The root view must be focusable and hold focus to receive key events, including the back
        // key.
        view?.isFocusableInTouchMode = true
        view?.requestFocus()
        view?.setOnKeyListener(getOnKeyListener())

    }

    /**
     * 返回键：面板展开时先收起面板，否则关闭弹框。
     */
    private fun getOnKeyListener(): View.OnKeyListener {
        return View.OnKeyListener { v, keyCode, event ->
            PoiBaseBamaiLog.logFormat(TAG, "getOnKeyListener onKey() keyCode=$keyCode,event=$event")

            // Acts only on the back key's ACTION_UP, so one press is handled once. When expanded,
            // it collapses the sheet, scrolls to the top, hides the picker and consumes the key;
            // otherwise it closes the panel.
            if (keyCode == KeyEvent.KEYCODE_BACK && event != null) {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (mViewModel.bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED) {
                        PoiBaseBamaiLog.logFormat(TAG, "resetStatue BottomSheetBehavior.STATE_COLLAPSED")
                        mViewModel.updateStatue(BottomSheetBehavior.STATE_COLLAPSED)
                        mPanelContainer?.scrollTop()
                        quickUpdateView?.dismissDialog()
                        return@OnKeyListener true

                    } else {
                        dismiss(true)
                    }
                    return@OnKeyListener false
                }
            }
            false
        }
    }

    /**
     * 根据投票视图设置面板的折叠高度
     */
    private fun setPanelPeekHeight() {
        // The container derives the collapsed height from the vote layout, so this is called only
        // after a vote detail has filled it.
        mPanelContainer?.setPanelPeekHeight(requireView().findViewById(R.id.report_vote_layout))
    }

    /**
     * Like the background setter, it affects the commit layout only when quick comment is
     * supported.
     */
    private fun setQuickCommentVisibility(visibility: Int) {
        if (isSupportQuickComment()) {
            requireView().findViewById<FrameLayout>(R.id.fl_commit_layout).visibility = visibility
        }
    }

    private fun closeFragment() {
        requireView().findViewById<VoteViewLayout>(R.id.report_vote_layout).setVisibility(View.GONE)
        // popBackStack is skipped once state is saved, since FragmentManager throws if the back
        // stack changes after onSaveInstanceState; the vote layout is hidden either way.
        if (!isStateSaved) {
            activity?.supportFragmentManager?.popBackStack()
        }
        quickUpdateView?.dismissDialog()
    }
}
