/*
 * Rewrites outgoing HttpRpc request URLs from https to http, gated by the Apollo toggle
 * net_transform_https2http, and names an empty OkHttp interceptor as its OkHttp-level counterpart.
 * It also keeps a process-wide set of query-stripped URLs, and getTrackUrl returns each of these
 * only the first time it is seen.
 */
package com.didi.map.nettransformation;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import didihttp.rabbit.EmptyOkInterceptor;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Interceptor;

/**
 * @className UrlRpcInterceptor
 * @description 基于httprpc的发出请求前拦截器。控制Url的Https和Http的转换
 */
@Deprecated
public class UrlRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private static final String SCHEME_HTTP = "http";
    private static final String SCHEME_HTTPS = "https";
    private static final String APOLLO_SWITCH_NET_TRANSFORM_HTTPS2HTTP = "net_transform_https2http";

    /**
     * Static, so it is shared by all instances; it is touched only inside the synchronized
     * getTrackUrl and is only ever added to.
     */
    private static final Set<String> DISTINCT_TRANS_URLS = new HashSet<>();

    private static synchronized String getTrackUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        String lastUrl = url;

        int idx = url.indexOf("?");
        if (idx > 0 && idx <= url.length()) {
            lastUrl = url.substring(0, idx);
        }

        // Returns null on repeats, so a caller gets each path back only once per process.
        if (DISTINCT_TRANS_URLS.contains(lastUrl)) {
            return null;
        } else {
            DISTINCT_TRANS_URLS.add(lastUrl);
            return lastUrl;
        }
    }

    /**
     * Same rules as in UrlOkInterceptor but under a different toggle key: a null, empty or
     * under-8-character URL, or a disallowed toggle, returns the input unchanged.
     */
    public static String transformUrl2Http(String url) {
        if (TextUtils.isEmpty(url) || url.length() < 8) {
            return url;
        }
        if (!Apollo.getToggle(APOLLO_SWITCH_NET_TRANSFORM_HTTPS2HTTP).allow()) {
            return url;
        }
        return url.startsWith(SCHEME_HTTPS + ":") ? SCHEME_HTTP + url.substring(SCHEME_HTTPS.length()) : url;
    }

    @Override
    public Class<? extends Interceptor> okInterceptor() {
        // The URL rewrite itself happens in intercept below, not at the OkHttp level.
        return EmptyOkInterceptor.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String oldUrl = request.getUrl();
        // Rebuilds the request with only the URL changed, then passes it down the chain.
        HttpRpcRequest result = request.newBuilder()
                .setUrl(transformUrl2Http(oldUrl))
                .build();
        return chain.proceed(result);
    }
}
