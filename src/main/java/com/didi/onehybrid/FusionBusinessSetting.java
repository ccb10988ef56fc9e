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
 * The app's rules for its pages. Subclasses override the one-letter hooks: j (may the URL use
 * the app's abilities), b (rewrite a URL before loading), d (user agent part), e (headers),
 * h (white list), k (a page URL loads, with its query), l (start-up).
 */
public abstract class FusionBusinessSetting {

    private final List<LoadUrlInterceptor> loadUrlInterceptors = new ArrayList<>();

    public final boolean shouldOpenInApp(Context context, String url) {
        return j(context, url);
    }

    public final boolean isTrustedUrl(Context context, String url) {
        return j(context, url);
    }

    public final String resolveUrl(String url) {
        return b(url);
    }

    public final String getUserAgent() {
        return d();
    }

    /** A new map each call, so callers may add to it. */
    public final Map<String, String> getHeaders() {
        Map<String, String> headers = e();
        return headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
    }

    public final List<String> getWhitelist() {
        List<String> list = h();
        return list == null ? Collections.<String>emptyList() : list;
    }

    public final void onLoadUrl(String url, Map<String, String> params) {
        k(url, params);
    }

    public void initialize(Context context) {
        l(context);
    }

    public final List<LoadUrlInterceptor> getLoadUrlInterceptors() {
        return loadUrlInterceptors;
    }

    public WebDelegate.ThirdHostInterceptListener getThirdHostInterceptListener() {
        return null;
    }

    public boolean j(Context context, String url) {
        return false;
    }

    public boolean m() {
        return false;
    }

    public String b(String url) {
        return url;
    }

    public String d() {
        return "";
    }

    public Map<String, String> e() {
        return new HashMap<>();
    }

    public List<String> h() {
        return Collections.emptyList();
    }

    public void k(String url, Map<String, String> params) {
    }

    public void l(Context context) {
    }
}
