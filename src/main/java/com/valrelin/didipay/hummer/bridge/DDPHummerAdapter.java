/*
 * Exposes payment SDK operations to Hummer JavaScript as the "DDPHummerAdapter" component. Most
 * methods turn their arguments into a typed SDK parameter object, either by sending a loose map
 * through Gson or by parsing a JSON string. They then call DiDiPaySDK with the application context
 * and pass the SDK's result to the JS callback through callbackJs. openContainerWeb instead starts
 * a web activity itself. openPage uses getPageType to turn the "scene" field into a PageType,
 * which picks the SDK entry point.
 */
package com.valrelin.didipay.hummer.bridge;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.didi.didipay.pay.DiDiPayCallBack;
import com.didi.didipay.pay.DiDiPaySDK;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.model.pay.DDPSDKCommonPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.model.pay.PageType;
import com.didi.hummer.HummerSDK;
import com.didi.hummer.annotation.Component;
import com.didi.hummer.annotation.JsMethod;
import com.didi.hummer.context.HummerContext;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.onehybrid.FusionWebActivity;
import com.google.gson.Gson;

import java.util.Map;

@Component("DDPHummerAdapter")
public class DDPHummerAdapter {

    /**
     * A single Gson instance is used for both the map-to-object round trips and the parsing of
     * JSON strings.
     */
    private static final Gson GSON = new Gson();

    /**
     * A null callback drops the result. Because the values are varargs, JS receives either (code)
     * alone or (code, message, data).
     */
    private static void callbackJs(JSCallback jsCallback, Object... values) {
        if (jsCallback == null) {
            return;
        }
        jsCallback.call(values);
    }

    /**
     * A String.valueOf and parseInt pair accepts "3" or Integer 3. A Double such as 3.0 becomes
     * "3.0", parseInt throws, and the method falls back to UNKNOW.
     */
    private static PageType getPageType(Map<String, Object> data) {
        if (data == null || !data.containsKey("scene")) {
            return PageType.UNKNOW;
        }

        // A parse failure and a number that matches no PageType both end in UNKNOW.
        try {
            int value = Integer.parseInt(String.valueOf(data.get("scene")));
            for (PageType type : PageType.values()) {
                if (type.getType() == value) {
                    return type;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return PageType.UNKNOW;
    }

    @JsMethod("openContainerWeb")
    public static void openContainerWeb(String url, String moduleName,
                                        Map<String, String> extendParam, JSCallback jsCallback) {
        // Success is reported as soon as startActivity returns, not when the page closes. An
        // exception while building or starting the intent reports failure instead.
        try {
            //打开新页面
            Intent intent = new Intent(HummerSDK.appContext, FusionWebActivity.class);
            intent.putExtra("url", url);
            // The intent is started from the application context rather than an Activity, and
            // Android requires NEW_TASK in that case.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            HummerSDK.appContext.startActivity(intent);
            callbackJs(jsCallback, DDPSDKCode.DDPSDKCodeSuccess);
        } catch (Exception e) {
            e.printStackTrace();
            callbackJs(jsCallback, DDPSDKCode.DDPSDKCodeFail);
        }
    }

    @JsMethod("openNativeWeb")
    public static void openNativeWeb(String url, String moduleName, Map<String, String> extendParam, JSCallback jsCallback) {
        // The SDK's code, message and data are passed to JS unchanged.
        DiDiPaySDK.openPageByUrl(HummerSDK.appContext, url, moduleName, extendParam, (sdkCode, message, data) -> {
            callbackJs(jsCallback, sdkCode, message, data);
        });
    }

    @JsMethod("openPage")
    public static void openPage(Map<String, Object> initData, JSCallback jsCallback) {
        // For UNKNOW, or any type not listed below, the switch reaches default and the callback is
        // never called.
        PageType type = getPageType(initData);
        switch (type) {
            case MANAGECARD:
            case WALLETBALANCE:
            case QUICKPAY:
            case PAYORDERSETTING: {
                // The JSON round trip turns the loose map into typed params, matching fields by
                // name. pageType is set afterwards because these four page types share one params
                // class.
                DDPSDKCommonPageParams baseParams = GSON.fromJson(GSON.toJson(initData), DDPSDKCommonPageParams.class);
                baseParams.pageType = type;
                DiDiPaySDK.openCommonPage(HummerSDK.appContext, baseParams,
                        (sdkCode, message, data) -> callbackJs(jsCallback, sdkCode, message, data));
            }
            break;

            case SIGNCARD: {
                DDPSDKSignCardPageParams signParam = GSON.fromJson(GSON.toJson(initData),
                        DDPSDKSignCardPageParams.class);
                DiDiPaySDK.openSignPage(HummerSDK.appContext, signParam,
                        (sdkCode, message, data) -> callbackJs(jsCallback, sdkCode, message, data));
            }
            break;
            case BINDCARD: {
                DDPSDKBindCardParams bindCardParams = GSON.fromJson(GSON.toJson(initData),
                        DDPSDKBindCardParams.class);
                DiDiPaySDK.openBindCardPage(HummerSDK.appContext, bindCardParams,
                        (sdkCode, message, data) -> callbackJs(jsCallback, sdkCode, message, data));
            }
            break;
            default:
                break;
        }
    }

    /**
     * 开始支付
     */
    @JsMethod("startPay")
    public static void startPay(@NonNull HummerContext hmJsContext, String strParams, JSCallback jsCallback) {
        // strParams is a JSON string, not a map, so it is parsed directly without a round trip.
        DDPSDKPayParams sdkPayParams = GSON.fromJson(strParams, DDPSDKPayParams.class);
        // The three outcomes map to the Cancel, Fail and Success codes. Only the code is passed to
        // JS, with no message or data.
        DiDiPaySDK.startPay(HummerSDK.appContext, sdkPayParams, new DiDiPayCallBack() {
            @Override
            public void onCancel() {
                callbackJs(jsCallback, DDPSDKCode.DDPSDKCodeCancel);
            }

            @Override
            public void onFailed() {
                callbackJs(jsCallback, DDPSDKCode.DDPSDKCodeFail);
            }

            @Override
            public void onSuccess() {
                callbackJs(jsCallback, DDPSDKCode.DDPSDKCodeSuccess);
            }
        });
    }

    @JsMethod("verifyPassword")
    public static void verifyPassword(String strParams, JSCallback jsCallback) {
        // Like startPay, this parses a JSON string, but it forwards the SDK's full (code, message,
        // data).
        DDPSDKVerifyPwdPageParams verifyPwdPageParams = GSON.fromJson(strParams,
                DDPSDKVerifyPwdPageParams.class);
        DiDiPaySDK.verifyPassword(HummerSDK.appContext, verifyPwdPageParams, (sdkCode, message, data) -> callbackJs(jsCallback, sdkCode, message, data));
    }
}
