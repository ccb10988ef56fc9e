/*
 * Shows a scrollable list of comments with a header of comment and online-user counts, an
 * empty-state view and a loading or failure overlay, all stacked in one FrameLayout. Each
 * constructor inflates the main layout, adds the empty view and a LoadingView above it, binds the
 * child views and attaches an ExpCommentAdapter to a vertical RecyclerView. New data comes in
 * through updateCommentList, which caches the entry. If nothing is on screen yet, the list is
 * drawn at once through notifyCommentChange. Otherwise only a banner with the count difference is
 * shown, and the list stays as it is until notifyCommentChange runs again. preCount links these
 * two paths.
 */
package com.didi.sdk.keyreport.userexp.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.keyreport.R
import com.didi.sdk.keyreport.tools.CommonUtil
import com.didi.sdk.keyreport.tools.DimenUtil
import com.didi.sdk.keyreport.tools.MainHandler
import com.didi.sdk.keyreport.ui.widge.LoadingView
import com.didi.sdk.keyreport.userexp.entry.ExpCommentEntry

class ExpCommentView : FrameLayout {

    companion object {
        // 1 min
        const val LOOP_FETCH_COMMENT_LIST_TIME: Long = 60 * 1000

        /**
         * Lives in the companion object, so one value is shared by every instance in the process.
         */
        var expCommentFirstFlag = true
    }

    interface OnItemGreatClickListener {
        /**
         * Registered through setOnItemGreatClickListener and handed to the adapter, which decides
         * when it fires and what the Boolean carries.
         */
        fun onGreatClick(item: Boolean, commentId: String)
    }

    private lateinit var expCommentEmpty: View
    private lateinit var loadingView: LoadingView

    private val expCommentLv: RecyclerView
    private lateinit var expCommentContainer: ViewGroup
    private val expCommentName: TextView
    private val expCommentNumber: TextView
    private val expOnlineNumber: TextView
    private val expOnlineIv: ImageView

    private val expCommentUpdate: TextView
    private val expCommentUpdateVP: ViewGroup

    /**
     * Latest entry received, which can be newer than what the list shows until notifyCommentChange
     * copies it to the adapter.
     */
    private var cacheCommentEntry: ExpCommentEntry? = null

    /**
     * commentNum of the last rendered entry; -1 means nothing is rendered yet or the last entry
     * was empty, which makes the next updateCommentList render directly.
     */
    private var preCount = -1

    private val commentAdapter: ExpCommentAdapter

    private lateinit var expCommentEmptyIv: ImageView
    private lateinit var expCommentEmptyTv: TextView


