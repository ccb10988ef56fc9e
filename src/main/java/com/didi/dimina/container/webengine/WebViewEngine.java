package com.didi.dimina.container.webengine;

import android.webkit.WebView;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.page.DMPage;

/**
 * The web view a mini program page renders in.
 */
public interface WebViewEngine {

    /** Joins the engine to its mini program and page; called before anything is loaded. */
    void attach(DMMina mina, DMPage page);

    DMMina getDmMina();

    DMPage getDmPage();

    WebView getWebView();

    void loadUrl(String url);

    /** Height of the page's content in px. */
    int getWebViewContentHeight();

    /** Runs script in the page. */
    void evaluateJavascript(String script);

    void onActivityStart();

    void onActivityStop();

    void destroy();

    /** Told when the page content scrolls, with the new scroll position in px. */
    interface OnScrollChangedCallback {
        void onScrollChanged(int currentX, int currentY);
    }

    void addOnScrollChangedCallback(OnScrollChangedCallback callback);

    void removeOnScrollChangedCallback(OnScrollChangedCallback callback);

    interface WebViewEngineValueCallback<T> {
        void onReceiveValue(T value);
    }
}
