/*
 * Implements invoice bridge calls that web pages reach by their JsInterface names, each taking a
 * JSON argument and a callback. The Alipay card authorization runs the Alipay auth SDK on a
 * background thread and returns its result map as JSON. The WeChat calls build an IWXAPI from the
 * page's appId, using the app's default ID when that is empty. The install check answers at once.
 * The two authorization calls first register a response handler with WXEntryDispatcher and then
 * send a request, so the reply reaches the callback later through that handler.
 */
package com.didi.express.ps_foundation.fusionbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.didi.express.ps_foundation.fusionbridge.module.InvoiceModule;
import com.didi.express.ps_foundation.pay.WechatCardAuthCallBack;
import com.didi.express.ps_foundation.utils.PSLog;
import com.didi.express.ps_foundation.webview.util.AppUtils;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.sdk.wechatbase.WXEntryDispatcher;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXInvoiceAuthInsert;
import com.tencent.mm.opensdk.modelbiz.WXOpenBusinessWebview;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(InvoiceModule.class)
public class InvoiceModuleImpl implements InvoiceModule {

    public static final String TAG = "InvoiceModuleImpl";

    /**
     * Business type sent with the open-business webview request in wechatAppAuth.
     */
    public static final int BUSINESS_TYPE = 12;

    @Override
    @JsInterface(value = "alipayCardAuthAction")
    public void alipayCardAuthAction(final Activity activity, final JSONObject object, final CallbackFunction function) {

        // authV2 blocks until the user finishes in Alipay, so the work runs on its own thread and
        // the callback fires from that thread, not from the caller's thread.
        Runnable authEditRunnable = new Runnable() {
            @Override
            public void run() {
                AuthTask authTask = new AuthTask(activity);
                // infoStr is passed unchanged as the auth string; a missing key gives an empty
                // string from optString.
                String authInfo = object.optString("infoStr");
                boolean isShowLog = object.optBoolean("log");
                // The second argument asks the SDK to show its loading UI; each key of the
                // returned map becomes a field of the JSON result below.
                Map<String, String> result = authTask.authV2(authInfo, true);
                if (isShowLog) {
                    new StringBuilder().append("params : ").append(object)
                            .append(" \n ali result: ").append(result);
                }
                // This local shadows the parameter: from here on 'object' is the outgoing result,
                // not the page's input.
                JSONObject object = new JSONObject();

                for (Map.Entry<String, String> entry : result.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    // A failed put is printed and skipped, so the remaining entries still reach
                    // the callback.
                    try {
                        object.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (isShowLog) {
                    new StringBuilder().append("callback result: ").append(object.toString());
                }

                function.onCallBack(object);
            }
        };
        Thread authEditThread = new Thread(authEditRunnable);
        authEditThread.start();
    }

    @Override
    @JsInterface(value = "isWxInstall")
    public void isWxInstall(Context context, JSONObject object, CallbackFunction function) {
        String appId = object.optString("appId");
        // An empty or missing appId falls back to the application's default WeChat ID, and the
        // other WeChat calls apply the same rule.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, TextUtils.isEmpty(appId) ?
                AppUtils.getWechatAppId() : appId,
                false);
        boolean isWeChatInstalled = iwxapi.isWXAppInstalled();
        int isInstallValue;
        // Reported as an int under the key msg: 1 when WeChat is installed, 0 otherwise.
        if (isWeChatInstalled) {
            isInstallValue = 1;
        } else {
            isInstallValue = 0;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("msg", isInstallValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The callback is optional here; with null the check still runs but nothing is reported.
        if (function != null) {
            function.onCallBack(msg);
        }
    }

    @Override
    @JsInterface(value = "wechatAppAuth")
    public void wechatAppAuth(Context context, JSONObject object, CallbackFunction function) {
        String pre_entrustweb_id = object.optString("pre_entrustweb_id");
        String appId = object.optString("appId");

        // The request carries only pre_entrustweb_id in its query info; an absent id is sent as an
        // empty string.
        WXOpenBusinessWebview.Req req = new WXOpenBusinessWebview.Req();
        req.businessType = BUSINESS_TYPE;
        HashMap<String, String> map = new HashMap<>();
        map.put("pre_entrustweb_id", pre_entrustweb_id);
        req.queryInfo = map;
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(context, TextUtils.isEmpty(appId) ? AppUtils.getWechatAppId() : appId,
                false);
        // The subclass lets the base handler deliver the response to function, then closes the
        // activity that received the response.
        WechatCardAuthCallBack eventHandler = new WechatCardAuthCallBack(function) {
            @Override
            public void onResp(BaseResp baseResp, Activity activity) {
                super.onResp(baseResp, activity);
                activity.finish();
            }
        };
        // The handler is set before sendReq so that it is in place when the WeChat reply is
        // dispatched.
        WXEntryDispatcher.setEventHandler(eventHandler);
        iwxapi.sendReq(req);
    }

    @Override
    @JsInterface(value = "wechatCardAuthAction")
    public void wechatCardAuthAction(Context context, JSONObject jsondata, CallbackFunction function) {
        PSLog.logTaggedMessage(TAG, " [wechatCardAuthAction]");
        // auth_url is copied into the request url unchanged; an absent key gives an empty string.
        String deepLink = jsondata.optString("auth_url");
        String appId = jsondata.optString("appId");
        WXInvoiceAuthInsert.Req req = new WXInvoiceAuthInsert.Req();
        req.url = deepLink;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context, TextUtils.isEmpty(appId) ? AppUtils.getWechatAppId() : appId,
                false);
        // 替换WXEntryActivity
        WechatCardAuthCallBack eventHandler = new WechatCardAuthCallBack(function) {
            @Override
            public void onResp(BaseResp baseResp, Activity activity) {
                super.onResp(baseResp, activity);
                activity.finish();
            }
        };
        // As in wechatAppAuth, the handler is registered first and the request is sent after it.
        WXEntryDispatcher.setEventHandler(eventHandler);
        wxapi.sendReq(req);
    }
}