    private lateinit var expCommentNoData: TextView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext()).inflate(R.layout.report_exp_comment, this)
        // Inflated with a null root, so its root layout params are dropped; changeEmptyLayout
        // replaces them right after addView.
        expCommentEmpty = LayoutInflater.from(getContext()).inflate(R.layout.report_exp_comment_empty, null)
        // Added after the main layout, so the FrameLayout draws it on top.
        addView(expCommentEmpty)
        changeEmptyLayout()

        expCommentEmpty.visibility = GONE
        loadingView = LoadingView(getContext())
        // Added last so it sits topmost; addView gives it FrameLayout params, which
        // changeLoadingLayout casts to MarginLayoutParams, so that call must come after this one.
        addView(loadingView)

        changeLoadingLayout()

        expCommentLv = findViewById(R.id.exp_comment_lv)
        expCommentContainer = findViewById(R.id.report_exp_comment_container)
        expCommentName = findViewById(R.id.exp_comment_name)
        // OR-ing keeps the paint's existing flags and only adds fake bold.
        expCommentName.paint.flags = expCommentName.paint.flags or Paint.FAKE_BOLD_TEXT_FLAG
        expCommentNumber = findViewById(R.id.exp_comment_number)
        expOnlineNumber = findViewById(R.id.exp_comment_online_number)
        expOnlineIv = findViewById(R.id.exp_comment_online_iv)
        expCommentUpdate = findViewById(R.id.report_exp_container_comment_tv)
        expCommentUpdateVP = findViewById(R.id.report_exp_container_update_comment)

        // findViewById searches every child, including the separately inflated empty view.
        expCommentEmptyIv = findViewById(R.id.exp_comment_lv_empty_iv)
        expCommentEmptyTv = findViewById(R.id.exp_comment_lv_empty_tv)
        expCommentNoData = findViewById(R.id.exp_comment_bottom_no_data)

        commentAdapter = ExpCommentAdapter(getContext())
        expCommentLv.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        expCommentLv.adapter = commentAdapter
    }

    /**
     * Same setup as the one-argument constructor; attrs only reach the superclass, so an edit to
     * either body must be repeated in the other.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.report_exp_comment, this)
        expCommentEmpty = LayoutInflater.from(getContext()).inflate(R.layout.report_exp_comment_empty, null)
        addView(expCommentEmpty)
        changeEmptyLayout()

        expCommentEmpty.visibility = GONE
        loadingView = LoadingView(getContext())
        addView(loadingView)

        changeLoadingLayout()

        expCommentLv = findViewById(R.id.exp_comment_lv)
        expCommentContainer = findViewById(R.id.report_exp_comment_container)
        expCommentName = findViewById(R.id.exp_comment_name)
        expCommentName.paint.flags = expCommentName.paint.flags or Paint.FAKE_BOLD_TEXT_FLAG
        expCommentNumber = findViewById(R.id.exp_comment_number)
        expOnlineNumber = findViewById(R.id.exp_comment_online_number)
        expOnlineIv = findViewById(R.id.exp_comment_online_iv)
        expCommentUpdate = findViewById(R.id.report_exp_container_comment_tv)
        expCommentUpdateVP = findViewById(R.id.report_exp_container_update_comment)

        expCommentEmptyIv = findViewById(R.id.exp_comment_lv_empty_iv)
        expCommentEmptyTv = findViewById(R.id.exp_comment_lv_empty_tv)
        expCommentNoData = findViewById(R.id.exp_comment_bottom_no_data)

        commentAdapter = ExpCommentAdapter(getContext())
        expCommentLv.layoutManager = LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false)
        expCommentLv.adapter = commentAdapter
    }

    fun showLoading() {
        loadingView.visibility = VISIBLE
        loadingView.showLoading()
    }

    /**
     * Retry handling comes from the listener set with setRetryOnClickListener.
     */
    fun showLoadFailed() {
        loadingView.visibility = VISIBLE
        loadingView.showLoadFailed(1)
    }

    fun setRetryOnClickListener(onClickListener: OnClickListener) {
        loadingView.setRetry(onClickListener)
    }

    private fun changeEmptyLayout() {
        // Height is screen height minus 346 dp. For example, on a 2000 px screen where 346 dp
        // converts to 1038 px, the view is 962 px tall, with a 60 dp top margin.
        val layoutParam = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                CommonUtil.getScreenHeightWithoutCathe(getContext()) - DimenUtil.dip2px(getContext(), 346f).toInt())
        layoutParam.topMargin = DimenUtil.dip2px(getContext(), 60f).toInt()
        expCommentEmpty.layoutParams = layoutParam
    }

    private fun changeLoadingLayout() {
        val layoutParams = loadingView.layoutParams as ViewGroup.MarginLayoutParams
        // Offsets the overlay 132 dp from the top of this view.
        layoutParams.topMargin = DimenUtil.dip2px(getContext(), 132f).toInt()
        loadingView.layoutParams = layoutParams
    }

    fun notifyCommentChange() {
        // An entry counts as empty when it is null, its list is null or its list has no items.
        // This path only shows the empty view and does not hide the container, so rows rendered
        // earlier stay underneath.
        if (cacheCommentEntry == null || cacheCommentEntry!!.comments == null || cacheCommentEntry!!.comments!!.size == 0) {
            expCommentEmpty.visibility = VISIBLE
            preCount = -1
            return
        }
        // Non-empty path: reveals the header and list and fills both counts from the cached entry.
        expCommentNoData.visibility = VISIBLE
        expCommentEmpty.visibility = GONE
        expCommentContainer.visibility = VISIBLE
        expCommentName.visibility = VISIBLE
        expOnlineNumber.visibility = VISIBLE
        expCommentNumber.text = String.format(
                resources.getString(R.string.one_exp_comment_number),
                cacheCommentEntry!!.commentNum)
        expOnlineNumber.text = String.format(
                resources.getString(R.string.one_exp_online_number),
                cacheCommentEntry!!.onlineUserNum)

        commentAdapter.setCommentList(cacheCommentEntry!!.comments)
        // Hides the banner because the list now matches the cache.
        expCommentUpdate.visibility = GONE
        // Stores commentNum, not comments.size, as the baseline for the next difference in
        // updateCommentList.
        preCount = cacheCommentEntry!!.commentNum

    }

    /**
     * Recolors only the header, the banner background and the empty-state views; list rows and the
     * loading overlay are not touched here.
     */
    fun setDayNightMode(isNight: Boolean) {
        if (isNight) {
            expCommentName.setTextColor(Color.parseColor("#AEB6BE"))
            expCommentNumber.setTextColor(Color.parseColor("#6E747F"))
            expOnlineNumber.setTextColor(Color.parseColor("#6E747F"))
            expOnlineIv.setBackgroundResource(R.drawable.exp_comment_online_night)

            expCommentUpdateVP.setBackgroundColor(Color.parseColor("#07101A"))

            expCommentEmptyIv.setBackgroundResource(R.drawable.report_exp_comments_list_empty_night)
            expCommentEmptyTv.setTextColor(Color.parseColor("#585E68"))
        } else {
            expCommentName.setTextColor(Color.parseColor("#000000"))
            expCommentNumber.setTextColor(Color.parseColor("#666666"))
            expOnlineNumber.setTextColor(Color.parseColor("#666666"))
            expOnlineIv.setBackgroundResource(R.drawable.exp_comment_online)

            expCommentUpdateVP.setBackgroundColor(Color.parseColor("#F3F4F5"))

            expCommentEmptyIv.setBackgroundResource(R.drawable.report_exp_comments_list_empty_day)
            expCommentEmptyTv.setTextColor(Color.parseColor("#646466"))
        }
    }

    /**
     * Shows the banner with count formatted into the one_exp_comment_update string.
     */
    fun setCommentUpdateCount(count: Int) {
        expCommentUpdate.visibility = VISIBLE
        expCommentUpdate.text = String.format(
                resources.getString(R.string.one_exp_comment_update),
                count)
    }

    /**
     * Always stops the loading animation and replaces the cache. Example: with preCount 10 and a
     * new commentNum of 13, the banner shows 3. A new count of 8 or 10, or a null entry, shows
     * nothing, but a later notifyCommentChange renders the cached value.
     */
    fun updateCommentList(comment: ExpCommentEntry?) {
        loadingView.stopLoading()
        cacheCommentEntry = comment

        if (preCount == -1) {
            notifyCommentChange()
        } else {
            if (cacheCommentEntry != null && cacheCommentEntry!!.commentNum > preCount) {
                setCommentUpdateCount(cacheCommentEntry!!.commentNum - preCount)
            }
        }
    }

    /**
     * Toggles the banner directly, without changing the cache or preCount.
     */
    fun setCommentUpdateVisible(isShow: Boolean) {
        expCommentUpdate.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * Posts the runnable once, 60,000 ms later; repeated fetching only happens if this is called
     * again.
     */
    fun startLoopFetchData(runnable: Runnable) {
        MainHandler.postDelayed(runnable, LOOP_FETCH_COMMENT_LIST_TIME)
    }

    fun setOnCommentUpdateClickListener(onClickListener: OnClickListener) {
        expCommentUpdate.setOnClickListener(onClickListener)
    }

    /**
     * Forwards to the adapter, which owns the per-row click handling.
     */
    fun setOnItemGreatClickListener(onItemGreatClickListener: OnItemGreatClickListener) {
        commentAdapter.setOnItemGreatClickListener(onItemGreatClickListener)
    }
}
