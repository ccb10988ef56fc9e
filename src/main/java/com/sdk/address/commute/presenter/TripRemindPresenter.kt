/*
 * Drives a commute-reminder settings screen: it loads the saved commute settings into the view,
 * and turns each user edit (work time, home time, the two reminder switches, or closing both) into
 * a server request built from commuteParam. Every edit is sent through
 * commuteInfoModel.requestCommuteDetail, while the first load uses requestCommuteInfo. The view
 * changes only after a result with errno 0. Each callback first checks view.isEditMode() and
 * returns early when it is true, leaving the view untouched. Switch changes are refused with a
 * toast until at least minCommonAddressCount common addresses are cached for the user.
 */
package com.sdk.address.commute.presenter

import android.content.Context
import android.text.TextUtils
import com.didi.sdk.util.ToastHelper
import com.sdk.address.R
import com.sdk.address.address.model.CommuteInfoModel
import com.sdk.address.address.model.SelectAddressModel
import com.sdk.address.util.LogUtils
import com.sdk.address.util.NetUtil
import com.sdk.poibase.AddressParam
import com.sdk.poibase.model.IHttpListener
import com.sdk.poibase.model.common.RpcCommon
import com.sdk.poibase.model.commute.CommuteInfo
import com.sdk.poibase.model.commute.CommuteParam
import com.sdk.poibase.model.commute.CommuteResult
import java.io.IOException

/**
 * view receives every outcome, and addressParam supplies both the base commuteParam and the
 * global-request flag and uid used for the common-address lookup.
 */
class TripRemindPresenter(private val view: ITripRemindContract.IView, private val context: Context, private val addressParam: AddressParam<*, *>) : ITripRemindContract.IPresenter {

    /**
     * 查询上下班信息的入参
     */
    private val commuteParam: CommuteParam = CommuteParam.getCommuteParam(addressParam)

    /**
     * 常用地址至少需要的数量
     */
    private val minCommonAddressCount = 2

    /**
     * 上下班信息数据模型
     */
    private val commuteInfoModel: CommuteInfoModel = CommuteInfoModel(context)

    /**
     * Created by isCommonAddressIrregular on first use and reused by every later check; it stays
     * null until a switch change is attempted.
     */
    private var addressModel: SelectAddressModel? = null


    companion object {
        const val TAG = "TripRemindPresenter"
    }

    /**
     * Sends trafficNotificationSwitch as 1 for on and 0 for off. The view switch moves only after
     * the server accepts the change, and turning it off also shows a toast.
     */
    override fun updateAbnormalRemindSwitch(trafficNotificationSwitch: Boolean) {
        LogUtils.log(TAG, "updateAbnormalRemindSwitch() switch== $trafficNotificationSwitch")
        if (isCommonAddressIrregular()) {
            ToastHelper.showShortInfo(context, R.string.commute_text_set_common_addresses_first)
        } else {
            // Only the changed field is set on the clone() result and commuteParam itself is never
            // assigned, so the other fields go out as they were built from addressParam.
            val param = commuteParam.clone()
            param.trafficNotificationSwitch = if (trafficNotificationSwitch) {
                1
            } else {
                0
            }
            requestCommuteInfo(param) {
                view.updateAbnormalRemindSwitch(trafficNotificationSwitch)
                if (!trafficNotificationSwitch) {
                    ToastHelper.showShortInfo(context, R.string.commute_text_closed_abnormal_remind)
                }
            }
        }
    }

    /**
     * 判断上下班地址是否异常。
     * 默认地址异常
     */

    private fun isCommonAddressIrregular(): Boolean {
        // Decides from getCommonAddressCache for the current uid whether switch changes are
        // allowed.
        if (addressModel == null) {
            addressModel = SelectAddressModel(context, addressParam.isGlobalRequest)
        }
        var commonAddress: RpcCommon? = null
        addressModel?.let {
            commonAddress = it.getCommonAddressCache(addressParam.getUserInfoCallback?.getUid())
        }
        var size = 0
        commonAddress?.let {
            size = (it.commonAddresses?.size ?: 0)
        }
        LogUtils.log(TAG, "commonAddressIrregularity() size== $size")
        // A null cache or a null list counts as 0. A cache with one address gives 1 < 2, which is
        // irregular; two or more pass.
        return size < minCommonAddressCount
    }

