/*
 * Completes a decryption requested from a WebView script: it parses the returned JSON string for
 * encryptData, encryptKey and signature, and fetches the DidipaySMData that DidipaySMCache holds
 * under cacheKey. It then passes these to DidipaySMUtils.smDataTransformJson and hands the
 * resulting JSON to whichever callback was supplied. The cache entry is the one the encrypt
 * callback in this document stores under a random UUID and returns as encryptKeyId, so an
 * encryption must run first.
 */
package com.didi.didipay.web.hybird.model;

import android.webkit.ValueCallback;

import com.didi.didipay.pay.model.DidipaySMData;
import com.didi.didipay.pay.util.DidipaySMCache;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;
import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayDecryptSMValueCallback implements ValueCallback<String> {

    /**
     * Each constructor sets only one of the two callbacks and leaves the other null, which is why
     * every delivery path null-checks both.
     */
    public DidipayCallbackFunction didipayCallback;
    public String cacheKey;
    public CallbackFunction callback;

    public DidipayDecryptSMValueCallback(DidipayCallbackFunction callback, String cacheKey) {
        this.didipayCallback = callback;
        this.cacheKey = cacheKey;
    }

    public DidipayDecryptSMValueCallback(CallbackFunction callback, String cacheKey) {
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onReceiveValue(String value) {
        try {
            // If encryptData, encryptKey or signature is missing, a JSONException is thrown and
            // the callback gets an empty JSON object.
            JSONObject jsonObject = new JSONObject(value);
            String encryptData = jsonObject.getString("encryptData");
            String encryptKey = jsonObject.getString("encryptKey");
            String signature = jsonObject.getString("signature");
            // The entry is removed as soon as it is read, even if the transform below yields
            // nothing, so each key serves one decryption and a repeat call gets an empty object;
            // if a getString above throws, this line is not reached and the entry stays.
            DidipaySMData didipaySMData = (DidipaySMData) DidipaySMCache.getCache().get(cacheKey);
            DidipaySMCache.getCache().remove(cacheKey);
            if (null == didipaySMData) {
                if (null != didipayCallback) {
                    didipayCallback.onCallBack(0, new JSONObject());
                }
                if (null != callback) {
                    callback.onCallBack(new JSONObject());
                }
                return;
            }
            // The cached zek and zak are the keys used for the transform; a null result becomes an
            // empty object so callbacks never receive null.
            JSONObject resObject = DidipaySMUtils.smDataTransformJson(signature, encryptKey, encryptData, didipaySMData.getZek(), didipaySMData.getZak());
            if (null == resObject) {
                resObject = new JSONObject();
            }
            if (null != didipayCallback) {
                didipayCallback.onCallBack(0, resObject);
            }
            if (null != callback) {
                callback.onCallBack(resObject);
            }
            JSONObject temp = new JSONObject();
            temp.put("resp", DidipaySMUtils.encryptSm4(resObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON failure, whether in parsing or in a put, ends with the same empty object a
            // missing cache entry gives.
            if (null != didipayCallback) {
                didipayCallback.onCallBack(0, new JSONObject());
            }
            if (null != callback) {
                callback.onCallBack(new JSONObject());
            }
        }
    }
}
