/*
 * Chrome client that takes prompt dialogs as the native call channel and injects the bridge script
 * into each page load. Prompts asking for module descriptions are answered by the fusion bridge,
 * and all other prompts go to the JS bridge adapter. Console errors are reported to the web view's
 * tracker. Progress events reach the wrapped client and also drive script injection and the
 * first-page check.
 */
package com.didi.didipay.web.hybird.config;

import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.didi.didipay.pay.util.DidipayUtils;
import com.didi.didipay.web.hybird.DidipayWebView;

import org.json.JSONObject;

public class DidipayWebChromeClient extends WebChromeClient {
    public static final String TAG = "didipay";

    public final DidipayWebView webView;

    public DidipayJSBridgeAdapter jsAdapter;

    public WebChromeClient chromeClient;

    /**
     * Reset at the start of each load so the script is injected once per page.
     */
    public boolean jsInjected = false;

    public DidipayWebChromeClient(DidipayWebView webView) {
        this.webView = webView;
        jsAdapter = webView.getJSAdapter();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR) {
            webView.trackError(consoleMessage.sourceId(), consoleMessage.message());
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        try {
            // A message that is not JSON throws and falls through to an empty confirm below.
            JSONObject jsonObject = new JSONObject(message);
            String fusion = jsonObject.optString("fusion");
            // The loadJSModules request returns the fusion bridge's module descriptions rather
            // than calling the adapter.
            if (!TextUtils.isEmpty(fusion) && fusion.equals("loadJSModules")) {
                String modulesJson = webView.getJavascriptBridge().getModuleDescriptions().toString();
                result.confirm(modulesJson);
            } else {
                result.confirm(jsAdapter.handleInvokeFromAncientJS(message));
            }
            return true;
        } catch (Exception e) {}
        // Confirming and returning true keeps the default prompt dialog from ever appearing, even
        // on failure.
        result.confirm("");
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (chromeClient != null) {
            chromeClient.onProgressChanged(view, progress);
        }
        // Progress under 25 means a new load has begun, so the flag clears; the first event at 25
        // or more injects the asset script.
        if (progress < 25) {
            if (jsInjected) {
                jsInjected = false;
            }
        } else if (!jsInjected) {
            String js = DidipayUtils.assetFileToString(view.getContext(), "fusion/didipaybridge4.js");
            view.loadUrl("javascript:" + js);
            jsInjected = true;
        }
        // This can run more than once per load when several 100% events arrive.
        if (progress >= 100) {
            webView.checkFirstPage();
        }
    }

    public void setChromeClient(WebChromeClient chromeClient) {
        this.chromeClient = chromeClient;
    }
}
