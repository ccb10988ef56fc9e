/*
 * Dispatches a ButtonV4 tap from the passenger safety dialog. handleClickAction can first report
 * the button's value to the server. btnReport signs the token, order id, result, status, caller
 * and key, sends them through reportDrinkStatus and only logs the outcome. Next, clickAction is
 * compared with "passenger_report", which returns early, and with http/https URLs and fixed action
 * strings. Each of those checks is an independent if that calls the matching dialog listener only
 * when that listener is non-null.
 */
package com.didi.sdk.safetyguard.util

import android.text.TextUtils
import android.view.View
import android.webkit.URLUtil
import com.didi.sdk.safetyguard.api.SceneRichEventListener
import com.didi.sdk.safetyguard.business.SafetyGuardCore
import com.didi.sdk.safetyguard.net.passenger.NzPsgServerApi
import com.didi.sdk.safetyguard.ui.v2.psg.dashboard.NzPsgMainDialog
import com.didi.sdk.safetyguard.v4.model.ButtonV4
import com.didichuxing.foundation.rpc.RpcService
import com.didi.sdk.safetyguard.net.passenger.respone.ReportResponse
import java.io.IOException

// 处理按钮点击动作
object ClickActionUtil {

    const val TAG = "ClickActionUtil"

    private fun btnReport(
        view: View?,
        value: Int,
        reportKey: String?,
        dialog: NzPsgMainDialog
    ) {
        // A report needs both the scene parameters callback and a non-null view. Without either,
        // nothing is sent.
        val cb = dialog.mSceneParametersCallback ?: return
        if (view == null) return
        val oid = cb.orderId ?: ""
        val orderStatus = cb.orderStatus.value()

        val token = SafetyGuardCore.getInstance().token

        // The signed map holds the same values passed to reportDrinkStatus. A null order id
        // becomes "" in both places, but a null reportKey is "" only in the map.
        val reportContain = hashMapOf<String, String>().apply {
            this["token"] = token
            this["oid"] = oid
            this["report_result"] = value.toString()
            this["order_status"] = orderStatus.toString()
            this["caller"] = "safetyGuard"
            this["report_key"] = reportKey?: ""
        }
        val sign: String = SgUtil.getSign(reportContain)

        (SafetyGuardCore.getInstance().reportServerApiV2 as? NzPsgServerApi)?.reportDrinkStatus(
            token, oid,
            sign, value, orderStatus, "safetyGuard",reportKey,
            object : RpcService.Callback<ReportResponse> {
                override fun onSuccess(response: ReportResponse) {
                    SgLog.d(
                        TAG,
                        "handlePsgReport  onSuccess: errorno:" + response.errno + ", errmsg:" + response.errmsg
                    )
                }

                override fun onFailure(e: IOException) {
                    SgLog.e(TAG, "handlePsgReport onFailure: exception:$e")
                }
            }
        )
    }

    /**
     * 处理ButtonV4的所有点击动作
     */
    fun handleClickAction(view: View?, buttonV4: ButtonV4, dialog: NzPsgMainDialog?) {
        // Convenience overload that always asks for the server report.
        handleClickAction(view, buttonV4, dialog, true)
    }

    fun handleClickAction(
        view: View?,
        buttonV4: ButtonV4,
        dialog: NzPsgMainDialog?,
        isNeedOmegaRecord: Boolean
    ) {
        // Every branch below also needs a non-null dialog, so a null dialog makes the whole call a
        // no-op.
        if (isNeedOmegaRecord && dialog != null) {
            btnReport(view, buttonV4.buttonValue, buttonV4.reportKey, dialog)
        }
        // This is the only branch that returns early. The report dialog is shown over the current
        // dialog, which is left open.
        if ("passenger_report" == buttonV4.clickAction) {
            view?.let { dialog?.showReportDialog(it.context) }
            return
        }
        // 打开web页面
        if (URLUtil.isHttpUrl(buttonV4.clickAction) || URLUtil.isHttpsUrl(buttonV4.clickAction)) {
            // Hands the URL to the safety event listener with an empty first argument and 0 as the
            // last. The dialog is not dismissed here.
            if (dialog?.mSafetyEventListener != null && !TextUtils.isEmpty(buttonV4.clickAction)) {
                dialog.mSafetyEventListener?.onOpenWebView("", buttonV4.clickAction, 0)
            }
        }
        // 紧急求助
        if ("alarm" == buttonV4.clickAction && dialog?.mSafetyEventListener != null && dialog.mSceneParametersCallback != null) {
            // Besides notifying the listener, the emergency action logs a click event carrying the
            // button text and scene parameters.
            dialog.mSafetyEventListener?.onEmergencyClickEvent(dialog.mSceneParametersCallback?.orderId)
            OmegaUtil.safe_security_center4_home_110_ck(
                buttonV4.text,
                dialog.mSceneParametersCallback
            )
        }
        // 行程分享
        if ("trip_share" == buttonV4.clickAction && dialog?.mSceneEventListener != null && dialog.mSceneParametersCallback != null) {
            // The trip share action likewise notifies the listener with the order id and then logs
            // its own click event.
            dialog.mSceneEventListener?.onRouteShareClickEvent(dialog.mSceneParametersCallback?.orderId)
            OmegaUtil.safe_security_center4_home_tripshare_ck(
                buttonV4.text,
                dialog.mSceneParametersCallback
            )
        }
        // 联系客服
        if ("contact_customer" == buttonV4.clickAction && dialog?.mSceneEventListener != null && dialog.mSceneEventListener is SceneRichEventListener) {
            (dialog.mSceneEventListener as SceneRichEventListener).onSafetyServiceClickEvent()
        }
        // 添加亲友
        if ("add_contact" == buttonV4.clickAction && dialog?.mSafetyEventListener != null) {
            // The contact-service and add-order-contact actions fire only when the scene listener
            // is a SceneRichEventListener; a plain listener ignores them. Adding a contact needs
            // only the safety listener.
            dialog.mSafetyEventListener?.onContactClickEvent()
        }
        // 添加订单联系人
        if ("add_order_contact" == buttonV4.clickAction && dialog?.mSceneEventListener != null && dialog.mSceneEventListener is SceneRichEventListener) {
            (dialog.mSceneEventListener as SceneRichEventListener).onAddOrderContact()
        }
        // 关闭弹窗
        if ("normal" == buttonV4.clickAction && dialog != null) {
            // "normal" is the only action that closes the dialog.
            dialog.dismissWithAnimation()
        }
    }
}
