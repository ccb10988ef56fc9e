/*
 * Bridges the business-layer pay interface onto the pay SDK. Most methods parse a JSON string into
 * the SDK parameter type the target call expects and call the matching SDK entry point. They wrap
 * the caller's callback in an SDK callback, which forwards results after translating the SDK's
 * code into the business-layer code through convertCode. Caller callbacks may be null, and every
 * wrapper checks before forwarding. startPay instead forwards its three outcomes directly, and the
 * risk and page-parameter methods return SDK results as they are.
 */
package com.didi.didipaysdk_adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.didipay.DidipayFaceSDK;
import com.didi.didipay.pay.DiDiPaySDK;
import com.didi.didipay.pay.DidipayApiSDK;
import com.didi.didipay.pay.DidipayPageSDK;
import com.didi.didipay.pay.model.pay.DDPSDKBindCardParams;
import com.didi.didipay.pay.model.pay.DDPSDKFaceParams;
import com.didi.didipay.pay.model.pay.DDPSDKOpenBiometricViewParams;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didi.didipay.pay.model.pay.DDPSDKSignCardPageParams;
import com.didi.didipay.pay.model.pay.DDPSDKVerifyPwdPageParams;
import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didi.didipay.pay.util.DidipayTransUtil;
import com.didi.drouter.annotation.Service;
import com.didi.paysdk_business_base.didipay.DDPSDKCode;
import com.didi.paysdk_business_base.didipay.DiDiPayCallBack;
import com.didi.paysdk_business_base.didipay.DiDiPayCompleteCallBack;
import com.didi.paysdk_business_base.didipay.DiDiPayInter;
import com.didichuxing.dfbasesdk.utils.GsonUtils;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registered with the router under the business interface and an alias, so the router can supply
 * it wherever that interface is requested.
 */
@Service(function = DiDiPayInter.class, cache = 2, alias = "ALIAS_DIDIPAY")
public class DiDiPayAdapter implements DiDiPayInter {


