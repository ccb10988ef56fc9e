/*
 * Applies one fixed set of WebView settings: JavaScript, DOM storage, database, file access, wide
 * viewport and geolocation turned on, default caching, mixed content blocked, and an optional user
 * agent taken from a static field.
 */
package com.didi.express.ps_foundation.core.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebSettingsHelper {
    /**
     * Shared by every configure call; null or empty keeps the WebView's own agent, and only a
     * value set before configure runs is applied.
     */
    public static String userAgent = null;

    public WebSettingsHelper() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    public static void configure(Context context, WebView webView) {
        if (null == webView) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(Boolean.TRUE);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDatabaseEnabled(Boolean.TRUE);
        settings.setAllowFileAccess(Boolean.TRUE);
        settings.setDomStorageEnabled(Boolean.TRUE);

        settings.setUseWideViewPort(Boolean.TRUE);
        settings.setGeolocationEnabled(Boolean.TRUE);
        // Geolocation data is kept under the app's cache directory.
        settings.setGeolocationDatabasePath(context.getCacheDir().getAbsolutePath());
        if (!TextUtils.isEmpty(userAgent)) {
            settings.setUserAgentString(userAgent);
        }

        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
