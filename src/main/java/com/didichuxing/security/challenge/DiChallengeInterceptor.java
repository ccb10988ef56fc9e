package com.didichuxing.security.challenge;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;

/**
 * The security challenge's step in every client's interceptor chain; its OkHttp form is
 * {@link DiChallengeInterceptorRabbit}. Requests go on as they are.
 */
public class DiChallengeInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return DiChallengeInterceptorRabbit.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(chain.getRequest());
    }
}
