package com.didi.onehybrid.resource.offline;

import android.webkit.WebResourceResponse;

import com.didi.onehybrid.android.wrapper.WebResourceResponseImpl;
import com.didi.onehybrid.api.core.IWebView;
import com.didi.onehybrid.api.wrapper.IWebResourceRequest;
import com.didi.onehybrid.api.wrapper.IWebResourceResponse;
import com.didi.onehybrid.business.function.cache.WebResourceInterceptor;
import com.didi.onehybrid.business.function.cache.resource.ICacheWebResource;
import com.didi.onehybrid.util.FusionMimeTypeMap;
import com.didi.onehybrid.util.Util;
import com.didi.onehybrid.util.log.FusionLog;
import com.didichuxing.pkg.download.OfflinePkgMgr;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves a request from the downloaded offline package that covers its URL (the URL without its
 * query is the package resource). A URL no downloaded package covers is left to the network.
 */
public class OfflinePkgInterceptor implements WebResourceInterceptor {

    private static final String TAG = "OfflinePkgInterceptor";

    /** The package resource a URL stands for: the URL without its query. */
    public static String resourceOf(String url) {
        return Util.splitUrl(url).first;
    }

    @Override
    public IWebResourceResponse shouldInterceptRequest(IWebView view, IWebResourceRequest request) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        String url = request.getUrl().toString();
        String path = OfflinePkgMgr.getInstance().getPkgOfflinePath(resourceOf(url));
        if (path == null) {
            return null;
        }
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("fusion_source", "offline");
            WebResourceResponse response = new WebResourceResponse(FusionMimeTypeMap.getMimeTypeFromUrl(path),
                    "UTF-8", 200, "OK", headers, new FileInputStream(path));
            FusionLog.logWithTag(TAG, "offline package serves " + url);
            return new WebResourceResponseImpl(response);
        } catch (IOException e) {
            FusionLog.logWithTag(TAG, "offline file unreadable " + path + ": " + e.getMessage());
            return null;
        }
    }

    /** Chain form: the package is served through shouldInterceptRequest, so the chain goes on. */
    @Override
    public ICacheWebResource intercept(Chain chain) {
        try {
            return chain.proceed(chain.request());
        } catch (Exception e) {
            FusionLog.logWithTag(TAG, "chain failed: " + e.getMessage());
            return null;
        }
    }
}
