/*
 * Starts an encryption for a WebView script: the returned string goes to
 * DidipaySMUtils.transformSMData, whose result holds the encrypted JSON at index 0 and serialized
 * DidipaySMData at index 1. The data is cached under a fresh key, and the callback receives
 * {encryptKeyId, encryptResult}, where encryptKeyId is the key the decrypt callback later needs.
 */
package com.didi.didipay.web.hybird.model;

import android.webkit.ValueCallback;

import com.didi.didipay.pay.model.DidipaySMData;
import com.didi.didipay.pay.util.DidipaySMCache;
import com.didi.didipay.pay.util.DidipaySMUtils;
import com.didi.didipay.web.hybird.config.DidipayCallbackFunction;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.google.gson.Gson;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DidipayEncryptSMValueCallback implements ValueCallback<String> {

    public DidipayCallbackFunction didipayCallback;
    public CallbackFunction callback;

    public DidipayEncryptSMValueCallback(DidipayCallbackFunction callback) {
        this.didipayCallback = callback;
    }

    public DidipayEncryptSMValueCallback(CallbackFunction callback) {
        this.callback = callback;
    }

    @Override
    public void onReceiveValue(String value) {
        try {
            JSONObject object = new JSONObject();
            String[] ret = DidipaySMUtils.transformSMData(value);
            // When the transform yields nothing, the empty object goes to whichever callback is set.
            if (null == ret) {
                if (null != didipayCallback) {
                    didipayCallback.onCallBack(0, object);
                }
                if (null != callback) {
                    callback.onCallBack(object);
                }
            } else {
                // Assumes the array has at least two elements; index 1 is Gson JSON for
                // DidipaySMData.
                String smDataJson = ret[1];
                JSONObject encrJson = new JSONObject(ret[0]);
                Gson gson = new Gson();
                DidipaySMData didipaySMData = gson.fromJson(smDataJson, DidipaySMData.class);
                // A random UUID per call keeps concurrent encryptions from overwriting each
                // other's cached keys; the entry stays until a decryption with this id removes it.
                String cacheKey = UUID.randomUUID().toString();
                DidipaySMCache.getCache().put(cacheKey, didipaySMData);
                object.put("encryptKeyId", cacheKey);
                object.put("encryptResult", encrJson);
                if (null != didipayCallback) {
                    didipayCallback.onCallBack(0, object);
                }
                if (null != callback) {
                    callback.onCallBack(object);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
