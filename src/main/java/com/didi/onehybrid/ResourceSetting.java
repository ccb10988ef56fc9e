package com.didi.onehybrid;

import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;

import java.util.Collections;
import java.util.Set;

/**
 * Which page resources the container may serve itself; canIntercept decides per URL.
 */
public abstract class ResourceSetting {

    public final boolean shouldInterceptResource(IWebView view, String url) {
        return canIntercept(view, url);
    }

    /** Whether the resource at url may be intercepted. */
    public boolean canIntercept(IWebView view, String url) {
        return false;
    }

    public WebResourceInterceptor getInterceptor() {
        return null;
    }

    public boolean isPreloadEnabled() {
        return false;
    }

    public Set<String> getMimeTypes() {
        return Collections.emptySet();
    }

    public Set<String> getExtraMimeTypes() {
        return Collections.emptySet();
    }
}
