/*
 * Connects a hybrid web page's JavaScript calls to native payment flows and sends the results back
 * to the page. Methods marked @JsInterface read a JSONObject request. Each one then does one of
 * three things: hands the request to an IPayProxy that checkoutPayProxy loads lazily, starts an
 * activity in this app, or opens the universal pay cashier. init must run first, because it caches
 * the Activity and web view that the launches use. Results that come back through activity results
 * enter through the handle...Result methods: the onePay result is injected as a javascript: URL
 * named by mCallback, while openUniPay, openSign and openSignListPage share mOpenUniPayCallback.
 */
package com.didi.express.ps_foundation.fusionbridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.api.UniversalPayAPI;
import com.didi.api.impl.AbsUniversalCallBack;
import com.didi.api.impl.UniversalCallBack;
import com.didi.cons.util.UniversalPayParamsAPI;
import com.didi.dimina.container.util.ToastUtil;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.location.PSLocationService;
import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.pay.IPayProxy;
import com.didi.express.ps_foundation.webview.model.AuthResult;
import com.didi.express.ps_foundation.webview.other.sdk.component.ComponentLoadUtil;
import com.didi.express.ps_foundation.webview.util.TheOneApolloUtil;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.payment.base.router.ActivityLauncher;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.util.SidConverter;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.universal.pay.sdk.model.UniversalPayParams;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Each instance is bound to one web view by init, and its fields hold per-page state across a
 * launch and its later result.
 */
public class PayModule extends BaseHybridModule {
    private Logger logger = LoggerFactory.getLogger(PayModule.class);

    /**
     * Set by init. The proxy-based entry points check it and do nothing while it is null.
     */
    private Activity mContext;

    /**
     * Holds the callback from the latest openUniPay, openSign or openSignListPage call, each of
     * which overwrites it; all three handle...Result methods answer through it.
     */
    private CallbackFunction mOpenUniPayCallback;

    /**
     * Filled on first use by checkoutPayProxy. Every caller checks it for null after loading and
     * skips its work if it is still null.
     */
    private IPayProxy mPayProxy;

    private IWebView mWebview;

    public static final int ONE_PAY_REQUEST_CODE = 10003;//onepay需要startActivityForResult的requestCode
    public static final int ONE_UNIPAY_REQUEST_CODE = 10004;//unipay需要startActivityForResult的requestCode
    public static final int ONE_SIGN_REQUEST_CODE = 10005;//打开签约界面的requestCode
    public static final int ONE_SIGN_LIST_PAGE_REQUEST_CODE = 10006;//打开签约列表页requestCode

    /**
     * Values of the request's "type" field that commonPay dispatches on; any other type is ignored
     * and its callback is never called.
     */
    public static final String TYPE_ALIPAY = "ali";
    public static final String TYPE_WEIXIN = "weixin";

    public PayModule(IWebView root) {
        super(root);
    }

    public PayModule(HybridableContainer container) {
        super(container);
    }

    @Override
    public void init(IWebView webView) {
        // The activity and the view are cached so that later launches and callH5Method do not go
        // back to the container.
        super.init(webView);
        mContext = webView.getActivity();
        mWebview = webView;
    }

    /**
     * Returns {auth_back, auth_result}, for example code 1 gives auth_result 1. If a put throws,
     * the result is replaced by an empty object rather than a partly filled one.
     */
    private JSONObject buildCallback(AuthResult result, int code) {
        JSONObject callback = new JSONObject();
        try {
            callback.put("auth_back", result.getAuthBack());
            callback.put("auth_result", code);
        } catch (JSONException e) {
            logger.error("JSONException", e);
            callback = new JSONObject();
        }

        return callback;
    }

    //微信支付宝支付
    @JsInterface(value = "commonPay")
    public void commonPay(JSONObject object, CallbackFunction function) {
        try {
            String type = object.getString("type");
            JSONObject payParams = object.getJSONObject("pay_params");
            if (TYPE_WEIXIN.equals(type)) {
                payByWX(payParams, function);
            } else if (TYPE_ALIPAY.equals(type)) {
                payByAli(payParams, function);
            }
        } catch (JSONException e) {
            logger.error("err:" + e.getMessage());
        }
    }

