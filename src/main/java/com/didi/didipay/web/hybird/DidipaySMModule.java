/*
 * Bridges hybrid pages to the secure keyboard, page screenshots, native strategy values and L3
 * data encryption and decryption. The keyboard uses two paths. A "create" call opens the native
 * keyboard and subscribes keyboardMessageSocket to "hummerMessageSocket" on DidipayEventBus. Later
 * keyboard events are forwarded to the page through the stored smCallback. "message" calls publish
 * the page's payload to "securityKeyBoardSocket", tagged with the uuid from the latest create.
 * Encryption and decryption first ask the page itself for the parameters by evaluating JavaScript,
 * then hand the result to value-callback objects.
 */
package com.didi.didipay.web.hybird;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.Base64;

import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.eventbus.DidipayEventBus;
import com.didi.didipay.pay.model.DidipayWebCallbackModel;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.didipay.pay.util.RavenTrackUtils;
import com.didi.didipay.pay.util.RavenUtils;
import com.didi.didipay.web.hybird.model.DidipayDecryptSMValueCallback;
import com.didi.didipay.web.hybird.model.DidipayEncryptSMValueCallback;
import com.didi.didipay.web.hybird.model.DidipayRefreshPublicKeyCallback;
import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.container.FusionWebView;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.unifylogin.api.OneLoginFacade;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipaySMModule extends BaseHybridModule {

    /**
     * Receives keyboard events as a JSON string, which the cast requires. It parses the string
     * into DidipayWebCallbackModel and sends {code, msg, data} to the most recently stored
     * smCallback. A string that parses to null is dropped.
     */
    private DidipayEventBus.OnEventListener<Object> keyboardMessageSocket = new DidipayEventBus.OnEventListener<Object>() {

        @Override
        public void onEvent(String eventName, Object message) {
            String resultMapStr = (String) message;

            Gson gson = new Gson();
            DidipayWebCallbackModel callbacModel = gson.fromJson(resultMapStr, DidipayWebCallbackModel.class);
            if (callbacModel == null) {
                return;
            }

            // With a null resultMap, data is null, and org.json's put with a null value removes
            // the key, so the reply has no "data" field.
            JSONObject resultMapJsonObj = callbacModel.resultMap == null ? null : new JSONObject(callbacModel.resultMap);

            JSONObject callbackObj = new JSONObject();
            try {
                callbackObj.put("code", callbacModel.code.getCode());
                callbackObj.put("msg", callbacModel.message);
                callbackObj.put("data", resultMapJsonObj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (smCallback != null) {
                smCallback.onCallBack(callbackObj);
            }
        }
    };

    /**
     * Null when the container has no web view. The bridge methods below then fail inside their try
     * blocks.
     */
    private FusionWebView mWebView;
    /**
     * Set on every callSecurityKeyboard call, both create and message, so keyboard events go to
     * whichever page callback arrived last.
     */
    private CallbackFunction smCallback;
    /**
     * Generated anew on each "create" and attached as signTag to the payloads of later "message"
     * calls. It stays null until the first create.
     */
    private String uuid;

    /**
     * Both constructors initialise RavenUtils and DidipaySMUtils when a web view exists. The
     * bridge methods repeat this on each call.
     */
    public DidipaySMModule(HybridableContainer container) {
        super((IWebView) container);
        mWebView = container.getWebView();
        if (mWebView != null) {
            RavenUtils.init(mWebView.getContext());
            DidipaySMUtils.init(mWebView.getContext());
        }
    }

    public DidipaySMModule(DidipayHybirdContainer container) {
        super((IWebView) container);
        mWebView = container.getWebView();
        if (mWebView != null) {
            RavenUtils.init(mWebView.getContext());
            DidipaySMUtils.init(mWebView.getContext());
        }
    }

    /**
     * Hybrid 安全键盘js回调
     *
     * @param jsonObject
     * @param callBack
     */
    @JsInterface({"callSecurityKeyboard"})
    public void callSecurityKeyBoard(JSONObject jsonObject, final CallbackFunction callBack) {
        try {
            if (mWebView != null) {
                RavenUtils.init(mWebView.getContext());
                DidipaySMUtils.init(mWebView.getContext());
            }
            // The subscription is made on every call, including "message" calls. It is removed
            // only when the keyboard's completion callback runs.
            DidipayEventBus.getPublisher().subscribe("hummerMessageSocket", keyboardMessageSocket);
            smCallback = callBack;
            String type = jsonObject.optString("type");
            if (TextUtils.equals(type, "create")) {
                int usageScene = jsonObject.optInt("usageScene");
                JSONObject extInfoJson = jsonObject.optJSONObject("extInfo");
                boolean showForgotPwd = jsonObject.optBoolean("showForgotPwd");
                DDPSDKVerifyPwdPageParams params = new DDPSDKVerifyPwdPageParams();
                String token = jsonObject.optString("token");
                // An empty token in the request falls back to the logged-in user's token. Missing
                // extInfo becomes an empty map.
                params.token = TextUtils.isEmpty(token) ? OneLoginFacade.getStore().getToken() : token;
                params.extInfo = DidipayTransUtil.getExtInfo(extInfoJson);
                if (params.extInfo == null) {
                    params.extInfo = new HashMap<>();
                }
                uuid = UUID.randomUUID().toString();
                params.usageScene = usageScene;
                params.showForgotPwd = showForgotPwd;
                // The new uuid is handed to the keyboard so that its session matches the signTag
                // added to later "message" payloads.
                DidipayPageSDK.showSMKeyboard(
                        mWebView.getContext(),
                        params,
                        1,
                        uuid,
                        new DidipayPageSDK.CompletionCallBack() {
                            @Override
                            public void onComplete(DDPSDKCode ddpsdkCode, String s, Map map) {
                                try {
                                    JSONObject callbackObj = new JSONObject();
                                    // Reports {code, msg, data} once the keyboard completes. The
                                    // listener is unsubscribed on both the normal and the failure
                                    // path; on failure the page gets an empty object instead.
                                    callbackObj.put("code", ddpsdkCode.getCode());
                                    callbackObj.put("msg", s);
                                    callbackObj.put("data", map == null ? null : new JSONObject(map));
                                    callBack.onCallBack(callbackObj);
                                    DidipayEventBus.getPublisher().unsubscribe("hummerMessageSocket", keyboardMessageSocket);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    callBack.onCallBack(new JSONObject());
                                    DidipayEventBus.getPublisher().unsubscribe("hummerMessageSocket", keyboardMessageSocket);
                                }
                            }
                        });
            }

            // "create" and "message" are tested independently; any other type only subscribes and
            // stores the callback.
            if (TextUtils.equals(type, "message")) {
                JSONObject payloadJson = jsonObject.optJSONObject("payload");
                if (payloadJson != null) {
                    // If no create has happened yet, uuid is null and the put leaves signTag
                    // absent.
                    payloadJson.put("signTag", uuid);
                }
                if (payloadJson != null) {
                    DidipayEventBus.getPublisher().publish("securityKeyBoardSocket", payloadJson);
                }
            }

        } catch (Exception e) {
            // Errors are reported to RavenUtils under a fixed name, and the page receives no
            // reply.
            RavenUtils.trackError("KeyboardWithSecurity_Bridge_Error", e, null);
            e.printStackTrace();
        }

    }

    /**
     * 获取当前屏幕截图
     *
     * @param jsonObject
     * @param callBack
     */
    @JsInterface({"getCurPageScreenshot"})
    public void getCurPageScreenshot(JSONObject jsonObject, CallbackFunction callBack) {
        // Replies with a PNG of the web view, Base64-encoded at half size.
        try {
            if (mWebView != null) {
                RavenUtils.init(mWebView.getContext());
                DidipaySMUtils.init(mWebView.getContext());
            }

            RavenTrackUtils.trackEvent("tech_web_bridge_getCurPageScreenshot_Start", jsonObject);

            JSONObject callbackObj = new JSONObject();

            try {
                // The bitmap is half the view's size, and the canvas is scaled by 0.5 so that the
                // whole view fits. For example, a 1080x1920 view gives a 540x960 image. A view
                // under 2 pixels in either dimension gives a zero size, which makes createBitmap
                // throw.
                Bitmap bm = Bitmap.createBitmap(mWebView.getWidth() / 2, mWebView.getHeight() / 2, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bm);
                canvas.scale(.5f, .5f);

                mWebView.draw(canvas);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 has no effect. Base64.DEFAULT
                // inserts line breaks into the output string.
                bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
                String screenshotBase64 = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
                callbackObj.put("screenshotBase64", screenshotBase64);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The start and complete events record the request and the reply, so the two can be
            // matched in tracking.
            RavenTrackUtils.trackEvent("tech_web_bridge_getCurPageScreenshot_Complete", callbackObj);

            callBack.onCallBack(callbackObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取native传来的策略
     *
     * @param jsonObject
     * @param callBack
     */
    @JsInterface({"getNativeApolloStrategies"})
    public void getNativeApolloStrategies(JSONObject jsonObject, CallbackFunction callBack) {
        try {
            if (mWebView != null) {
                RavenUtils.init(mWebView.getContext());
                DidipaySMUtils.init(mWebView.getContext());
            }
            // Replies with {"didipay_security_strategy": value from
            // DidiPayApolloUtil.getSMApollo()}. If an exception occurs, no reply is sent.
            JSONObject strategies = new JSONObject();
            strategies.put("didipay_security_strategy", DidiPayApolloUtil.getSMApollo());
            callBack.onCallBack(strategies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //安全中间件公钥刷新
    @JsInterface({"refreshPublicKey"})
    public void refreshPublicKey(JSONObject jsonObject, CallbackFunction callBack) {
        try {
            if (mWebView != null) {
                RavenUtils.init(mWebView.getContext());
                DidipaySMUtils.init(mWebView.getContext());
            }
            // The request and the bridge callback are handed to a DidipayRefreshPublicKeyCallback.
            // The object is not kept by this module.
            DidipayRefreshPublicKeyCallback pkcallback = new DidipayRefreshPublicKeyCallback(jsonObject, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //端L3数据加密
    @JsInterface({"encryptSecurityL3Data"})
    public void securityL3DataEncrypt(JSONObject jsonObject, CallbackFunction callBack) {
        // The request does not carry the data itself, only paramsKey. The page is asked for the
        // real parameters, and DidipayEncryptSMValueCallback receives the page's answer along with
        // the bridge callback.
        try {
            if (mWebView != null) {
                RavenUtils.init(mWebView.getContext());
                DidipaySMUtils.init(mWebView.getContext());
            }
            Object paramsKeyValue = jsonObject.get("paramsKey");
            // paramsKey is inserted by its string form. For example, 12 yields
            // "javascript:window.__get_bridge_temp_params__(12)".
            mWebView.evaluateJavascript("javascript:window.__get_bridge_temp_params__(" + paramsKeyValue + ")", new DidipayEncryptSMValueCallback(callBack));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //端L3数据解密
    @JsInterface({"decryptSecurityL3Data"})
    public void securityL3dataDecrypt(JSONObject jsonObject, CallbackFunction callBack) {
        try {
            if (mWebView != null) {
                RavenUtils.init(mWebView.getContext());
                DidipaySMUtils.init(mWebView.getContext());
            }
            // Works like encryption, except that it also requires encryptKeyId as a string and
            // passes it to DidipayDecryptSMValueCallback together with the bridge callback.
            Object paramsKeyValue = jsonObject.get("paramsKey");
            String encryptKeyId = jsonObject.getString("encryptKeyId");
            mWebView.evaluateJavascript("javascript:window.__get_bridge_temp_params__(" + paramsKeyValue + ")", new DidipayDecryptSMValueCallback(callBack, encryptKeyId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
