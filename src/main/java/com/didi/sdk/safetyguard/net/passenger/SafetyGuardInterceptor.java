/*
 * Adds a token header from SafetyGuardCore and a User-Agent-Guard header from SgUtil to each
 * request routed to it, then continues the chain with the rebuilt request and returns the
 * resulting response.
 */
package com.didi.sdk.safetyguard.net.passenger;

import androidx.annotation.Keep;

import com.didi.sdk.safetyguard.business.SafetyGuardCore;
import com.didi.sdk.safetyguard.util.SgUtil;
import com.didichuxing.foundation.net.http.SimpleHttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * 为请求添加token和User-Agent-Guard请求头
 */
@Keep
public class SafetyGuardInterceptor implements HttpRpcInterceptor {

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        // Both header values are read anew on every call, so a token changed in SafetyGuardCore
        // applies from the next request on.
        final HttpRpcRequest request = chain.getRequest();
        return chain
                .proceed(request.newBuilder().addHeaders(
                        new SimpleHttpHeader("token", SafetyGuardCore.getInstance().getToken()),
                        new SimpleHttpHeader("User-Agent-Guard",
                                SgUtil.getUA()))
                        .build());


    }

    /**
     * Pairs this RPC interceptor with an OkHttp-level interceptor, which is given as a class
     * rather than an instance.
     */
    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return SafetyGuardOkhttpInterceptor.class;
    }
}
