package com.didi.express.ps_foundation.webview.jsbridge;

import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * Answers one call of the page: runs the page's callback function with
 * {"id": id, "errno": 0, "errmsg": "", "result": data}.
 */
public class JsCallback {

    private final WeakReference<WebView> webViewRef;
    private final String id;
    private final String callback;

    public JsCallback(WebView webView, String id, String callback) {
        this.webViewRef = new WeakReference<>(webView);
        this.id = id;
        this.callback = callback;
    }

    public String getId() {
        return id;
    }

    public void apply(JSONObject data) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the web view of callback " + id + " is gone");
        }
        JSONObject message = new JSONObject();
        try {
            message.put("id", id);
            message.put("errno", 0);
            message.put("errmsg", "");
            message.put("result", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            throw new JsCallbackException(e.getMessage());
        }
        JavascriptBridge.callJavascriptFunc(webView, callback, message.toString());
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
