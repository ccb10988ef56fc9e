package com.didi.didipay.web.hybird;

import android.graphics.Picture;
import android.view.View;
import android.webkit.WebView;

import com.didi.didipay.web.hybird.config.DidipayJSBridgeAdapter;
import com.didi.onehybrid.android.core.FusionWebSettings;
import com.didi.onehybrid.api.core.IWebChromeClient;
import com.didi.onehybrid.api.core.IWebSettings;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.core.IWebViewClient;
import com.didi.onehybrid.api.wrapper.IValueCallback;
import com.didi.onehybrid.api.wrapper.IWebBackForwardList;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.IBridgeInvoker;

/**
 * The pay web view as its bridge modules see it: a hybrid container whose web view is also the
 * IWebView the modules are built with, plus the adapter of the pay bridge. The web view itself
 * supplies what a WebView has; the rest is given here for a plain WebView.
 */
public interface DidipayHybirdContainer extends HybridableContainer, IWebView {

    DidipayJSBridgeAdapter getJSAdapter();

    @Override
    default View getView() {
        return (View) this;
    }

    @Override
    default void evaluateJavascript(String script, IValueCallback<String> resultCallback) {
        ((WebView) this).evaluateJavascript(script, resultCallback == null ? null : resultCallback::onReceiveValue);
    }

    @Override
    default IBridgeInvoker getBridgeInvoker() {
        return getWebView().getJavascriptBridge();
    }

    @Override
    default void setBridgeInvoker(IBridgeInvoker bridgeInvoker) {
    }

    @Override
    default void setWebViewClient(IWebViewClient webViewClient) {
    }

    @Override
    default void setWebChromeClient(IWebChromeClient chromeClient) {
    }

    @Override
    default void setWebContentsDebugEnabled(boolean enable) {
        WebView.setWebContentsDebuggingEnabled(enable);
    }

    @Override
    default void setDownloadListener(DownloadListener downloadListener) {
        ((WebView) this).setDownloadListener(downloadListener::onDownloadStart);
    }

    @Override
    default void recycle() {
    }

    @Override
    default void onDestroy() {
        ((WebView) this).destroy();
    }

    @Override
    default void setExtraData(String key, Object object) {
    }

    @Override
    default Object getExtraData(String key) {
        return null;
    }

    @Override
    default String getType() {
        return "android";
    }

    @Override
    default IWebBackForwardList getWebBackForwardList() {
        return null;
    }

    @Override
    default IWebSettings getWebSettings() {
        return new FusionWebSettings(((WebView) this).getSettings());
    }
}
