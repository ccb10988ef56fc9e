/*
 * Shows the commute reminder section, which holds the work time, the home time, and two switches
 * for abnormal reminders and daily taxi. bindCommuteItem inflates the layout, looks up the four
 * item views, creates a TripRemindPresenter and routes taps and switch changes to the presenter's
 * update methods. The presenter answers through the IView methods here, which set texts,
 * summaries, switch states and visibility, and show or hide the host's loading view.
 * bindCommuteItem must run first, because until then the views and the presenter are null and
 * every call on them is skipped.
 */
package com.sdk.address.commute.container

import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.sdk.address.R
import com.sdk.address.commute.ICommuteItemContract
import com.sdk.address.commute.dialog.CommonExplainDialog
import com.sdk.address.commute.dialog.TimePickerDialog
import com.sdk.address.commute.presenter.ITripRemindContract
import com.sdk.address.commute.presenter.TripRemindPresenter
import com.sdk.address.commute.view.CommuteQuickItemView
import com.sdk.address.util.LogUtils
import com.sdk.address.util.TimeUtil
import com.sdk.poibase.AddressParam

/**
 * Description: 通勤提醒
 */
class TripRemindContainer(hostActivity: ICommuteItemContract.ICommuteActivity) : BaseCommuteContainer(hostActivity),
    ITripRemindContract.IView {


    /**
     * These view fields stay null until bindCommuteItem finds them in the inflated layout.
     */
    private var workTimeView: CommuteQuickItemView? = null
    private var homeTimeView: CommuteQuickItemView? = null
    private var abnormalRemindView: CommuteQuickItemView? = null
    private var dailyTaxiView: CommuteQuickItemView? = null

    /**
     * This field is set once in bindCommuteItem, and the presenter gets this container as its
     * view.
     */
    private var presenter: ITripRemindContract.IPresenter? = null

    override fun bindCommuteItem(
            inflate: LayoutInflater,
            parent: LinearLayout,
            addressParam: AddressParam<*, *>
    ) {
        // The base class binds first, which should make the shared state it keeps, such as
        // hostActivity, ready before any listener below can use it.
        super.bindCommuteItem(inflate, parent, addressParam)

        // With a non-null root and no attach flag, LayoutInflater attaches the layout to parent
        // and returns parent, so the lookups below search the whole parent.
        val itemView = inflate.inflate(R.layout.commute_container_trip_remind, parent)
        workTimeView = itemView.findViewById(R.id.trip_remind_work_time_view)
        homeTimeView = itemView.findViewById(R.id.trip_remind_home_time_view)
        abnormalRemindView = itemView.findViewById(R.id.trip_remind_abnormal_remind_view)
        dailyTaxiView = itemView.findViewById(R.id.trip_remind_daily_taxi_view)

        val context = parent.context
        presenter = TripRemindPresenter(this, context, addressParam)

        workTimeView?.setOnClickContentListener(object : CommuteQuickItemView.IClickContentListener {
            override fun onContentClick(content: String) {
                // The current text seeds the picker and is also passed to the presenter as the old
                // value, next to the newly formatted time.
                showSelectTimeDialog(content, WORK_DEFAULT_HOUR, R.string.commute_text_select_work_time) { timeStr ->
                    presenter?.updateWorkTime(content, timeStr)
                }
            }
        })
        homeTimeView?.setOnClickContentListener(object : CommuteQuickItemView.IClickContentListener {
            override fun onContentClick(content: String) {
                showSelectTimeDialog(content, HOME_DEFAULT_HOUR, R.string.commute_text_select_home_time) { timeStr ->
                    presenter?.updateHomeTime(content, timeStr)
                }
            }
        })
        abnormalRemindView?.setOnClickSwitchListener(object : CommuteQuickItemView.IClickSwitchListener {
            override fun onSwitchChanged(switch: Boolean) {
                presenter?.updateAbnormalRemindSwitch(switch)
            }
        })
        // The info icon on the abnormal reminder row only opens a dialog that explains the
        // feature, and no setting changes.
        abnormalRemindView?.setOnClickExplainIconListener {
            showAbnormalRemindExplain()
        }
        dailyTaxiView?.setOnClickSwitchListener(object : CommuteQuickItemView.IClickSwitchListener {
            override fun onSwitchChanged(switch: Boolean) {
                presenter?.updateDailyTaxiSwitch(switch)
            }
        })
    }

    override fun isCommuteItemShown(): Boolean {
        // Asking whether the item is shown also starts loading the settings, and the answer is
        // true even before the result arrives. The presenter later reports whether to show the
        // item through showContainer.
        presenter?.loadRemindSettings()
        return true
    }

    override fun showLoadingView(cancelable: Boolean) {
        LogUtils.log(TAG, "showLoadingView() cancelable== " + cancelable)
        hostActivity.showLoadingView(cancelable)
    }

    override fun updateAbnormalRemindSwitch(switch: Boolean) {
        LogUtils.log(TAG, "updateAbnormalRemindSwitch() switch== " + switch)
        abnormalRemindView?.setSwitchStatus(switch)
    }

    override fun hideLoadingView() {
        LogUtils.log(TAG, "hideLoadingView()")
        hostActivity.dismissLoadingView()
    }

    override fun showContainer(isTripRemindAlive: Boolean) {
        // The host gets this container, so it can tell which item finished its first load.
        hostActivity.onInitLoadResult(this, isTripRemindAlive)
    }

    override fun updateDailyTaxiSwitch(switch: Boolean) {
        LogUtils.log(TAG, "updateDailyTaxiSwitch() switch== " + switch)
        dailyTaxiView?.setSwitchStatus(switch)
    }

    override fun updateHomeTime(time: CharSequence) {
        LogUtils.log(TAG, "updateHomeTime() time== " + time)
        homeTimeView?.setContentStr(time)
    }

    override fun updateWorkTime(time: CharSequence) {
        LogUtils.log(TAG, "updateWorkTime() time== " + time)
        workTimeView?.setContentStr(time)
    }

    fun closeCommuteRemind(onComplete: (Boolean) -> Unit) {
        LogUtils.log(TAG, "closeCommuteRemind()")
        // When presenter is null, closeCommuteRemind is skipped and onComplete is never called,
        // so callers must not wait on it in that case.
        presenter?.apply {
            // The switches' current states are read from the views, and a missing view counts as
            // off.
            val abnormalRemindEnabled = abnormalRemindView?.getSwitchStatus() ?: false
            val dailyTaxiEnabled = dailyTaxiView?.getSwitchStatus() ?: false
            closeCommuteRemind(abnormalRemindEnabled, dailyTaxiEnabled, onComplete)
        }
    }

    override fun updateDailyTaxiSummary(summary: CharSequence) {
        LogUtils.log(TAG, "updateDailyTaxiSummary() summary== " + summary)
        dailyTaxiView?.setSummaryStr(summary)
    }

    override fun updateAbnormalRemindSummary(summary: CharSequence) {
        LogUtils.log(TAG, "updateAbnormalRemindSummary() summary== " + summary)
        abnormalRemindView?.setSummaryStr(summary)
    }

    override fun updateRemindVisible(visible: Boolean) {
        LogUtils.log(TAG, "updateRemindVisible() visible== " + visible)
        // GONE removes both rows from the layout instead of leaving empty space, and the two
        // always share one visibility.
        val visibility = if (visible) View.VISIBLE else View.GONE
        abnormalRemindView?.visibility = visibility
        dailyTaxiView?.visibility = visibility
    }

    private fun showSelectTimeDialog(
            timeStr: String,
            defaultHour: Int, @StringRes dialogTitleRes: Int,
            onTimeStrSelected: (String) -> Unit
    ) {
        // If parsing does not give exactly two parts (hour and minute), the picker falls back to
        // the default hour at minute 0. For example, an unparsable work time opens at 8:00, and an
        // unparsable home time at 18:00.
        val timeArray = TimeUtil.parseTime(timeStr)
        val hourOfDay: Int
        val minute: Int
        if (timeArray?.size == 2) {
            hourOfDay = timeArray[0]
            minute = timeArray[1]
        } else {
            hourOfDay = defaultHour
            minute = 0
        }
        LogUtils.log(
                TAG, "showSelectWorkTimeDialog() timeStr== " + timeStr + "  hourOfDay== "
                + hourOfDay + "  minute== " + minute
        )
        TimePickerDialog.Builder()
                .setTitleRes(dialogTitleRes)
                .setInitTime(hourOfDay, minute)
                .setListener(object : TimePickerDialog.ITimeSelectedListener {
                    override fun onTimeSelected(dialog: DialogFragment, hourOfDay: Int, minute: Int) {
                        LogUtils.log(
                                TAG,
                                "onTimeSelected() 上班时间: hourOfDay== " + hourOfDay + " minute== " + minute
                        )
                        // If formatting gives null, an empty string goes to the callback, so the
                        // presenter still gets a call.
                        onTimeStrSelected(TimeUtil.formatTime(hourOfDay, minute) ?: "")
                    }
                })
                .build()
                .show(hostActivity.supportFragmentManager, TAG_SELECT_COMMUTE_TIME)
    }

    private fun showAbnormalRemindExplain() {
        CommonExplainDialog.Builder()
                .setTitle(R.string.commute_text_abnormal_remind_explain)
                .setSummary(R.string.commute_text_abnormal_remind_detail_explain)
                .build()
                .show(hostActivity.supportFragmentManager, TAG_ABNORMAL_REMIND_EXPLAIN)
    }

    /**
     * Dialog tags and default picker hours shared by both time rows.
     */
    companion object {
        const val TAG = "TripRemindContainer"
        const val TAG_SELECT_COMMUTE_TIME = "tag_select_commute_time"
        const val TAG_ABNORMAL_REMIND_EXPLAIN = "tag_abnormal_remind_explain"

        /**
         * The hours are in 24-hour form: 8 for going to work and 18 for going home, used only when
         * the current text cannot be parsed.
         */
        const val WORK_DEFAULT_HOUR = 8
        const val HOME_DEFAULT_HOUR = 18
    }

}
