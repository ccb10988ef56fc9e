/*
 * Shows an entry bar for reporting a wrong place, adding a missing one or opening a feedback
 * dialog. showReportButton copies a ShowParamBuilder into the view's fields, shows the add and
 * report flows, sets a red dot from a per-user flag and wires the click listeners; reset clears
 * part of that state and hides the view. Clicks open report pages through SugReportPoiWrapper or
 * DidiAddressApi and send AddressTrack events, and onVisibleChanged sends exposure events. The
 * bottom reason menu (showDialogMenu and createDialogView) is an older, deprecated path, and the
 * feedback dialog is created lazily and then reused.
 */
package com.sdk.address.report

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.VirtualLayout
import com.didi.sdk.keyreport.ReportEntry
import com.didi.sdk.keyreport.apolloparameter.DialogInfo
import com.didi.sdk.keyreport.tools.ApolloUtil
import com.didi.sdk.keyreport.unity.fromserver.ReportResult
import com.didi.sdk.util.DpUtil
import com.didi.sdk.util.ToastHelper
import com.didichuxing.foundation.rpc.RpcService
import com.sdk.address.R
import com.sdk.address.address.AddressTrack
import com.sdk.address.address.viewstack.util.DidiAddressApi
import com.sdk.address.report.feedback.FeedDialogConfig
import com.sdk.address.report.feedback.FeedbackDialog
import com.sdk.address.util.PoiSelectUtils
import com.sdk.address.util.PoiSelectorAddressTrack
import com.sdk.address.widget.SoftkeyboardHeadView
import com.sdk.address.widget.accessHelper.adaptElderSize
import com.sdk.poibase.PoiSelectParam
import com.sdk.poibase.data.storage.PoiBaseLibDataManger
import com.sdk.poibase.model.RpcPoi
import java.io.IOException

/**
 * Implements the visibility listener so that EnterVisibleHelper can call onVisibleChanged. The
 * companion helpers take this instance as a parameter and read its private fields from there.
 */
class ReportPoiButtonView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs), EnterVisibleHelper.IVisibleChargedListener {
    /**
     * showReportButton copies the next four fields from the builder. reset clears searchId and
     * rpcPoiList but keeps poiSelectParam and entranceType.
     */
    private var poiSelectParam: PoiSelectParam<*, *>? = null
    private var searchId: String? = null
    private var rpcPoiList: java.util.ArrayList<RpcPoi>? = null
    /**
     * Updated by the attach and detach callbacks, so reset dismisses the menu dialog only while
     * the view is in a window.
     */
    private var attachedToWindow = false
    private val addTextView:TextView
    private val reportContentView: TextView
    private val reportIconView: ImageView
    private val addIconView: ImageView
    private val reportIconV2View: ImageView
    private val centerDividerView:View
    private val feedbackBottomLayout:ViewGroup  //点击上报布局
    private val redDotView:ImageView //纠错提示小红点
    /**
     * Built once in showDialogMenu and reused afterwards. Its list and cancel callbacks keep the
     * ShowParamBuilder from that first call.
     */
    private var menuDialog: Dialog? = null

    /**
     * Reused across calls and set back to null only after a successful submit. After a failure the
     * same dialog, with its original searchId and groups, is shown again.
     */
    private var feedbackDialog:FeedbackDialog? = null
    /**
     * Stays null until showReportButton runs. Until then, the safe call in
     * setReportButtonBackgroundResource makes background changes do nothing.
     */
    private var reportFlowLayout:VirtualLayout? = null
    /**
     * The value 1 selects the sug variant: tracking uses code 0 instead of 7, and the whole view
     * becomes clickable.
     */
    private var entranceType:Int = 0
    fun dpToPx(dp:Int):Int{
        return DpUtil.dp2px(context, dp.toFloat())
    }
    /**
     * Inflates the layout into this view before any findViewById call, because every val view
     * reference must be bound here.
     */
    init {
        setBackgroundResource(R.drawable.sug_wrong_report_button_bg)
        inflate(context, R.layout.view_wrong_report_button, this)
        addTextView = findViewById(R.id.wrong_report_addTv)
        reportContentView = findViewById(R.id.wrong_report_reportContent)
        addIconView = findViewById(R.id.wrong_report_addIcon)
        reportIconView = findViewById(R.id.wrong_report_reportIcon)
        reportIconV2View = findViewById(R.id.wrong_report_reportIconV2)
        EnterVisibleHelper(this).setOnVisibleChargedListener(this)

        // 图标随系统字体缩放适配
        adaptElderSize(addIconView, resources.configuration.fontScale)
        adaptElderSize(reportIconView, resources.configuration.fontScale)
        adaptElderSize(reportIconV2View, resources.configuration.fontScale)
        centerDividerView = findViewById(R.id.wrong_report_center_divider1)
        feedbackBottomLayout = findViewById(R.id.sug_feedback_bottom)
        redDotView = findViewById(R.id.iv_feedback_red_dot_bottom)
    }