    @Override
    public void openResultPage(Context context, String dispatchParams, final DiDiPayCompleteCallBack callback) {
        // The anonymous TypeToken subclass carries the target type for the Gson-based parse, and
        // the cast matches that type.
        DDPSDKPayParams payParams = (DDPSDKPayParams) GsonUtils.fromJson(dispatchParams, new TypeToken<DDPSDKPayParams>() {
        }.getType());

        DidipayPageSDK.openResultPageWithParams(context, payParams, new DidipayPageSDK.CompletionCallBack() {

            // Both the caller-side and SDK-side types are named DDPSDKCode, so the SDK's is
            // written fully qualified in every callback signature to tell them apart.
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    // msg and extra pass through as received; only the code is mapped.
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    @Override
    public void startPay(@NonNull Context activity, String json, final DiDiPayCallBack diDiPayCallBack) {

        DDPSDKPayParams payParams = (DDPSDKPayParams) GsonUtils.fromJson(json, new TypeToken<DDPSDKPayParams>() {
        }.getType());
        // Success, failure and cancel map one-to-one onto the caller's callback; there is no code
        // or message to convert here.
        DiDiPaySDK.startPay(activity, payParams, new com.didi.didipay.pay.DiDiPayCallBack() {
            @Override
            public void onCancel() {
                if (diDiPayCallBack != null) {
                    diDiPayCallBack.onCancel();
                }
            }

            @Override
            public void onFailed() {
                if (diDiPayCallBack != null) {
                    diDiPayCallBack.onFailed();
                }
            }

            @Override
            public void onSuccess() {
                if (diDiPayCallBack != null) {
                    diDiPayCallBack.onSuccess();
                }
            }
        });
    }

    @Override
    public void signPayChannel(Context context, HashMap<String, Object> hashMap, HashMap<String, String> hashMap1, final DiDiPayCompleteCallBack callback) {
        // Both maps go to the SDK as given; only the completion is wrapped.
        DidipayApiSDK.signPayChannel(context, hashMap, hashMap1, new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }


    @Override
    public void handleBiometricPay(Context activity, String s, final DiDiPayCompleteCallBack callback) {
        // The biometric view params are parsed inline in the call, in the same way the other
        // methods parse theirs into locals.
        DiDiPaySDK.handleBiometricPay(activity, (DDPSDKOpenBiometricViewParams) GsonUtils.fromJson(s, new TypeToken<DDPSDKOpenBiometricViewParams>() {
        }.getType()), new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    @Override
    public void openBindCardPage(@NonNull Context activity, String dispatchParams, final DiDiPayCompleteCallBack callback) {
        DiDiPaySDK.openBindCardPage(activity, (DDPSDKBindCardParams) GsonUtils.fromJson(dispatchParams, new TypeToken<DDPSDKBindCardParams>() {
                }.getType())
                , new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
                    @Override
                    public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                        if (callback != null) {
                            callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                        }

                    }
                }
        );
    }

    @Override
    public void startFaceAuth(@NonNull Context activity, String dispatchParams, final DiDiPayCompleteCallBack callback) {
        // Face params use the same parse-then-wrap pattern, and the SDK's extra map is forwarded
        // to the caller.
        DDPSDKFaceParams faceParams = (DDPSDKFaceParams) GsonUtils.fromJson(dispatchParams, new TypeToken<DDPSDKFaceParams>() {
        }.getType());
        DidipayFaceSDK.startFaceAuth2(activity, faceParams, new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    @Override
    public Map<String, String> getRiskParams(Context context) {
        // Returned directly from the SDK helper with no conversion here.
        return DidipayRiskUtil.getRiskParams(context);
    }

    @Override
    public String getPageParamsJson(@NonNull JSONObject dispatchParams) {
        // Unlike the other methods, this goes from JSON to JSON: the SDK turns the JSON object
        // into its page params, and Gson serializes them back to a string.
        return GsonUtils.toJson(DidipayTransUtil.getPageParams(dispatchParams));
    }

    @Override
    public void signPayChannelByOrder(Context context, String signOrder, HashMap<String, Object> params, HashMap<String, String> extraJson, final DiDiPayCompleteCallBack callback) {
        // Same SDK method as signPayChannel, overloaded with the signOrder argument placed first.
        DidipayApiSDK.signPayChannel(context, signOrder, params, extraJson, new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    @Override
    public void openCommonPage(@NonNull Context context, String json, final DiDiPayCompleteCallBack callback) {
        // A json string that is not a valid object makes the JSONObject constructor throw; the
        // catch prints it, and the caller's callback is not called.
        try {
            DiDiPaySDK.openCommonPage(context, DidipayTransUtil.getPageParams(new JSONObject(json)), new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
                @Override
                public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                    if (callback != null) {
                        callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public void openPageByUrl(Context context, String openType, String pageId, Map<String, String> extra, final DiDiPayCompleteCallBack callback) {
        DiDiPaySDK.openPageByUrl(context, openType, pageId, extra, new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            // The extra parameter here shadows the method's own extra, so the caller receives the
            // map the SDK reports, not the one it passed in.
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    @Override
    public void verifyPassword(@NonNull Context activity, String dispatchParams, final DiDiPayCompleteCallBack callback) {
        DDPSDKVerifyPwdPageParams params = (DDPSDKVerifyPwdPageParams) GsonUtils.fromJson(dispatchParams, new TypeToken<DDPSDKVerifyPwdPageParams>() {
        }.getType());
        // Password verification results come back as a code, message and extra map, with only the
        // code translated.
        DiDiPaySDK.verifyPassword(activity, params, new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    @Override
    public void openSignPage(@NonNull Context activity, String dispatchParams, final DiDiPayCompleteCallBack callback) {
        DDPSDKSignCardPageParams params = (DDPSDKSignCardPageParams) GsonUtils.fromJson(dispatchParams, new TypeToken<DDPSDKSignCardPageParams>() {
        }.getType());
        DiDiPaySDK.openSignPage(activity, params, new com.didi.didipay.pay.DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(com.didi.didipay.pay.model.pay.DDPSDKCode DDPSDKCode, String msg, Map extra) {
                if (callback != null) {
                    callback.onComplete(convertCode(DDPSDKCode), msg, extra);
                }
            }
        });
    }

    /**
     * 转换错误码
     */
    public final DDPSDKCode convertCode(com.didi.didipay.pay.model.pay.DDPSDKCode ddpsdkCode) {
        // Matches by numeric code rather than by constant identity, so any SDK value whose code
        // equals success, fail or cancel maps to that business constant; e.g. an SDK value
        // carrying the cancel code returns DDPSDKCodeCancel. The argument must not be null, since
        // getCode is called on it.
        if (ddpsdkCode.getCode() == com.didi.didipay.pay.model.pay.DDPSDKCode.DDPSDKCodeSuccess.getCode()) {
            return DDPSDKCode.DDPSDKCodeSuccess;
        } else if (ddpsdkCode.getCode() == com.didi.didipay.pay.model.pay.DDPSDKCode.DDPSDKCodeFail.getCode()) {
            return DDPSDKCode.DDPSDKCodeFail;
        } else if (ddpsdkCode.getCode() == com.didi.didipay.pay.model.pay.DDPSDKCode.DDPSDKCodeCancel.getCode()) {
            return DDPSDKCode.DDPSDKCodeCancel;
        }

        // Any code outside those three becomes DDPSDKCodeUnknow, so the caller only ever receives
        // a business-layer constant.
        return DDPSDKCode.DDPSDKCodeUnknow;
    }
}
