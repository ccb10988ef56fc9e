package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Sees every request of a client on its way out and may change request and response.
 * {@link #okInterceptor()} names the same step for clients that run OkHttp interceptors.
 */
public interface RpcInterceptor<Req extends RpcRequest, Res extends RpcResponse> {

    Res intercept(RpcChain<Req, Res> chain) throws IOException;

    default Class<? extends okhttp3.Interceptor> okInterceptor() {
        return null;
    }

    interface RpcChain<Req extends RpcRequest, Res extends RpcResponse> {

        Req getRequest();

        Res proceed(Req request) throws IOException;
    }
}
