package com.didi.onehybrid;

import android.content.Context;

import com.didi.onehybrid.business.core.WebDelegate;
import com.didi.onehybrid.business.interceptor.LoadUrlInterceptor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's rules for its pages. Subclasses override the hooks: isAllowedUrl (may the URL use
 * the app's abilities), rewriteUrl (rewrite a URL before loading), createUserAgent (user agent part),
 * createHeaders (headers), createWhitelist (white list), notifyLoadUrl (a page URL loads, with its query),
 * onInitialize (start-up).
 */
public abstract class FusionBusinessSetting {

    private final List<LoadUrlInterceptor> loadUrlInterceptors = new ArrayList<>();

    public final boolean shouldOpenInApp(Context context, String url) {
        return isAllowedUrl(context, url);
    }

    public final boolean isTrustedUrl(Context context, String url) {
        return isAllowedUrl(context, url);
    }

    public final String resolveUrl(String url) {
        return rewriteUrl(url);
    }

    public final String getUserAgent() {
        return createUserAgent();
    }

    /** A new map each call, so callers may add to it. */
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = createHeaders();
        return headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
    }

    public final List<String> getWhitelist() {
        List<String> list = createWhitelist();
        return list == null ? Collections.<String>emptyList() : list;
    }

    public final void onLoadUrl(String url, Map<String, String> params) {
        notifyLoadUrl(url, params);
    }

    public void initialize(Context context) {
        onInitialize(context);
    }

    public final List<LoadUrlInterceptor> getLoadUrlInterceptors() {
        return loadUrlInterceptors;
    }

    public WebDelegate.ThirdHostInterceptListener getThirdHostInterceptListener() {
        return null;
    }

    public boolean isAllowedUrl(Context context, String url) {
        return false;
    }

    public boolean m() {
        return false;
    }

    public String rewriteUrl(String url) {
        return url;
    }

    public String createUserAgent() {
        return "";
    }

    public Map<String, String> createHeaders() {
        return new HashMap<>();
    }

    public List<String> createWhitelist() {
        return Collections.emptyList();
    }

    public void notifyLoadUrl(String url, Map<String, String> params) {
    }

    public void onInitialize(Context context) {
    }
}
