/*
 * Adds a "ticket" header holding CommonUtil.getUserExpToken() to every HTTP RPC request passing
 * through this interceptor, then continues the chain. It names HeaderOkInterceptor as its
 * OkHttp-level counterpart.
 */
package com.didi.sdk.keyreport.tools;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * Rpc拦截器
 *
 */

public class HeaderInterception implements HttpRpcInterceptor {
    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return HeaderOkInterceptor.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // Builds a new request with the header added; the chain proceeds with that request.
        request = request.newBuilder()
                .addHeader("ticket", CommonUtil.getUserExpToken())
                .build();
        return chain.proceed(request);
    }
}
