/*
 * Handles a page request to pick and upload an image. It opens PicUploadActivity with the upload
 * URL, the full parameter JSON and the output width and height. It first registers a static
 * callback that, on success, hands the result to a named JavaScript function in the same web view.
 * The web view is held weakly; if it, its context or the params are missing, handle shows a toast
 * when it can and returns. handle returns null in every case, and results arrive later through the
 * callback.
 */
package com.didi.express.ps_foundation.webview.image;

import android.content.Context;
import android.content.Intent;

import com.didi.express.ps_foundation.R;
import com.didi.express.ps_foundation.webview.BaseWebView;
import com.didi.express.ps_foundation.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.util.ToastHelper;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FuncImageLiteratureReview extends JavascriptBridge.Function {

    public WeakReference<BaseWebView> webViewRef;

    public FuncImageLiteratureReview(WeakReference<BaseWebView> webViewRef) {
        this.webViewRef = webViewRef;
    }


    @Override
    public JSONObject handle(JSONObject params) {

        final BaseWebView webView = webViewRef != null ? webViewRef.get() : null;
        final Context context = webView != null ? webView.getContext() : null;
        if (params == null || webView == null || context == null) {
            // A toast is only possible when the web view still exists but params is null.
            if (context != null) {
                ToastHelper.showShortInfo(context, context.getResources().getString(R.string.jsbridge_parameter_wrong_str));
            }
            return null;
        }

        // optString yields an empty string when the key is absent; isCallbackName then rejects it,
        // so onSuccess does nothing.
        final String callback = params.optString("callback");

        Intent intent = new Intent(context, PicUploadActivity.class);
        intent.putExtra("UPLOAD_URL_KEY", params.optString("url"));
        intent.putExtra("DATA_PARAMS_KEY", params.toString());
        // Dimensions are passed as strings, empty when absent.
        intent.putExtra("width", params.optString("outputWidth"));
        intent.putExtra("height", params.optString("outputHeight"));

        intent.putExtra("type", "");

        // Passes the upload result back to the page's JS callback
        PicUploadActivity.setImageUploadCallback(new ImageUploadCallback() {
            @Override
            public void onSuccess(String msg) {
                if (!isCallbackName(callback)) {
                    return;
                }
                // msg is inserted raw as the JSON value, and quote turns the whole text into a JS
                // string literal: msg {"id":1} becomes cb("{\"data\":{\"id\":1}}").
                String data = "{\"data\":" + msg + "}";
                webView.loadUrl("javascript:" + callback + "(" + JSONObject.quote(data) + ");");
            }
        });
        // The callback is registered before the activity starts, so it is in place when the upload
        // reports back.
        context.startActivity(intent);
        return null;
    }

    /**
     * Accepts only letters, including non-ASCII ones, digits, underscore, dollar sign and dots:
     * "app.onUpload" passes and "f();x" fails, which limits the javascript: URL to a plain
     * function reference.
     */
    private static boolean isCallbackName(String name) {
        if (name == null || name.isEmpty()) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '.')) {
                return false;
            }
        }
        return true;
    }


}
