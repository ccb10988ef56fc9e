/*
 * Declares four authorization and install-check operations for an implementation to supply. Each
 * takes a context or activity plus the page's JSON and receives the bridge callback.
 */
package com.didi.express.ps_foundation.fusionbridge.module;

import android.app.Activity;
import android.content.Context;

import com.didi.onehybrid.jsbridge.CallbackFunction;

import org.json.JSONObject;

public interface InvoiceModule {
    void wechatAppAuth(Context context, JSONObject jsonObject, CallbackFunction function);
    void alipayCardAuthAction(Activity activity, JSONObject jsonObject, CallbackFunction function);
    void wechatCardAuthAction(Context context, JSONObject jsonObject, CallbackFunction function);
    void isWxInstall(Context context, JSONObject jsonObject, CallbackFunction function);
}