    // 入口可见时上报曝光埋点
    override fun onVisibleChanged(visible: Boolean) {
        if (DEBUG) Log.e(TAG, "onVisibleCharged() visible== $visible")
        if (visible) {
            val uid = poiSelectParam?.getUserInfoCallback?.uid
            if (DEBUG) Log.e(TAG, "onVisibleCharged() uid== $uid  mSearchId== $searchId")
            // Sends one exposure event each time the view becomes visible, with code 0 when
            // entranceType is 1 and 7 otherwise. A second event with code 6 follows when the add
            // flow is visible. uid may be null and is passed on as it is.
            AddressTrack.trackPoiReportEntranceSwitch(uid, searchId,
                    if (entranceType == 1) 0 else 7, entranceType)
            val addLayout = findViewById<VirtualLayout>(R.id.wrong_report_flow_add)
            if (addLayout.visibility == View.VISIBLE) {
                AddressTrack.trackPoiReportEntranceSwitch(uid, searchId,6,entranceType)
            }
        }
    }

    fun getFeedbackLayoutVisibility(): Int = feedbackBottomLayout.visibility

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachedToWindow = true
    }
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachedToWindow = false
    }

    @Deprecated("[REC页上报入口优化]:用户体验：缩短用户上报路径，" +
            "提升用户对DD上报功能的感知；")
    /**
     * Builds a two-row reason list with "add address" and "address wrong". Rows are matched by
     * their text, so the two strings must differ. Both the cancel button and every row click call
     * dismiss.
     */
    fun createDialogView(activity: Activity, paramBuilder: ShowParamBuilder, dismiss: () -> Unit): View {
        val contentView = inflate(activity, R.layout.poi_one_address_report_reasons, null)

        val addPoi = contentView.resources.getString(R.string.poi_one_address_add_address)
        val wrongPoi = contentView.resources.getString(R.string.poi_one_address_address_wrong)
        val data = ArrayList<String>()
        data.add(addPoi)
        data.add(wrongPoi)

        val adapter = ReasonItemAdapter(activity, data)
        val list = contentView.findViewById<ListView>(R.id.reason_list)
        list.adapter = adapter
        // Forwards the click to a companion helper, passing this view so the helper can read
        // searchId, poiSelectParam and rpcPoiList.
        list.setOnItemClickListener { parent, view, position, id ->
            onReasonItemClick(activity, dismiss, data, paramBuilder, this, addPoi, wrongPoi, parent, view, position, id)
        }

        val cancel = contentView.findViewById<View>(R.id.reason_cancel)
        cancel.setBackgroundResource(R.drawable.reason_cancel)
        cancel.setOnClickListener { onCancelClick(dismiss, this, it) }
        return contentView
    }

    companion object {
        const val TAG = "ReportPoiButtonView"
        @JvmField
        val DEBUG = false

        /**
         * Dismisses the dialog first, then tracks a pop click with code 2. uid may be null here.
         */
        private fun onCancelClick(
            dismiss: () -> Unit,
            view: ReportPoiButtonView,
            it: View
        ) {
            dismiss()
            val uid = view.poiSelectParam?.getUserInfoCallback?.uid
            if (DEBUG) Log.e(TAG, "createDialogView() 点击取消 uid== $uid  mSearchId== ${view.searchId}")
            AddressTrack.trackPoiReportPopClick(uid, view.searchId, 2)
        }

        /**
         * If the host activity is finishing or destroyed, the helper only dismisses the dialog.
         * Otherwise the clicked row's text picks the branch, and the dialog is dismissed at the
         * end whichever branch runs.
         */
        private fun onReasonItemClick(
            activity: Activity,
            dismiss: () -> Unit,
            data: java.util.ArrayList<String>,
            paramBuilder: ShowParamBuilder,
            view: ReportPoiButtonView,
            addPoi: String,
            wrongPoi: String,
            parent: AdapterView<*>?,
            view1: View?,
            position: Int,
            id: Long
        ) {
            val activityDead = activity.isFinishing || activity.isDestroyed
            if (DEBUG) Log.e(TAG, "createDialogView() 点击上报选项 activityDead== $activityDead")
            if (activityDead) {
                dismiss()
                return
            }
            val content = data[position]
            val poiSelectParam = paramBuilder.getPoiSelectParam()
            val uid = poiSelectParam?.getUserInfoCallback?.getUid() ?: ""
            if (DEBUG) Log.e(TAG, "createDialogView() 点击上报选项 content== $content  uid== $uid  mSearchId== ${view.searchId}")
            when (content) {
                addPoi -> {
                    // uid comes from the builder's poiSelectParam and falls back to "", while
                    // param comes from the view. If param is null or uid is "", the add page does
                    // not open and nothing is tracked, although the dialog still closes.
                    val (map, param, userId) =
                        Triple(HashMap<String, String>(), view.poiSelectParam, uid)
                    if (param != null && !TextUtils.isEmpty(userId)) {
                        // location_type is "0" for the menu path, whereas the inline add button in
                        // onAddPoiClick sends "6".
                        map["location_type"] = "0"
                        map["entrance_type"] = paramBuilder.getEntranceType().toString()
                        map["userid"] = userId
                        SugReportPoiWrapper.showReportDetailWithExtras(
                            activity,
                            param,
                            ReportEntry.DetailPageType.TYPE_ADD_NEW,
                            null,
                            map
                        )
                        AddressTrack.trackPoiReportPopClick(userId, view.searchId, 0)
                    }

                }
                wrongPoi -> {
                    // An entranceType of 1 maps to "from_sug" and any other value to "from_rec".
                    // This branch has no uid check, so the report page opens even when uid is "".
                    val addressType = if (paramBuilder.getEntranceType() == 1) "from_sug" else "from_rec"
                    DidiAddressApi.startReportPoi(
                        activity,
                        view.poiSelectParam,
                        view.rpcPoiList,
                        addressType,
                        null
                    )
                    AddressTrack.trackPoiReportPopClick(uid, view.searchId, 1)
                }
            }
            dismiss()
        }

        /**
         * Handles a click on the inline add flow. It needs the builder's activity, a non-empty uid
         * and the view's poiSelectParam, and otherwise does nothing. The extras take entrance_type
         * from the builder, while tracking uses the view's entranceType field.
         */
        private fun onAddPoiClick(
            paramBuilder: ShowParamBuilder,
            view: ReportPoiButtonView,
            it: View
        ) {
            val (hostActivity, param, uid) = Triple(
                paramBuilder.getActivity(),
                view.poiSelectParam,
                view.poiSelectParam?.getUserInfoCallback?.getUid() ?: ""
            )
            if (hostActivity != null && !TextUtils.isEmpty(uid) && param != null) {
                val map = HashMap<String, String>()
                map["location_type"] = "6"
                map["entrance_type"] = paramBuilder.getEntranceType().toString()
                map["userid"] = uid
                SugReportPoiWrapper.showReportDetailWithExtras(
                    hostActivity,
                    param,
                    ReportEntry.DetailPageType.TYPE_ADD_NEW,
                    null,
                    map
                )
                AddressTrack.trackPoiReportEntranceClick(uid, view.searchId, 6, view.entranceType)
            }
        }

    }

    /**
     * Hides the view and removes only the listener on the view itself. The add, report and
     * feedback listeners set by showReportButton stay in place.
     */
    fun reset() {
        searchId = null
        rpcPoiList = null
        visibility = GONE
        setOnClickListener(null)
        if (menuDialog != null && menuDialog!!.isShowing && attachedToWindow) {
            menuDialog?.dismiss()
        }
    }

    @Deprecated("[REC页上报入口优化]:用户体验：缩短用户上报路径，" +
            "提升用户对DD上报功能的感知；")
    /**
     * The dialog is pinned to the bottom of the screen at full width. If it is already showing, it
     * is dismissed and then shown again.
     */
    fun showDialogMenu(activity: Activity, paramBuilder: ShowParamBuilder) {
        if (DEBUG) Log.e(TAG, "showDialogMenu() mSelectDialog=null? ${menuDialog == null}")
        if (menuDialog == null) {
            val dialog = ReasonDialog(context)
            val contentView = createDialogView(activity, paramBuilder) {
                dialog.dismiss()
            }
            dialog.setContentView(contentView)
            val window = dialog.window
            if (window != null) {
                val p = window.attributes
                p.width = ViewGroup.LayoutParams.MATCH_PARENT
                p.height = WindowManager.LayoutParams.WRAP_CONTENT
                window.attributes = p
                window.setGravity(Gravity.BOTTOM)
            }
            menuDialog = dialog
        }
        if (menuDialog != null && menuDialog!!.isShowing) {
            menuDialog?.dismiss()
        }
        menuDialog?.show()
    }

    /**
     * Returns without any effect on a fast repeated click, a null activity, a config with no
     * groups, or a poiSelectParam that is not yet set. The config is fetched before the activity
     * check, so it is read even when the activity is null.
     */
    fun showFeedbackDialog(activity: Activity?, softViewView: SoftkeyboardHeadView? = null) {
        if(PoiSelectUtils.isFastClick()) { return }
        val feedbackConfig: DialogInfo = ApolloUtil.getFeedbackConfig(context, "", false)
        activity ?: return
        if(feedbackConfig.groups.isNullOrEmpty()) { return }
        val poiSelectParamVal = poiSelectParam ?: return
        PoiSelectorAddressTrack.trackFeedbackClick(poiSelectParamVal.addressType)
        // Maps the language to a key in the config groups. Any language other than zh-CN or en-US
        // uses "TC".
        val lang = when(FeedDialogConfig.lang) {
            "zh-CN" -> "CN"
            "en-US" -> "EN"
            else -> "TC"
        }
        // The dialog gets the activity, searchId and groups from the first call that creates it.
        // Later calls show that same instance until a success clears it.
        if(feedbackDialog== null){
            feedbackDialog = FeedbackDialog(
                activity, poiSelectParam, searchId, feedbackConfig.groups[lang]!!.toList(), object :
                    RpcService.Callback<ReportResult?> {
                    override fun onSuccess(rpcResult: ReportResult?) {
                        ToastHelper.showShortCompleted(activity, (context.getString(R.string.poi_one_address_sug_feedback_succeed)))
                        feedbackDialog = null
                    }

                    override fun onFailure(exception: IOException) {
                        ToastHelper.showShortError(activity,
                            context.getString(R.string.poi_one_address_sug_feedback_failed))
                    }
                })
        }
        feedbackDialog?.show()
        // On the first open for a real uid, the per-user flag is stored and the red dot is hidden
        // both here and in the optional keyboard header. Because the flag stays set, later calls
        // skip this step. A uid equal to the text "null" is treated as missing.
        val userId = poiSelectParam?.getUserInfoCallback?.getUid()
        if(!userId.isNullOrEmpty() && "null" != userId){
            val isShow = PoiBaseLibDataManger.getInstance().getBooleanFlag(poiSelectParam?.getUserInfoCallback?.getUid())
            if(!isShow){
                PoiBaseLibDataManger.getInstance().setBooleanFlag(poiSelectParam?.getUserInfoCallback?.getUid())
                redDotView.visibility = View.GONE
                softViewView?.setRedDotViewVisibility(View.GONE)
            }
        }
    }

    /**
     * A mutable holder whose setters return the same instance. The click lambdas keep this object
     * and call getActivity and getEntranceType when a click happens, so setter calls made after
     * showReportButton change what a click does.
     */
    class ShowParamBuilder {
        private var poiList: java.util.ArrayList<RpcPoi>? = null
        private var activity: Activity? = null
        private var poiSelectParam: PoiSelectParam<*, *>? = null
        private var searchId: String? = null
        private var entranceType: Int = 0

        fun getPoiList(): java.util.ArrayList<RpcPoi>? {
            return poiList
        }

        fun getActivity(): Activity? {
            return activity
        }

        fun getPoiSelectParam(): PoiSelectParam<*, *>? {
            return poiSelectParam
        }

        fun getSearchId(): String? {
            return searchId
        }

        fun getEntranceType(): Int {
            return entranceType
        }

        fun setPoiList(mPoiList: java.util.ArrayList<RpcPoi>?): ShowParamBuilder {
            this.poiList = mPoiList
            return this
        }

        fun setActivity(mActivity: Activity?): ShowParamBuilder {
            this.activity = mActivity
            return this
        }

        fun setPoiSelectParam(mPoiSelectParam: PoiSelectParam<*, *>): ShowParamBuilder {
            this.poiSelectParam = mPoiSelectParam
            return this
        }

        fun setSearchId(mSearchId: String?): ShowParamBuilder {
            this.searchId = mSearchId
            return this
        }

        fun setEntranceType(mEntranceType: Int): ShowParamBuilder {
            this.entranceType = mEntranceType
            return this
        }
    }
    /**
     * Short labels are used only when the feedback part becomes visible in en-US; every other case
     * uses the full labels. The report flow gets a middle-rounded background when feedback is
     * visible and a right-rounded one otherwise. The value is also stored in
     * FeedDialogConfig.layoutVisibility.
     */
    fun setFeedbackLayoutVisibility(visibility:Int){
        if(visibility== View.VISIBLE && "en-US" == FeedDialogConfig.lang){
            //英文环境下使用短文案
            addTextView.text=context.getString(R.string.poi_one_address_add_address_short)
            reportContentView.text=context.getString(R.string.poi_one_address_report_wrong_short)
        }else{
            addTextView.text=context.getString(R.string.poi_one_address_add_address)
            reportContentView.text=context.getString(R.string.poi_one_address_report_wrong)
        }
        setReportButtonBackgroundResource(
            if (visibility == View.VISIBLE){
                R.drawable.report_poi_button_middle_round_selector
            }else{
                R.drawable.report_poi_button_right_round_selector
            }
        )
        centerDividerView.visibility = visibility
        feedbackBottomLayout.visibility = visibility
        FeedDialogConfig.layoutVisibility = visibility
    }

    private fun setReportButtonBackgroundResource(resId:Int){
        reportFlowLayout?.setBackgroundResource(resId)
    }

    /**
     * Returns without changing anything if the builder has no activity. Otherwise it overwrites
     * all four state fields, even with nulls.
     */
    fun showReportButton(paramBuilder: ShowParamBuilder,softViewView: SoftkeyboardHeadView?) {
        val activity = paramBuilder.getActivity()
        activity ?: return
        poiSelectParam = paramBuilder.getPoiSelectParam()
        searchId = paramBuilder.getSearchId()
        rpcPoiList = paramBuilder.getPoiList()
        entranceType = paramBuilder.getEntranceType()
        val addLayout = findViewById<VirtualLayout>(R.id.wrong_report_flow_add)
        addLayout.visibility = View.VISIBLE
        // The divider follows the add flow, which was set to visible just above, so the divider is
        // shown too.
        val centerDv = findViewById<View>(R.id.wrong_report_center_divider)
        centerDv.visibility = addLayout.visibility
        reportFlowLayout = findViewById(R.id.wrong_report_flow_report)
        reportFlowLayout?.visibility = View.VISIBLE
        // The red dot and the feedback listener are set only for a real uid. The dot shows while
        // the stored flag is false. Without a uid, the feedback layout keeps any listener from an
        // earlier call.
        val userId = poiSelectParam?.getUserInfoCallback?.getUid()
        if(userId!= null && userId.isNotEmpty() && "null" != userId){
            val isShow = PoiBaseLibDataManger.getInstance().getBooleanFlag(poiSelectParam?.getUserInfoCallback?.getUid())
            redDotView.visibility = if (isShow) View.GONE else View.VISIBLE
            softViewView?.setRedDotViewVisibility(redDotView.visibility)
            feedbackBottomLayout.setOnClickListener {
                showFeedbackDialog(paramBuilder.getActivity(), softViewView)
            }
        }
        visibility = View.VISIBLE
        findViewById<VirtualLayout>(R.id.wrong_report_flow_add).setOnClickListener {
            onAddPoiClick(paramBuilder, this, it)
        }
        // Shared by the whole view and the report flow. It needs an activity and a non-empty uid.
        // addressType comes from the builder's entranceType at click time, while the tracking code
        // comes from the field: 0 for entranceType 1 and 7 otherwise.
        val dialogMenuClickListener: (View) -> Unit = {
            val (hostActivity, uid) = Pair(
                paramBuilder.getActivity(),
                poiSelectParam?.getUserInfoCallback?.getUid() ?: ""
            )
            if (hostActivity != null && !TextUtils.isEmpty(uid)) {
                val addressType = if (paramBuilder.getEntranceType() == 1) "from_sug" else "from_rec"
                DidiAddressApi.startReportPoi(hostActivity, poiSelectParam, rpcPoiList, addressType, null)
                AddressTrack.trackPoiReportEntranceClick(uid, searchId,
                    if (entranceType == 1) 0 else 7, entranceType)
            }
        }

        // Only the sug variant makes the whole view clickable. Otherwise, passing null removes a
        // listener left over from an earlier call.
        if (entranceType == 1) {
            setOnClickListener  (dialogMenuClickListener)
        } else {
            setOnClickListener(null)
        }
        reportFlowLayout?.setOnClickListener (dialogMenuClickListener)
    }

}
