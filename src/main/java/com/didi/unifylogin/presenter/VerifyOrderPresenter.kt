/*
 * Proves ownership of the account by sending two order numbers with the messenger's cell, and then
 * signs in with the result. The orders go as a JSON array in the order they were given. The cell
 * is RSA-encrypted or sent in plain form, as the preferred config says. A non-zero errno shows the
 * server's error text on the order view and still counts as handled. errno 0 passes the response
 * to handToken.
 */
package com.didi.unifylogin.presenter;

import android.content.Context
import com.didi.unifylogin.api.LoginPreferredConfig
import com.didi.unifylogin.base.model.LoginModel
import com.didi.unifylogin.base.net.pojo.request.VerifyOrderParam
import com.didi.unifylogin.base.net.pojo.response.BaseLoginSuccessResponse
import com.didi.unifylogin.base.presenter.LoginBasePresenter
import com.didi.unifylogin.presenter.ability.IVerifyOrderPresenter
import com.didi.unifylogin.utils.RsaEncryptUtil
import com.didi.unifylogin.utils.simplifycode.LoginServiceCallback
import com.didi.unifylogin.view.ability.IVerifyOrderView
import com.google.gson.JsonArray

/** Proves the account by two of its recent order numbers, then signs in. */
class VerifyOrderPresenter(view: IVerifyOrderView, context: Context) :
    LoginBasePresenter<IVerifyOrderView>(view, context), IVerifyOrderPresenter {

    override fun submitOrder(orderOne: String, orderTwo: String) {
        view.showLoading(null)
        // The array keeps the argument order, so "A1" and "B2" become ["A1","B2"].
        val orders = JsonArray()
        orders.add(orderOne)
        orders.add(orderTwo)
        val param = VerifyOrderParam(context, sceneNum).setOrderList(orders)
        if (LoginPreferredConfig.isSensitiveInfoEncrypt()) {
            param.setCellEncrypted(RsaEncryptUtil.getRSAData(context, messenger.cell))
        } else {
            // A null cell is sent as an empty string.
            param.setCell(messenger.cell ?: "")
        }
        LoginModel.getNet(context).verifyOrder(param, object : LoginServiceCallback<BaseLoginSuccessResponse>(view) {
            override fun handleResponse(response: BaseLoginSuccessResponse): Boolean {
                if (response.errno != 0) {
                    // A null error text is shown as an empty string. Returning true marks the
                    // response as handled here, even though the login failed.
                    this@VerifyOrderPresenter.view.showOrderError(response.error ?: "")
                    return true
                }
                handToken(response)
                return true
            }
        })
    }
}
