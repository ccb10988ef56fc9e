package com.didi.express.ps_foundation.webview;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.didi.express.ps_foundation.login.LoginProxy;
import com.didi.express.ps_foundation.webview.tool.WebURLWriter;

/**
 * A link on the current page's host that carries a login ticket other than the current one is opened with the current
 * ticket instead, so pages never run on a stale login.
 */
public class TicketUrlOverrider implements OverrideUrlLoader {

    private final WebActivity activity;

    public TicketUrlOverrider(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (TextUtils.isEmpty(url) || !url.contains("ticket=")) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String pageUrl = webView.getUrl();
        String pageHost = pageUrl != null ? Uri.parse(pageUrl).getHost() : null;
        if (pageHost == null || !pageHost.equalsIgnoreCase(uri.getHost())) {
            return false;
        }
        String ticket = uri.getQueryParameter("ticket");
        String current = LoginProxy.getInstance().loginImpl != null ? LoginProxy.getInstance().getToken4() : null;
        if (TextUtils.isEmpty(current) || current.equals(ticket)) {
            return false;
        }
        webView.loadUrl(WebURLWriter.replaceQueryParameter(uri, "ticket", current).toString());
        return true;
    }
}