    @JsInterface(value = "commonAuthorize")
    public void commonAuthorize(JSONObject object, CallbackFunction function) {
        // Forwards the whole request and the callback to payWithWechatJs. If the proxy or activity
        // is missing, the call is dropped and the page gets no answer.
        checkoutPayProxy();
        if (mPayProxy != null && mContext != null) {
            mPayProxy.payWithWechatJs(mContext, object, function);
        }
    }

    //微信支付
    @JsInterface(value = "payByWX")
    public void payByWX(JSONObject object, CallbackFunction function) {
        // Delegates to the proxy's payWithWallet and passes the callback on, so any answer to the
        // page comes from the proxy.
        checkoutPayProxy();
        if (mPayProxy != null && mContext != null) {
            mPayProxy.payWithWallet(mContext, object, function);
        }
    }

    //支付宝支付
    @JsInterface(value = "payByAli")
    public void payByAli(JSONObject object, CallbackFunction function) {
        // Forwards to the proxy's payWithAlipayJs, with the same null guards as the other proxy
        // entry points.
        checkoutPayProxy();
        if (mPayProxy != null && mContext != null) {
            mPayProxy.payWithAlipayJs(mContext, object, function);
        }

    }

    @JsInterface(value = "onePay")
    public void payByonePay(JSONObject object, CallbackFunction function) {
        checkoutPayProxy();
        if (object != null && mPayProxy != null && mContext != null) {
            JSONStringer data = new JSONStringer();
            try {
                data.object();
                // Missing fields take their opt defaults, so {"orderId":"A1"} gives the body
                // {"orderId":"A1","productLine":0,"version":0}.
                data.key("orderId").value(object.optString("orderId", ""));
                data.key("productLine").value(object.optInt("productLine"));
                data.key("version").value(object.optInt("version"));
                data.endObject();
            } catch (Exception e) {
                new StringBuilder().append("----->tone-onepay-params error:").append(e.getMessage());
            }
            // Read by handleOnePayResult. A second onePay call before the first result arrives
            // replaces this name, so that result goes to the newer function.
            mCallback = object.optString("callback", "");
            DIDILocation lastLocation = PSLocationService.getInstance().getLastLocation();

            String token = object.optString("token", "");
            String body = data.toString();

            String imei = SystemUtil.getIMEI();

            // Both coordinates stay empty strings when no location has been recorded. Otherwise
            // each double becomes text through concatenation, so 116.3 becomes "116.3".
            String longitude = "";
            String latitude = "";
            if (lastLocation != null) {
                longitude = lastLocation.getLongitude() + "";
                latitude = lastLocation.getLatitude() + "";
            }

            // ONE_PAY_REQUEST_CODE lets the returned activity result be told apart from the sign
            // and unipay flows.
            mPayProxy.startPayment(mContext, token, body, imei, longitude, latitude, true, true, true, ONE_PAY_REQUEST_CODE);
            // This empty object only acknowledges the launch; it does not report that payment
            // succeeded.
            if (function != null) {
                function.onCallBack(new JSONObject());
            }
        }
    }

    @JsInterface(value = "uniPay")
    public void uniPay(JSONObject object, CallbackFunction function) {
        if (object != null) {
            try {
                String sign = object.optString("sign");

                String signType = object.optString("sign_type");

                String bizContent = object.optString("biz_content");

                String outTradeId = object.optString("out_trade_id");

                String token = object.optString("token");

                // A missing or empty token falls back to the logged-in user's token from
                // LoginProxy.
                if (TextUtils.isEmpty(token)) {
                    token = LoginProxy.getInstance().getToken4();
                }

                String wxAppID = object.optString("wxAppID");

                //扩展参数列表(String, JSONObject)
                JSONObject extInfo = object.optJSONObject("ext_info");

                JSONObject universalPayParams = new JSONObject();

                universalPayParams.put("sign", sign);
                universalPayParams.put("signType", signType);
                universalPayParams.put("bizContent", bizContent);
                universalPayParams.put("outTradeId", outTradeId);
                universalPayParams.put("outToken", token);
                universalPayParams.put("wxAppid", wxAppID);
                // JSONObject.put with a null value removes the key, so extInfo is left out when
                // the request has no ext_info object.
                universalPayParams.put("extInfo", extInfo);

                Intent intent = new Intent();
                Bundle args = new Bundle();
                // The parameters travel as JSON text under universal_pay_params, because a String
                // is Serializable.
                args.putSerializable("universal_pay_params", universalPayParams.toString());
                intent.putExtras(args);
                intent.setAction("com.didi.universal.pay");
                // Limits intent resolution to activities in this app's own package.
                intent.setPackage(mContext.getPackageName());
                ActivityLauncher.fromActivity(mContext).startForResult(intent, new ActivityLauncher.Callback() {
                    @Override
                    public void onResult(int resultCode, Intent result) {
                        try {
                            JSONObject v = new JSONObject();
                            if (result != null) {
                                // A result intent with no code extra reads as 2, the same code
                                // sent below when no intent comes back at all.
                                int code = result.getIntExtra("code", 2);
                                String msg = result.getStringExtra("message");
                                v.put("code", code);
                                v.put("message", msg);
                            } else {
                                v.put("code", 2);
                                v.put("message", "");
                            }
                            if (function != null) {
                                function.onCallBack(v);
                            }
                        } catch (Exception e) {
                            logger.error("execute callback failed", e);
                        }
                    }
                });
            } catch (Exception e) {
                logger.error("uniPay error", e);
            }
        }
    }


