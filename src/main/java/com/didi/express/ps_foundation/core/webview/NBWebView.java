/*
 * Wraps a WebView and a loading ProgressBar, both inflated from a layout into this FrameLayout,
 * and forwards navigation, client and JavaScript-bridge calls to the inner WebView. Each
 * constructor chains to initView, which seeds a shared header map, registers a CommonWebJsBridge
 * and looks up the progress bar. loadUrl2 sends those headers with each GET load, and setProgress
 * toggles the bar's visibility at the start and end of loading.
 */
package com.didi.express.ps_foundation.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.didi.express.ps_foundation.R;

import java.util.HashMap;
import java.util.Map;

public class NBWebView extends FrameLayout {

    public WebView webView;
    /**
     * Extra HTTP headers sent by loadUrl2; initView adds Accept-Language, and entries put here
     * later apply to subsequent loads.
     */
    public final Map<String, String> headers = new HashMap<>();
    public ProgressBar progressBar;

    public NBWebView(Context context) {
        this(context, null);
    }

    public NBWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors delegate here, so initView runs once per instance.
     */
    public NBWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface2(Object object, String name) {
        // A null object or empty name is skipped silently instead of being registered.
        if (object != null && !TextUtils.isEmpty(name)) {
            getWebView().addJavascriptInterface(object, name);
        }
    }

    public boolean canGoBack2() {
        return getWebView().canGoBack();
    }

    public void goBack2() {
        getWebView().goBack();
    }

    public final void initView(Context context, AttributeSet attrs) {
        headers.put("Accept-Language", "zh-CN,zh;q=0.8,en;q=0.6");

        View view = View.inflate(context, R.layout.layout_nbwebview, this);
        // webView must be assigned before the bridge is added below, because
        // addJavascriptInterface2 reaches it through getWebView.
        webView = view.findViewById(R.id.inner_web_view);
        /* 添加JS调用接口 */
        addJavascriptInterface2(new CommonWebJsBridge(context), "commonWebJsBridge");

        progressBar = view.findViewById(R.id.progress_bar_loading);
    }


    /**
     * 加载GET请求的URL
     */
    public void loadUrl2(String url) {
        getWebView().loadUrl(url, headers);
    }

    public void hide() {
        // INVISIBLE keeps the WebView's layout space, so toggling with show does not resize the
        // frame.
        this.webView.setVisibility(INVISIBLE);
    }

    public void show() {
        this.webView.setVisibility(View.VISIBLE);
    }

    public WebView getWebView() {
        return this.webView;
    }

    public void setProgress(int progress) {
        // Visibility changes only at the ends: with max 100, progress 0 shows the bar, 100 hides
        // it, and 40 leaves it as it was.
        if (progress <= 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        if (progress >= progressBar.getMax()) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        progressBar.setProgress(progress);
    }

    public void setProgressDrawable(Drawable drawable) {
        progressBar.setProgressDrawable(drawable);
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        NBWebView.this.getWebView().setWebChromeClient(webChromeClient);
    }

    public void setWebViewClient(WebViewClient webViewClient) {
        NBWebView.this.getWebView().setWebViewClient(webViewClient);
    }

    public interface ReloadListener {
        public void onReload();
    }
}
