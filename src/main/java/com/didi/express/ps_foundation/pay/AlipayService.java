/*
 * Bridges web-page requests to the Alipay SDK for authorization and payment, and reports each
 * outcome to a JS-bridge callback as JSON. authAlipay and payOrder read their inputs from a
 * JSONObject and run the blocking SDK call on a new thread. The result comes back through a
 * Handler message for authorization and through UiThreadHandler for payment. Payment results pass
 * through JSPayHelper.PayResult parsing, onPayResult and buildResponse, which adds an
 * errno/errmsg/result envelope; authorization replies from buildAuthJson get no envelope. The
 * instance holds no per-request state beyond its logger.
 */
package com.didi.express.ps_foundation.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.AuthTask;
import com.alipay.sdk.app.PayTask;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.model.AuthResult;
import com.didi.express.ps_foundation.webview.tool.WebViewUtils;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.UiThreadHandler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 支付宝支付
 *
 */
class AlipayService {

    /**
     * Message.what value that the auth worker thread sends and the handler in authAlipay matches;
     * both sides must use this same constant.
     */
    public static final int AUTH_MESSAGE_WHAT = 2;

    public Logger logger = LoggerFactory.getLogger(AlipayService.class);

    /**
     * Combines the SDK's raw auth return with the code chosen in authAlipay (0, 2 or 1). If either
     * put throws, an empty object is returned rather than a partial one.
     */
    public final JSONObject buildAuthJson(AuthResult cancelAuth, int authResult) {
        JSONObject detailJson = new JSONObject();
        try {
            detailJson.put("auth_back", cancelAuth.getAuthBack());
            detailJson.put("auth_result", authResult);

        } catch (JSONException e) {
            logger.error("JSONException", e);
            detailJson = new JSONObject();
        }
        return detailJson;
    }

