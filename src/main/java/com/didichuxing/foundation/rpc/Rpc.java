package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * One call of a request. Run it with {@link #execute()} on the calling thread or with
 * {@link #enqueue} in the background.
 */
public interface Rpc<Req extends RpcRequest, Res extends RpcResponse> {

    Req getRequest();

    Res execute() throws IOException;

    Rpc<Req, Res> enqueue(Callback<Req, Res> callback);

    void cancel();

    interface Callback<Req extends RpcRequest, Res extends RpcResponse> {

        void onSuccess(Res response);

        void onFailure(Req request, IOException e);
    }
}