    /**
     * Name of the page's JavaScript function for the onePay result. It is empty if the request had
     * no callback key.
     */
    private String mCallback;

    /**
     * Replies only on RESULT_OK with data. The proxy parses the intent, and the JSON text becomes
     * the argument to mCallback through callH5Method. Cancelled or empty results send nothing to
     * the page.
     */
    public void handleOnePayResult(int requestCode, int resultCode, Intent data) {
        checkoutPayProxy();
        if (resultCode == Activity.RESULT_OK && data != null && mPayProxy != null) {
            JSONStringer jsonStringer = mPayProxy.parseOnePayResult(requestCode, data);
            if (jsonStringer != null) {
                callH5Method(mCallback, jsonStringer.toString());
            }
        }
    }

    /**
     * Non-OK results are dropped. A bare RESULT_OK with no intent gives {code:0, message:""}. An
     * intent without a message extra leaves message out, because put with null removes the key.
     */
    public void handleOpenUniPayResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject json = new JSONObject();
                if (intent != null) {
                    int code = intent.getIntExtra("code", 0);
                    String msg = intent.getStringExtra("message");
                    json.put("code", code);
                    json.put("message", msg);
                } else {
                    json.put("code", 0);
                    json.put("message", "");
                }
                if (mOpenUniPayCallback != null) {
                    mOpenUniPayCallback.onCallBack(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same translation as handleOpenUniPayResult, answering through the shared mOpenUniPayCallback
     * that openSign stored.
     */
    public void handleOpenSignResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject json = new JSONObject();
                if (intent != null) {
                    int code = intent.getIntExtra("code", 0);
                    String msg = intent.getStringExtra("message");
                    json.put("code", code);
                    json.put("message", msg);
                } else {
                    json.put("code", 0);
                    json.put("message", "");
                }
                if (mOpenUniPayCallback != null) {
                    mOpenUniPayCallback.onCallBack(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same translation again, for the result of the sign list page that openSignListPage launched.
     */
    public void handleOpenSignListPageResult(int resultCode, Intent intent) {
        if (resultCode == Activity.RESULT_OK) {
            try {
                JSONObject json = new JSONObject();
                if (intent != null) {
                    int code = intent.getIntExtra("code", 0);
                    String msg = intent.getStringExtra("message");
                    json.put("code", code);
                    json.put("message", msg);
                } else {
                    json.put("code", 0);
                    json.put("message", "");
                }
                if (mOpenUniPayCallback != null) {
                    mOpenUniPayCallback.onCallBack(json);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Inserts parameters verbatim as the argument, so funcName "cb" with {"a":1} loads
     * javascript:cb({"a":1}). Null parameters produce cb(). Without a web view the call is only
     * logged.
     */
    public void callH5Method(String funcName, String parameters) {
        String url;
        if (mWebview != null) {
            if (parameters == null) {
                url = "javascript:" + funcName + "()";
            } else {
                url = "javascript:" + funcName + "(" + parameters + ")";
            }
            logger.debug(url);
            mWebview.loadUrl(url);
        } else {
            logger.error("webView is null when callH5Method methodName="
                    + funcName + ",json=" + parameters);
        }
    }

    /**
     * Loads the first IPayProxy component once. Later calls reuse the cached instance and try
     * again only while it is still null.
     */
    private void checkoutPayProxy() {
        if (mPayProxy == null) {
            mPayProxy = ComponentLoadUtil.loadFirst(IPayProxy.class);
        }
    }

    /**
     * Only the four product strings listed can open the bill, and for them the answer is the
     * negation of isHideCountDisplay; every other pcid returns false. pcid must not be null, since
     * switching on a null String throws NullPointerException.
     */
    public static boolean isBillOpen(String pcid, int bid) {
        boolean isOpen = false;
        switch (pcid) {
            case "premium":
            case "unitaxi":
            case "firstclass":
            case "flash":
                isOpen = !isHideCountDisplay(bid);
                break;
            default:
                break;
        }
        return isOpen;
    }

    /**
     * Hides only when bid is on the blacklist, is not rescued by the whitelist, and the
     * end_service_bill_display_switch toggle is on. Example with the toggle on: blacklist [5],
     * whitelist [] and bid 5 give true; adding 5 to the whitelist gives false.
     */
    private static boolean isHideCountDisplay(int bid) {
        boolean result = false;

        String blackList = TheOneApolloUtil.getToggleValue("end_service_bill_display_switch", "bid", "[]");

        String whiteList = TheOneApolloUtil.getToggleValue("end_service_bill_display_switch", "open_bid", "[]");

        boolean isContain = false;

        // bid在黑名单中时置为true，解析失败保持false
        try {
            JSONArray array = new JSONArray(blackList);
            for (int i = 0; i < array.length(); i++) {
                // optInt(i, 0) turns non-numeric entries into 0, so such entries match only bid 0.
                if (bid == (array.optInt(i, 0))) {
                    isContain = true;
                    break;
                }
            }
        } catch (Exception exception) {
        }

        //如果在白名单，可以显示总价
        try {
            JSONArray array = new JSONArray(whiteList);
            for (int i = 0; i < array.length(); i++) {
                if (bid == (array.optInt(i, 0))) {
                    isContain = false;
                    break;
                }
            }
        } catch (Exception exception) {
            // A whitelist that fails to parse marks the bid as hidden whatever the blacklist says,
            // whereas a blacklist that fails to parse just leaves it unmarked.
            isContain = true;
        }

        // Even a listed bid shows the total unless the toggle itself is on.
        if (isContain && TheOneApolloUtil.isToggleOn("end_service_bill_display_switch")) {
            result = true;
        }

        return result;
    }


    /**
     * Sends {code: n}. A null callback means nothing is sent, and any exception is swallowed.
     */
    private void payResultCallback(int resultCode, CallbackFunction callback) {
        try {
            JSONObject result = new JSONObject();
            result.put("code", resultCode);
            if (callback != null) {
                callback.onCallBack(result);
            }
        } catch (Exception e) {
        }
    }

    @JsInterface(value = "openUniPay")
    public void openUniPay(JSONObject object, final CallbackFunction callback) {
        if (object != null) {
            try {
                // Stored even though this flow answers through the cashier callback, so a later
                // sign or unipay result handler would also reach this callback.
                mOpenUniPayCallback = callback;
                UniversalPayParamsAPI universalPayParams = new UniversalPayParamsAPI();
                String sign = object.optString("sign");//str	加签之后的校验值
                String signType = object.optString("sign_type");//str	签名算法
                String bizConent = object.optString("biz_content");//str	交易参数
                String outTradeId = object.optString("out_trade_id");//str 外部交易id
                String outToken = object.optString("out_token");//	str 用户token
                String wxAppid = object.optString("wx_app_id");
                JSONObject extObject = object.optJSONObject("ext_info");//拓展信息
                String oid = object.optString("oid");//PAY V2 oid
                // optInt returns 0 when bid is missing or is not a number.
                int bid = object.optInt("bid");//PAY V2 bid

                universalPayParams.sign = sign;
                universalPayParams.signType = signType;
                universalPayParams.bizContent = bizConent;
                universalPayParams.outTradeId = outTradeId;
                universalPayParams.outToken = outToken;
                universalPayParams.wxAppid = wxAppid;
                universalPayParams.oid = oid;
                universalPayParams.bid = bid;
                try {
                    Map<String, String> ext = new HashMap<>();
                    // When ext_info is absent, extObject is null and keys() throws. Any failure
                    // here is swallowed, and extInfo is then left unset as a whole.
                    Iterator<String> iterator = extObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        ext.put(key, extObject.getString(key));
                    }
                    universalPayParams.extInfo = ext;
                } catch (Exception ex) {

                }
                // Converts the numeric bid into the product string that isBillOpen switches on.
                String psid = SidConverter.bizInt2String(bid);
                universalPayParams.isNewPayView = isBillOpen(psid, bid);
                // isTrip starts as the isBillOpen result and is forced to true when oid is
                // present, while isNewPayView ignores oid. For example, an unlisted product with
                // oid "123" gives isNewPayView false and isTrip true.
                universalPayParams.isTrip = isBillOpen(psid, bid);
                if (!TextUtils.isEmpty(oid)) { //PAY V2,如果oid不为空，需要多传递一个 isTrip = true
                    universalPayParams.isTrip = true;
                }

                // An empty wx_app_id is replaced by the fixed value below.
                if (TextUtils.isEmpty(wxAppid)) {
                    universalPayParams.wxAppid = "YOUR_WECHAT_APP_ID";
                }
                // Posting means the launch runs after this method returns, so an exception inside
                // run is not caught by the surrounding try.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UniversalPayAPI.startGeneralCashier(mContext, universalPayParams, new AbsUniversalCallBack() {
                            @Override
                            public void onResult(int resultCode, String msg, HashMap<String, Object> hashMap) {
                                switch (resultCode) {
                                    case 3:
                                        ToastUtil.showToast(PulsarContext.getContext(), "支付失败");
                                        notifyPayResult(PayModule.this, 3, callback);
                                        break;
                                    case 1:
                                        ToastUtil.showToast(PulsarContext.getContext(), "支付成功");
                                        notifyPayResult(PayModule.this, 1, callback);
                                        break;
                                    default:
                                        ToastUtil.showToast(PulsarContext.getContext(), "支付取消");
                                        notifyPayResult(PayModule.this, 2, callback);
                                        break;
                                }
                            }
                        });

                    }
                });

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Static helper that the anonymous callbacks use to reach the private payResultCallback of the
     * given module.
     */
    public static void notifyPayResult(PayModule mPayJSBridge, int i, CallbackFunction
            callback) {
        mPayJSBridge.payResultCallback(i, callback);
    }

    public void guarantyPay(JSONObject object, final CallbackFunction callback) {
        UniversalPayParamsAPI universalPayParams = new UniversalPayParams();
        String outTradeId = object.optString("out_trade_id");
        String payToken = object.optString("pay_token");
        String outToken = object.optString("token");
        if (TextUtils.isEmpty(outToken)) {
            outToken = LoginProxy.getInstance().getToken4();
        }
        universalPayParams.outTradeId = outTradeId;
        universalPayParams.payToken = payToken;
        universalPayParams.outToken = outToken;
        UniversalPayAPI.startGuarantyActivity(mContext, universalPayParams, new UniversalCallBack() {
            @Override
            public void onCancel() {
                notifyPayResult(PayModule.this, 2, callback);
            }

            @Override
            public void onSuccess() {
                notifyPayResult(PayModule.this, 1, callback);
            }
        });
    }

    @JsInterface(value = "openSignListPage")
    public void openSignListPage(JSONObject object, final CallbackFunction callback) {
        try {
            mOpenUniPayCallback = callback;
            Intent intent = new Intent();
            intent.setAction("com.didi.sdk.payment.signlist");
            intent.setPackage(mContext.getPackageName());

            mContext.startActivityForResult(intent, ONE_SIGN_LIST_PAGE_REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JsInterface(value = "openSign")
    public void openSign(JSONObject object, final CallbackFunction callback) {
        try {
            mOpenUniPayCallback = callback;
            Intent intent = new Intent();
            Bundle args = new Bundle();
            if (object != null) {
                args.putSerializable("data", object.toString());
            }
            intent.setAction("com.didi.sdk.payment.sign");
            intent.setPackage(mContext.getPackageName());
            intent.putExtras(args);
            mContext.startActivityForResult(intent, ONE_SIGN_REQUEST_CODE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
