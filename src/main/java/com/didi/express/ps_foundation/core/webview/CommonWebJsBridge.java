/*
 * JavaScript-callable object that NBWebView exposes to pages under the name commonWebJsBridge,
 * keeping the Context it was built with.
 */
package com.didi.express.ps_foundation.core.webview;

import android.content.Context;
import android.webkit.JavascriptInterface;

public class CommonWebJsBridge {
    public Context context;

    public CommonWebJsBridge(Context context) {
        this.context = context;
    }

    @JavascriptInterface
    public void showToast(String msg) {
    }
}
