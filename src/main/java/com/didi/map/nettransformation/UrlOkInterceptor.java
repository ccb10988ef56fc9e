/*
 * Acts as an OkHttp interceptor that rebuilds each outgoing request with its URL passed through
 * transformUrl2Http. The scheme changes from https to http only while the Apollo toggle
 * net_transform_https2http_v2 allows it.
 */
package com.didi.map.nettransformation;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @className UrlOkInterceptor
 * @description 基于okhttp3的发出请求前拦截器。控制Url的Https和Http的转换
 */
public class UrlOkInterceptor implements Interceptor {

    public static final String HTTPS_SCHEME = "https";
    public static final String HTTP_SCHEME = "http";

    public static final String APOLLO_SWITCH_KEY = "net_transform_https2http_v2";

    public static String transformUrl2Http(String url) {
        if (TextUtils.isEmpty(url) || url.length() < 8) {
            return url;
        }
        if (!Apollo.getToggle(APOLLO_SWITCH_KEY).allow()) {
            return url;
        }
        return url.startsWith(HTTPS_SCHEME + ":") ? HTTP_SCHEME + url.substring(HTTPS_SCHEME.length()) : url;
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String oldUrl = originalRequest.url().toString();

        Request request = originalRequest.newBuilder()
                .url(UrlOkInterceptor.transformUrl2Http(oldUrl))
                .build();
        return chain.proceed(request);
    }
}
