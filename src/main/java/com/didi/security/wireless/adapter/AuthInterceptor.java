package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;

/**
 * The authentication step of the RPC client, the counterpart of AuthInterceptorRabbit: the token a
 * server gave in its "secdd-authentication" header goes out with the requests after it.
 */
@ServiceProvider(RpcInterceptor.class)
public class AuthInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String token = AuthInterceptorRabbit.token;
        if (token != null) {
            request = request.newBuilder().removeHeaders(AuthInterceptorRabbit.HEADER)
                    .addHeader(AuthInterceptorRabbit.HEADER, token).build();
        }
        HttpRpcResponse response = chain.proceed(request);
        AuthInterceptorRabbit.keep(response.getHeader(AuthInterceptorRabbit.HEADER));
        return response;
    }
}
