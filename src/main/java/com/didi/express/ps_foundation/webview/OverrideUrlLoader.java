/*
 * Declares a hook that decides whether a WebView URL load is taken over, returning true when the
 * hook handles it.
 */
package com.didi.express.ps_foundation.webview;

import android.webkit.WebView;

public interface OverrideUrlLoader {
    boolean shouldOverrideUrlLoading(WebView webView, String url);
}
