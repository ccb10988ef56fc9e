/*
 * Payment entry points that a pluggable component supplies: starting a one-pay flow and parsing
 * its Activity result, wallet and JS-bridge payments answered through CallbackFunction, and native
 * Alipay, WeChat and QQ payments reported through OnPayResultInterface. JSPayHelper obtains an
 * implementation through ComponentLoadUtil.loadFirst.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.webview.model.CarPayParams;
import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONObject;
import org.json.JSONStringer;

public interface IPayProxy {
    //onepay
    void startPayment(Activity activity, String token, String order, String extra, String lng, String lat, boolean backEnable, boolean callback, boolean finish, int requestCode);
    /**
     * Counterpart to startPayment: converts the Intent received for requestCode into a
     * JSONStringer.
     */
    JSONStringer parseOnePayResult(int requestCode, Intent data);

    //wallet js pay
    void startDidiPay(FragmentActivity activity, JSONObject params, CallbackFunction callback);

    void payWithAlipay(Activity act, String orderStr, OnPayResultInterface callback);

    void payWithWechat(Context context, CarPayParams.WXParams wxParams, OnPayResultInterface callback);

    void payWithQQ(Context context, CarPayParams.QQParams qqParams, OnPayResultInterface callback);

    void payWithWallet(Context ctx, JSONObject result, CallbackFunction callback);

    void payWithAlipayJs(Activity act, JSONObject params, CallbackFunction callback);

    void payWithWechatJs(Activity act, JSONObject params, CallbackFunction callback);

}