    /**
     * Maps the SDK status onto pay_result: "9000" gives 0, "6001" gives 2, and anything else, a
     * null status included, gives 1. A null result still sends errno 0 with an empty result
     * object. errno stays 0 whatever the outcome, so callers must read pay_result. If a put
     * throws, the callback is never invoked.
     */
    public final void onPayResult(JSPayHelper.PayResult result, CallbackFunction callback) {
        JSONObject payJson = new JSONObject();
        try {
            if (result != null) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("result",result.result);
                resultJson.put("resultStatus",result.resultStatus);
                resultJson.put("memo",result.memo);

                payJson.put("pay_back",resultJson);

                if (TextUtils.equals(result.resultStatus, "9000")) {
                    payJson.put("pay_result", 0);

                } else if(TextUtils.equals(result.resultStatus,"6001")) {
                    payJson.put("pay_result", 2);

                } else {
                    payJson.put("pay_result", 1);

                }

            }

            JSONObject response = buildResponse(0,payJson);
            if(callback != null){
                callback.onCallBack(response);
            }

        } catch (JSONException e) {
            logger.error("onPayResponse err:" + e.getMessage());
        }
    }

    public AlipayService() {

    }

    /**
     * 支付宝授权
     *
     * @param act
     * @param params
     * @param callback
     */
    public void authAlipay(final Activity act, final JSONObject params, final CallbackFunction callback) {
        // The no-argument Handler binds to the Looper of the thread calling authAlipay, so
        // handleMessage, and with it the callback, runs on that thread rather than on the worker
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AUTH_MESSAGE_WHAT:
                        // 获取支付宝SDK返回的查询信息
                        @SuppressWarnings("unchecked")
                        AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);

                        // 提取认证结果
                        String resultStatus = authResult.getResultStatus();
                        JSONObject response = null;
                        // 判断resultStatus 为“9000”且result_code为“200”则认证成功
                        if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                            response = buildAuthResponse(AlipayService.this,authResult, 0);

                        }
                        //6001用户取消
                        else if(TextUtils.equals(resultStatus,"6001")){
                            response = buildAuthResponse(AlipayService.this,authResult, 2);

                        }
                        else {
                            response = buildAuthResponse(AlipayService.this,authResult, 1);

                        }
                        if(callback != null){
                            callback.onCallBack(response);
                        }

                        break;
                    default:
                        // There is nothing to do
                        break;
                }
            }
        };

        // With no network, only a toast is shown and the method returns without invoking the
        // callback.
        if (!NetUtil.isAvailable(act)) {
            Toast.makeText(act, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }

        String type = null;
        String authInfo = null;
        try {
            // A missing "type" or "params" key throws; callback then gets auth_result 1.
            type = params.getString("type");
            authInfo = params.getString("params");

            // Only "ali" starts authorization; for "weixin" or any other type nothing further
            // happens and no callback is made.
            if ("weixin".equals(type)) {

            } else if ("ali".equals(type)) {
                // authInfo is assigned twice and so cannot be captured by the anonymous Runnable;
                // this final copy can.
                final String info = authInfo;
                Runnable authRunnable = new Runnable() {

                    @Override
                    public void run() {
                        // 构造AuthTask对象
                        AuthTask authTask = new AuthTask(act);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(info, true);
                        result.toString();
                        // The result map travels back in a Message tagged AUTH_MESSAGE_WHAT, and
                        // the handler casts msg.obj back to Map.
                        Message msg = new Message();
                        msg.what = AUTH_MESSAGE_WHAT;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };

                // 异步调用
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }

        } catch (JSONException e) {
            // This fallback reply carries only auth_result 1, without the auth_back field that
            // buildAuthJson adds.
            logger.error("JSONException", e);
            if (callback != null) {
                JSONObject failJson = new JSONObject();
                try {
                    failJson.put("auth_result", 1);
                } catch (JSONException je) {
                    logger.error("JSONException", je);
                }
                callback.onCallBack(failJson);
            }
        }
    }

    /**
     * Used by the handler in authAlipay, which passes AlipayService.this explicitly.
     */
    public static JSONObject buildAuthResponse(AlipayService alipayService, AuthResult authResult, int result) {
        return alipayService.buildAuthJson(authResult,  result);
    }

    /**
     * 调用支付sdk完成支付
     * @param act
     * @param params
     * @param callback
     */
    public void payOrder(Activity act, JSONObject params, CallbackFunction callback) {
        try {
            // A missing "orderStr" key throws here; the error is only logged and the callback is
            // not called.
            String orderStr =  params.getString("orderStr");

            if (WebViewUtils.isAlipayAvailable(act)) {

                payInBackground(act, orderStr, callback);

            }else{

                // If the availability check fails, no SDK call is made; the user sees a one-button
                // dialog and the callback gets errno 1 with pay_result 1 and an empty pay_back.
                showPayDialog(act, ResourcesHelper.getString(act, R.string.chuxing_pay_uninstall_or_lowversion_tip),
                        act.getString(R.string.confirm_txt));

                JSONObject payJson = new JSONObject();
                try {
                    payJson.put("pay_result", 1);
                    payJson.put("pay_back", "");

                }catch(JSONException e){
                    logger.error("err:"+e.getMessage());
                }

                JSONObject response = buildResponse(1,payJson);
                if(callback != null){
                    callback.onCallBack(response);
                }
            }

        } catch (JSONException e) {
            logger.error("err:"+e.getMessage());
        }

    }

    /**
     * 进行支付
     * @param act
     * @param orderStr
     * @param callback
     */
    public void payInBackground(Activity act, String orderStr, CallbackFunction callback) {

        // Each payment gets its own thread because PayTask.pay blocks until the SDK returns.
        PayRunnable payRunnable = new PayRunnable(orderStr, act, callback);

        // 异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Carries one order's inputs to the worker thread; as an inner class it also holds the
     * enclosing AlipayService used to dispatch the result.
     */
    class PayRunnable implements java.lang.Runnable{
        private String orderStr;
        private Activity activity;
        private CallbackFunction callback;

        public PayRunnable(String orderStr, Activity act,  CallbackFunction callback) {
            this.orderStr = orderStr;
            this.activity = act;
            this.callback = callback;
        }

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(activity);
            // 调用支付接口，获取支付结果
            String result = alipay.pay(orderStr, true);
            // The raw string is parsed on the worker thread, and only the callback is posted to
            // the UI thread.
            final JSPayHelper.PayResult payResult = new JSPayHelper.PayResult(result);
            UiThreadHandler.post(new java.lang.Runnable() {
                @Override
                public void run() {
                    dispatchPayResult(AlipayService.this, payResult, callback);
                }
            });
        }
    }

    /**
     * Forwards to onPayResult on the given instance.
     */
    public static void dispatchPayResult(AlipayService alipayService, JSPayHelper.PayResult payResult, CallbackFunction callback){
        alipayService.onPayResult(payResult, callback);
    }

    /**
     * errno is the given code, errmsg is always empty and fusion_packaged is always true. On a
     * JSONException the stack trace is printed and the fields set so far are returned.
     */
    public final JSONObject buildResponse(int code, JSONObject resultJson) {
        JSONObject response = new JSONObject();
        try {
            response.put("errno", code);
            response.put("errmsg", "");
            response.put("result", resultJson);
            response.put("fusion_packaged", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }

    public final void showPayDialog(Context context, String title, String btn) {
        DialogHelper dialog = new DialogHelper(context);
        dialog.setTitleContent(null, title);
        // An empty or null button text falls back to the guide_i_know string.
        if(TextUtils.isEmpty(btn)){
            btn = ResourcesHelper.getString(context, R.string.guide_i_know);

        }
        dialog.setSubmitBtnText(btn);
        dialog.setButtonType(CommonDialog.ButtonType.ONE);
        dialog.show();
    }

}
