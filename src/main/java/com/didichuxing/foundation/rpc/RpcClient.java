package com.didichuxing.foundation.rpc;

/**
 * Creates calls for requests. Settings are changed on a copy made by {@link #newBuilder()}.
 */
public interface RpcClient<Req extends RpcRequest, Res extends RpcResponse> {

    Rpc<Req, Res> newRpc(Req request);

    Builder<Req, Res> newBuilder();

    interface Builder<Req extends RpcRequest, Res extends RpcResponse> {

        Builder<Req, Res> setConnectTimeout(long millis);

        Builder<Req, Res> setReadTimeout(long millis);

        Builder<Req, Res> setWriteTimeout(long millis);

        Builder<Req, Res> addInterceptor(RpcInterceptor<Req, Res> interceptor);

        RpcClient<Req, Res> build();
    }
}
