/*
 * Routes each payment request from JS bridge callers to one of five service objects: WeChat,
 * Alipay, Onepay, a verification dialog and a JS pay helper. The ServiceProvider annotation
 * registers it as the IPayProxy implementation. Every method is a one-line delegation with no
 * logic of its own. Results go back to the caller through a CallbackFunction or an
 * OnPayResultInterface, or, for Onepay parsing, as a returned JSONStringer.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.didi.express.ps_foundation.webview.model.CarPayParams;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 各支付方式调用代理入口
 */
@ServiceProvider(IPayProxy.class)
public class PayProxy implements IPayProxy {

    /**
     * Each service is created once with the proxy and reused by every call routed to it.
     */
    public WechatPayService wechatService = new WechatPayService();
    public AlipayService alipayService = new AlipayService();
    public OnepayService onepayService = new OnepayService();
    public VerifyService verifyService = new VerifyService();
    public JsPayHelperService jsPayHelperService = new JsPayHelperService();

    /**
     * Onepay支付
     */
    @Override
    public void startPayment(Activity activity, String uid, String billToken,
                             String callback, String timestamp, String token, boolean real,
                             boolean fromOnePassLogin, boolean platl, int payMode) {
        // Passes every argument to onepayService.pay2 unchanged and in the same order.
        onepayService.pay2(activity, uid, billToken, callback, timestamp, token, real,
                fromOnePassLogin, platl, payMode);
    }

    /**
     * 显示验证弹窗
     *
     * @param activity     上下文
     * @param jsonObject   json格式的参数
     * @param callBackFunc 回调方法
     */
    @Override
    public void startDidiPay(FragmentActivity activity, JSONObject jsonObject, CallbackFunction callBackFunc) {
        // The verification outcome reaches callBackFunc as a JSONObject whose ret is 1 on success
        // and 0 otherwise.
        verifyService.showVerifyDialog(activity, jsonObject, callBackFunc);
    }

    /**
     * Alipay payment from a raw payData string goes through jsPayHelperService; this proxy uses
     * alipayService only for the two JSON-parameter routes below.
     */
    @Override
    public void payWithAlipay(Activity activity, String payData, OnPayResultInterface onPayResultInterface) {
        jsPayHelperService.payWithAlipay(activity, payData, onPayResultInterface);
    }

    /**
     * 微信支付 Json参数
     */
    @Override
    public void payWithWallet(Context context, JSONObject jsonObject, CallbackFunction callBackFunc) {
        // Despite the wallet name, this takes the WeChat path: WechatPayService maps the JSON to
        // WXParams, sends the request and answers through callBackFunc.
        wechatService.payByWechatJson(context, jsonObject, callBackFunc);
    }

    /**
     * 解析 onepay 结果
     */
    @Override
    public JSONStringer parseOnePayResult(int resultCode, Intent data) {
        // Hands the result code and Intent to onepayService.parseResult and returns its
        // JSONStringer as is.
        return onepayService.parseResult(resultCode, data);
    }

    /**
     * 微信支付
     */
    @Override
    public void payWithWechat(Context context, CarPayParams.WXParams wxParams, OnPayResultInterface onPayResultInterface) {
        // Unlike payWithWallet, this takes already-built WXParams and reports through
        // OnPayResultInterface via jsPayHelperService.
        jsPayHelperService.sendWxPay(context, wxParams, onPayResultInterface);
    }

    /**
     * 支付宝支付
     */
    @Override
    public void payWithAlipayJs(Activity activity, JSONObject jsonObject, CallbackFunction callBackFunc) {
        alipayService.payOrder(activity, jsonObject, callBackFunc);
    }

    /**
     * 支付宝授权
     */
    @Override
    public void payWithWechatJs(Activity activity, JSONObject jsonObject, CallbackFunction callBackFunc) {
        // Starts Alipay authorization through alipayService.authAlipay, not a WeChat payment,
        // whatever the method name suggests.
        alipayService.authAlipay(activity, jsonObject, callBackFunc);
    }

    /**
     * QQ 支付
     */
    @Override
    public void payWithQQ(Context context, CarPayParams.QQParams qqParams, OnPayResultInterface onPayResultInterface) {
        // QQ payment also goes through jsPayHelperService with prebuilt QQParams.
        jsPayHelperService.sendQQPay(context, qqParams, onPayResultInterface);
    }
}
