package com.didi.dimina.container.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.didi.dimina.container.webengine.WebViewEngine;

/**
 * A page's view: native views drawn under the web content (same-layer rendering, such as a map)
 * sit in the bottom layer, the web view above them.
 */
public class DMWebViewContainer extends FrameLayout {

    private FrameLayout mBottomLayer;
    private View mWebView;

    public DMWebViewContainer(Context context) {
        super(context);
    }

    public boolean hasBottomLayer() {
        return mBottomLayer != null;
    }

    @Nullable
    public ViewGroup getBottomLayer() {
        return mBottomLayer;
    }

    /** The bottom layer, made on first use and kept under the web view. */
    public ViewGroup obtainBottomLayer() {
        if (mBottomLayer == null) {
            mBottomLayer = new FrameLayout(getContext());
            addView(mBottomLayer, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return mBottomLayer;
    }

    /** The page's web view, or null before it is set. */
    @Nullable
    public WebViewEngine getWebView() {
        return mWebView instanceof WebViewEngine ? (WebViewEngine) mWebView : null;
    }

    public void setWebView(View webView) {
        mWebView = webView;
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
