/*
 * Copies each security request through its builder and, when the app context holder has a context,
 * adds the app's package name and version as the "appPac" and "appVer" headers before passing the
 * request down the chain.
 */
package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.AppContextHolder;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;

/**
 * Adds the calling app's identity to every security request: package name and version headers.
 */
public class BizAccessInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        HttpRpcRequest.Builder builder = request.newBuilder();
        // Without a context the request goes on with no added headers; String.valueOf writes
        // "null" if a lookup returns null.
        if (AppContextHolder.getAppContext() != null) {
            builder.addHeader("appPac", String.valueOf(WsgSecInfo.getPackageName(AppContextHolder.getAppContext())));
            builder.addHeader("appVer", String.valueOf(WsgSecInfo.getAppVersion(AppContextHolder.getAppContext())));
        }
        return chain.proceed(builder.build());
    }
}
