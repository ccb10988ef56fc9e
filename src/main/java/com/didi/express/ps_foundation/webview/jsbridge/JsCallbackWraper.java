/*
 * Delivers a JSON result to page JavaScript through a primary JsCallback, or through
 * fallbackCallback when no primary is set.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import org.json.JSONObject;

public class JsCallbackWraper {
    public JsCallback callback;
    public JsCallback fallbackCallback;

    public JsCallbackWraper(JsCallback callback) {
        this.callback = callback;
    }

    /**
     * The fallback is used only when callback is null, not when the primary throws. A
     * JsCallbackException from either is printed and not rethrown.
     */
    public void invoke(JSONObject data) {
        if (callback != null) {
            try {
                callback.apply(data);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        } else if (fallbackCallback != null) {
            try {
                fallbackCallback.apply(data);
            } catch (JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }
}