    /**
     * 提交修改后的上下班设置
     */
    private fun requestCommuteInfo(param: CommuteParam, function: () -> Unit) {
        // Shows loading, sends param through requestCommuteDetail, and runs function only for a
        // result with errno 0 outside edit mode. Every other outcome ends in onFail.
        LogUtils.log(TAG, "getCommuteInfo()")
        // The loading view is shown before the request is sent, whatever the outcome turns out
        // to be.
        view.showLoadingView(true)
        // 提交上下班设置
        commuteInfoModel.requestCommuteDetail(param, object : IHttpListener<CommuteResult> {
            override fun onSuccess(commuteResult: CommuteResult?) {
                LogUtils.log(TAG, "onSuccess() commuteResult== $commuteResult")
                // A null result or a non-zero errno is routed to onFail(null), so both failure
                // kinds share one path that hides the loading view and shows the toast.
                if (commuteResult != null && commuteResult.errno == 0) {
                    // In edit mode a successful result is dropped: hideLoadingView and the
                    // caller's view update both stay unrun, so edits in progress are not
                    // overwritten.
                    if (view.isEditMode()) {
                        return
                    }
                    view.hideLoadingView()
                    function()
                } else {
                    onFail(null)
                }
            }

            override fun onFail(e: IOException?) {
                LogUtils.log(TAG, "onFail() Error: $e")
                // Failures are also ignored in edit mode, so no toast is shown and hideLoadingView
                // is not called.
                if (view.isEditMode()) {
                    return
                }
                view.hideLoadingView()
                // The toast text depends on how NetUtil classifies e. The server-error path passes
                // null here.
                if (NetUtil.isNetworkError(e)) {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_error_net)
                } else {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_error_message)
                }
            }
        })
    }

    /**
     * Same flow as updateAbnormalRemindSwitch but for hailingNotificationSwitch: true sends 1,
     * false sends 0, and turning it off shows its own toast.
     */
    override fun updateDailyTaxiSwitch(hailingNotificationSwitch: Boolean) {
        LogUtils.log(TAG, "updateDailyTaxiSwitch() switch== $hailingNotificationSwitch")
        if (isCommonAddressIrregular()) {
            ToastHelper.showShortInfo(context, R.string.commute_text_set_common_addresses_first)
        } else {
            val param = commuteParam.clone()
            param.hailingNotificationSwitch = if (hailingNotificationSwitch) {
                1
            } else {
                0
            }
            requestCommuteInfo(param) {
                view.updateDailyTaxiSwitch(hailingNotificationSwitch)
                if (!hailingNotificationSwitch) {
                    ToastHelper.showShortInfo(context, R.string.commute_text_closed_daily_taxi_remind)
                }
            }
        }
    }

    /**
     * Returns without a request when the new time is null, empty, or the same string as oldTime,
     * so an unchanged value costs no round trip. Unlike the switches, no common-address check is
     * made.
     */
    override fun updateHomeTime(oldTime: String, toHomeTime: String?) {
        LogUtils.log(TAG, "updateHomeTime() oldTime== $oldTime  newTime== $toHomeTime")
        if (toHomeTime.isNullOrEmpty()) {
            return
        }
        if (TextUtils.equals(oldTime, toHomeTime)) {
            return
        }

        val param = commuteParam.clone()
        param.toHomeTime = toHomeTime
        requestCommuteInfo(param) {
            view.updateHomeTime(toHomeTime)
        }
    }

    /**
     * Fetches the saved settings with commuteParam as built and pushes them into the view. It ends
     * in showContainer(true) on success or showContainer(false) on failure, and no loading view is
     * used.
     */
    override fun loadRemindSettings() {
        LogUtils.log(TAG, "getCommuteInfo()")
        // 查询上下班信息详情
        commuteInfoModel.requestCommuteInfo(commuteParam, object : IHttpListener<CommuteResult> {
            override fun onSuccess(commuteResult: CommuteResult?) {
                LogUtils.log(TAG, "onSuccess() commuteResult== $commuteResult")
                val commuteInfo: CommuteInfo? = commuteResult?.commuteInfo
                // A missing result or missing commuteInfo goes to onFail(null), as does a non-zero
                // errno further down.
                if (commuteResult == null || commuteInfo == null) {
                    onFail(null)
                } else {
                    if (commuteResult.errno == 0) {
                        if (view.isEditMode()) {
                            return
                        }
                        commuteInfo.apply {
                            // 设置上班时间
                            if (!TextUtils.isEmpty(commuteInfo.toWorkTime)) {
                                view.updateWorkTime(commuteInfo.toWorkTime)
                            }
                            // 设置下班时间
                            if (!TextUtils.isEmpty(commuteInfo.toHomeTime)) {
                                view.updateHomeTime(commuteInfo.toHomeTime)
                            }
                            // 是否展示上下班开关
                            view.updateRemindVisible(commuteInfo.showCommuteSwitch)
                            // 设置开关状态
                            if (commuteInfo.showCommuteSwitch) {
                                // Switch states and summaries are set only when showCommuteSwitch
                                // is true. A server value of 1 means on, and any other value means
                                // off.
                                view.updateAbnormalRemindSwitch(commuteInfo.trafficNotificationSwitch == 1)

                                // 设置异常提醒的文案
                                if (!commuteInfo.trafficNotificationText.isNullOrEmpty()) {
                                    view.updateAbnormalRemindSummary(commuteInfo.trafficNotificationText)
                                }

                                // 设置每天打车提醒的开关状态
                                view.updateDailyTaxiSwitch(commuteInfo.hailingNotificationSwitch == 1)

                                // 设置每天打车提醒的文案
                                if (!commuteInfo.hailingNotificationText.isNullOrEmpty()) {
                                    view.updateDailyTaxiSummary(commuteInfo.hailingNotificationText)
                                }
                            }
                        }
                        // 加载成功
                        view.showContainer(true)
                    } else {
                        onFail(null)
                    }
                }
            }

            override fun onFail(e: IOException?) {
                LogUtils.log(TAG, "onFail() Error: $e")
                if (view.isEditMode()) {
                    return
                }
                // Hiding the container is the only failure signal here, with no toast, unlike the
                // update methods.
                view.showContainer(false)
            }
        })
    }

    /**
     * Mirrors updateHomeTime for toWorkTime: it skips null, empty or unchanged values, then sends
     * only toWorkTime and updates the view on success.
     */
    override fun updateWorkTime(oldTime: String, toWorkTime: String?) {
        LogUtils.log(TAG, "updateWorkTime() oldTime== $oldTime  newTime== $toWorkTime")
        if (toWorkTime.isNullOrEmpty()) {
            return
        }
        if (TextUtils.equals(oldTime, toWorkTime)) {
            return
        }

        val param = commuteParam.clone()
        param.toWorkTime = toWorkTime
        requestCommuteInfo(param) {
            view.updateWorkTime(toWorkTime)
        }
    }

    /**
     * When both switches are already off, onComplete(false) is called at once with no request.
     * Otherwise one requestCommuteDetail call sets both fields to 0, and onComplete reports
     * whether anything changed.
     */
    override fun closeCommuteRemind(abnormalRemindSwitch: Boolean, dailyTaxiSwitch: Boolean, onComplete: (hasChanged: Boolean) -> Unit) {
        LogUtils.log(TAG, "closeCommuteRemind() abnormalRemindSwitch== $abnormalRemindSwitch  dailyTaxiSwitch== $dailyTaxiSwitch")
        if (!abnormalRemindSwitch && !dailyTaxiSwitch) {
            onComplete(false)
        } else {
            val param = commuteParam.clone()
            param.trafficNotificationSwitch = 0
            param.hailingNotificationSwitch = 0
            // 关闭所有提醒
            commuteInfoModel.requestCommuteDetail(param, object : IHttpListener<CommuteResult> {
                override fun onSuccess(commuteResult: CommuteResult?) {
                    LogUtils.log(TAG, "onSuccess() commuteResult== $commuteResult")
                    if (commuteResult != null && commuteResult.errno == 0) {
                        // In edit mode neither the view nor onComplete is touched, so the caller
                        // receives no callback for this request.
                        if (view.isEditMode()) {
                            return
                        }
                        view.updateAbnormalRemindSwitch(false)
                        view.updateDailyTaxiSwitch(false)
                        onComplete(true)
                    } else {
                        onFail(null)
                    }
                }

                override fun onFail(e: IOException?) {
                    LogUtils.log(TAG, "onFail() Error: $e")
                    if (view.isEditMode()) {
                        return
                    }
                    // Failure reports false, the same value as the nothing-to-close case. This
                    // path has no toast and no loading view.
                    onComplete(false)
                }
            })
        }
    }
}
