/*
 * Sends the result of a pay-bridge call back to the page's script. The arguments become a JSON
 * array, and the call runs as a javascript: url on the web view's thread.
 */
package com.didi.didipay.web.hybird.config;

import com.didi.didipay.web.hybird.DidipayWebView;

import org.json.JSONArray;

/**
 * Answers the pay page's callback number index: the page's bridge script runs
 * DidipayBridge.callback(index, [args]).
 */
public class DidipayAncientCallbackToJS implements DidipayCallbackFunction {

    private final DidipayWebView webView;
    private final Integer index;

    public DidipayAncientCallbackToJS(DidipayWebView webView, Integer index) {
        this.webView = webView;
        this.index = index;
    }

    @Override
    public void onCallBack(Object... args) {
        JSONArray array = new JSONArray();
        // Null args give an empty array. Example: index 3 with "ok" and 0 gives
        // javascript:DidipayBridge.callback(3, ["ok",0]);
        if (args != null) {
            for (Object arg : args) {
                array.put(arg);
            }
        }
        final String script = "javascript:DidipayBridge.callback(" + index + ", " + array + ");";
        // WebView calls belong on its UI thread, and post lets onCallBack itself run on any
        // thread.
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(script);
            }
        });
    }
}
