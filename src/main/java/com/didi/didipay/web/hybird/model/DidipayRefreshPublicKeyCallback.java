/*
 * Asks the server for a fresh public key as soon as an instance is built, and reports only whether
 * the request worked, not what the response holds. Each constructor stores its callback and only
 * then starts the request, so the field is set before any response can arrive. Success and failure
 * each build a code-and-message object. They pass it to whichever callback is set, with 1 as the
 * first argument for the two-argument one, and then send a tracking event with the same object.
 */
package com.didi.didipay.web.hybird.model;

import com.didi.didipay.pay.model.pay.DDPSDKCode;
import com.didi.didipay.pay.net.DidipayHttpBaseManger;
import com.didi.didipay.pay.net.DidipayVerifyHttpManager;
import com.didi.didipay.pay.net.response.DidipayVerifyBaseResponse;
import com.didi.didipay.pay.util.RavenTrackUtils;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;
import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONObject;

public class DidipayRefreshPublicKeyCallback {

    public DidipayCallbackFunction didipayCallback;
    public CallbackFunction callback;

    public DidipayRefreshPublicKeyCallback(JSONObject jsonObject, CallbackFunction callbackFunction) {
        this.callback = callbackFunction;
        requestPublicKey(jsonObject);
    }

    public DidipayRefreshPublicKeyCallback(JSONObject jsonObject, DidipayCallbackFunction callbackFunction) {
        this.didipayCallback = callbackFunction;
        requestPublicKey(jsonObject);
    }

    public void requestPublicKey(JSONObject jsonObject) {
        // The anonymous listener holds the outer instance and hands it to the static handlers,
        // which route to notifySuccess or notifyFailure; errorCode, errorMsg and requestId are
        // dropped.
        DidipayVerifyHttpManager.getInstance().queryPublicKey(new DidipayHttpBaseManger.VerifyPwdCallback() {
            @Override
            public void onSuccess(DidipayVerifyBaseResponse response) {
                handleSuccess(DidipayRefreshPublicKeyCallback.this);

            }

            @Override
            public void onFailure(int errorCode, String errorMsg, String requestId) {
                handleFailure(DidipayRefreshPublicKeyCallback.this);

            }
        });
    }

    public static void handleSuccess(DidipayRefreshPublicKeyCallback callback) {
        callback.notifySuccess();

    }

    public static void handleFailure(DidipayRefreshPublicKeyCallback callback) {
        callback.notifyFailure();

    }

    public final void notifySuccess() {
        JSONObject object = new JSONObject();
        // If a put throws, the catch still notifies the callbacks with whatever fields were
        // already set.
        try {
            object.put("code", DDPSDKCode.DDPSDKCodeSuccess.getCode());
            object.put("message", "success");
            if (null != didipayCallback)
                didipayCallback.onCallBack(1, object);

            if (null != callback)
                callback.onCallBack(object);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != didipayCallback)
                didipayCallback.onCallBack(1, object);

            if (null != callback)
                callback.onCallBack(object);
        }
        // Runs after either branch, so the event is logged whether or not building the object
        // failed.
        RavenTrackUtils.trackEvent("tech_web_bridge_getNativeApolloStrategies_Complete", object);
    }

    public final void notifyFailure() {
        JSONObject object = new JSONObject();
        try {
            // Same shape as the success object, differing only in the fail code and the message
            // text.
            object.put("code", DDPSDKCode.DDPSDKCodeFail.getCode());
            object.put("message", "failed");

            if (null != didipayCallback)
                didipayCallback.onCallBack(1, object);

            if (null != callback)
                callback.onCallBack(object);
        } catch (Exception e) {
            e.printStackTrace();

            if (null != didipayCallback)
                didipayCallback.onCallBack(1, object);

            if (null != callback)
                callback.onCallBack(object);
        }
        RavenTrackUtils.trackEvent("tech_web_bridge_getNativeApolloStrategies_Complete", object);
    }
}
