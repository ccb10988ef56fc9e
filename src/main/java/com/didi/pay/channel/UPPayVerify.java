/*
 * Serves the cashier script's password check and account binding. Like UPPayMethods, it keeps the
 * current cashier Activity in a static weak reference set by init and cleared by release, and both
 * calls need a live page that is not finishing. call forwards params to the DiDiPay service's
 * verifyPassword and maps its DDPSDKCode onto the shared answer codes. getOpenid forwards the type
 * and product line to VerifyOpenidUtil and returns the openid on success.
 */
package com.didi.pay.channel;

import android.app.Activity;

import com.didi.drouter.api.DRouter;
import com.didi.hummer.core.engine.JSCallback;
import com.didi.payment.auth.feature.verify.util.VerifyOpenidUtil;
import com.didi.payment.auth.open.feature.callback.VerifyOpenidCallback;
import com.didi.paysdk_business_base.didipay.DDPSDKCode;
import com.didi.paysdk_business_base.didipay.DiDiPayCompleteCallBack;
import com.didi.paysdk_business_base.didipay.DiDiPayInter;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The cashier script's checks: "call" asks the pay SDK for the user's pay password
 * ({"params": {...}}); "getOpenid" binds the user's account of a channel ({"type": "wx" | "zfb",
 * "productLine": n}) and hands back its openid. Answers are {"code", "message"[, "openid"]}: 0
 * done, 1 failed, 2 cancelled, -1 the page or the service is missing.
 */
public class UPPayVerify {
    /**
     * Shared by both calls; there is no detach here, so only release clears it.
     */
    private static WeakReference<Activity> activityRef;

    public static void init(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    public static void release() {
        activityRef = null;
    }

    /**
     * Returns null for no page, a collected page or a finishing one, so callers need just one
     * check.
     */
    private static Activity activity() {
        Activity activity = activityRef == null ? null : activityRef.get();
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public static void call(Map params, final JSCallback callback, Map<String, Object> extras) {
        Activity activity = activity();
        // The service is loaded even when there is no page; if either is missing the script gets
        // -1.
        DiDiPayInter didipay = DRouter.loadService(DiDiPayInter.class).getService();
        if (activity == null || didipay == null) {
            UPPayMethods.answer(callback, UPPayMethods.CODE_UNAVAILABLE, "verify unavailable");
            return;
        }
        Object verifyParams = params.get("params");
        // Params that are not a Map, such as a missing value or a string, become an empty JSON
        // object.
        JSONObject json = verifyParams instanceof Map ? new JSONObject((Map) verifyParams) : new JSONObject();
        didipay.verifyPassword(activity, json.toString(), new DiDiPayCompleteCallBack() {
            @Override
            public void onComplete(DDPSDKCode code, String message, Map extra) {
                // Success maps to 0, cancel to 2 and every other code to 1; e.g. a failure code
                // arrives as {code 1} with the SDK's message.
                UPPayMethods.answer(callback, code == DDPSDKCode.DDPSDKCodeSuccess ? 0
                        : code == DDPSDKCode.DDPSDKCodeCancel ? UPPayMethods.CODE_CANCEL : 1, message);
            }
        });
    }

    public static void getOpenid(Map params, final JSCallback callback) {
        Activity activity = activity();
        if (activity == null) {
            UPPayMethods.answer(callback, UPPayMethods.CODE_UNAVAILABLE, "no cashier page");
            return;
        }
        // A missing or non-numeric productLine becomes 0, and a Double 3.0 from the script becomes
        // 3. A missing type is passed on as the text "null".
        Object productLine = params.get("productLine");
        VerifyOpenidUtil.bindByChannel(activity, String.valueOf(params.get("type")),
                productLine instanceof Number ? ((Number) productLine).intValue() : 0,
                new VerifyOpenidCallback() {
                    @Override
                    public void onSuccess(String openid) {
                        // Built inline instead of through answer because this answer adds
                        // "openid".
                        if (callback != null) {
                            Map<String, Object> result = new HashMap<>();
                            result.put("code", 0);
                            result.put("message", "bound");
                            result.put("openid", openid);
                            callback.call(result);
                        }
                    }

                    @Override
                    public void onFailure(String openid) {
                        // A failure reports code 1 with a fixed message; the openid argument is
                        // not passed on.
                        UPPayMethods.answer(callback, 1, "not bound");
                    }
                });
    }
}
