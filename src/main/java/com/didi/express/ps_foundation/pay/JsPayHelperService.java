/*
 * Runs native payments through the Alipay, WeChat and QQ Wallet SDKs and reports each outcome
 * through an OnPayResultInterface. Alipay runs synchronously on a worker thread and delivers its
 * result on the UI thread. WeChat and QQ first register the callback with DIDIPay and then send a
 * request to the other app, so their outcome reaches the caller through that registration. DIDIPay
 * errors equal to ERROR_CODE_CANCEL (-2) become onCancel.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.model.CarPayParams;
import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.sdk.log.Logger;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import java.util.LinkedList;
import java.util.List;

/**
 *
 * 支付接口统一处理
 *
 */
class JsPayHelperService {
    public static final String TAG = "JsPayHelperService";

    public JsPayHelperService() {

    }

    /**
     * 阿里支付
     * 进行支付
     * @param act
     * @param orderStr
     * @param callback
     */
    public void payWithAlipay(final Activity act, final String orderStr, final OnPayResultInterface callback) {
        // PayTask.pay returns synchronously, so it runs on a new thread, and the outcome is posted
        // to the UI thread. There 9000 maps to onSuccess, 6001 to onCancel, and anything else to
        // onError with ERROR_CODE_FAIL and a localized message. A null callback makes the posted
        // task return silently.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(act);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderStr, true);
                final JSPayHelper.PayResult payResult = new JSPayHelper.PayResult(result);
                UiThreadHandler.post(new java.lang.Runnable() {
                    @Override
                    public void run() {
                        if(callback == null){
                            return;
                        }
                        else if(TextUtils.equals(payResult.resultStatus, "9000")){
                            callback.onSuccess();

                        }
                        else if(TextUtils.equals(payResult.resultStatus, "6001")){
                            callback.onCancel();

                        }
                        else {
                            callback.onError(JSPayHelper.ERROR_CODE_FAIL, act.getString(R.string.pay_result_fail));
                        }
                    }
                });
            }
        };

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 微信支付
     *
     * @param wxParams
     */
    public void sendWxPay(Context ctx, CarPayParams.WXParams wxParams, OnPayResultInterface callback) {
        PSLog.logTaggedMessage(TAG, " [sendPayByWx]");
        // Registration happens before any check, so it takes place even when this call ends in
        // onNotInstalled or onWxNotSupported.
        registerWXCallback(callback);

        IWXAPI api = WXAPIFactory.createWXAPI(ctx, AppUtils.getWechatAppId());
        api.registerApp(AppUtils.getWechatAppId());

        if (api.isWXAppInstalled()) {
            //判断版本是否支持支付
            if (api.getWXAppSupportAPI() < 570425345) {
                callback.onWxNotSupported();

            }else {
                PayReq req = new PayReq();
                req.appId = AppUtils.getWechatAppId();
                req.partnerId = wxParams.partnerId;
                req.prepayId = wxParams.prepayId;
                req.nonceStr = wxParams.nonceStr;
                // Becomes "Sign=" plus the given value, or "Sign=WXPay" when it is empty.
                req.packageValue = "Sign=" + (TextUtil.isEmpty(wxParams.packageValue) ?
                        "WXPay" : wxParams.packageValue);
                req.timeStamp = wxParams.timeStamp;

                // Signature inputs are the request fields plus appkey, under these lowercase
                // names; the LinkedList keeps insertion order for WxPayUtil.signParams, which
                // produces req.sign.
                List<NameValuePair> nameValuePairs = new LinkedList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("appid", AppUtils.getWechatAppId()));
                nameValuePairs.add(new BasicNameValuePair("appkey", wxParams.appKey));
                nameValuePairs.add(new BasicNameValuePair("noncestr", req.nonceStr));
                nameValuePairs.add(new BasicNameValuePair("package", req.packageValue));
                nameValuePairs.add(new BasicNameValuePair("partnerid", req.partnerId));
                nameValuePairs.add(new BasicNameValuePair("prepayid", req.prepayId));
                nameValuePairs.add(new BasicNameValuePair("timestamp", req.timeStamp));

                req.sign = WxPayUtil.signParams(nameValuePairs);

                api.sendReq(req);
            }

        }else{
            callback.onNotInstalled();

        }

    }

    /**
     * QQ钱包支付
     *
     * @param qqParams
     */
    public void sendQQPay(Context ctx, CarPayParams.QQParams qqParams, OnPayResultInterface callback) {
        // Registration comes before the null check, so a null qqParams still registers the
        // callback and then returns without calling it.
        registerQQCallback(callback);

        if (qqParams == null) {
            return;
        }

        if (!OpenApiFactory.getInstance(ctx, JSPayHelper.QQ_APP_ID).isMobileQQInstalled()) {
            callback.onNotInstalled();

        } else if (!OpenApiFactory.getInstance(ctx, JSPayHelper.QQ_APP_ID).isMobileQQSupportApi("pay")) {
            // A QQ that lacks the pay API is reported through onWxNotSupported, the same callback
            // used for WeChat.
            callback.onWxNotSupported();

        } else {
            String tokenId = qqParams.tokenId;
            String bargainorId = qqParams.bargainorId;
            String sig = qqParams.sign;
            String nonce = qqParams.nonce;

            final PayApi api = new PayApi();

            //appId
            if(!TextUtil.isEmpty(qqParams.appid)){
                api.appId = qqParams.appid;
            }
            else{
                api.appId = JSPayHelper.QQ_APP_ID;
            }
            //序列号
            api.serialNumber = "" + JSPayHelper.serialCounter++;
            //回调schema
            api.callbackScheme = JSPayHelper.QQ_CALLBACK_SCHEME;
            api.pubAcc = "";
            api.pubAccHint = "";
            //随机数
            api.nonce = nonce;
            //令牌
            api.tokenId = tokenId;
            //商户id
            api.bargainorId = bargainorId;
            //签名
            api.sig = sig;
            api.sigType = "HMAC-SHA1";
            //时间戳
            api.timeStamp = System.currentTimeMillis() / 1000;

            // If checkParams rejects the request, nothing is sent and this method does not call
            // the callback.
            if (api.checkParams()) {
                OpenApiFactory.getInstance(ctx, JSPayHelper.QQ_APP_ID).execApi(api);
            }
        }
    }

    //通过滴滴封装api注册QQ支付回调功能
    public final void registerQQCallback(final OnPayResultInterface callback) {
        DIDIPay.getInstance().registerQQPayCallback(AppUtils.getWechatAppId(),
                new DIDIPay.PayCallback() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFail(int errno, final String errmsg) {
                        if ((JSPayHelper.ERROR_CODE_CANCEL + "").equals(errno + "")) {
                            callback.onCancel();

                        } else {
                            callback.onError(errno, errmsg);
                        }
                    }
                });
    }

    //通过滴滴微信支付api注册微信支付回调功能
    public final void registerWXCallback(final OnPayResultInterface callback) {
        DIDIPay.getInstance().registerWXPayCallback(AppUtils.getWechatAppId(),
                new DIDIPay.PayCallback() {
                    @Override
                    public void onFail(int error_code, final String result) {
                        Logger.t("WalletWebPlugin").d("pay error:" + error_code + " errmsg:" + result);
                        if ((JSPayHelper.ERROR_CODE_CANCEL + "").equals(error_code + "")) {
                            callback.onCancel();

                        } else {
                            callback.onError(error_code, result);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
    }
}
