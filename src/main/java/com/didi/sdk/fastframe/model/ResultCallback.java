package com.didi.sdk.fastframe.model;

import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

/**
 * The answer of one request: {@link #success} with the decoded reply or {@link #failure} with the
 * error that ended it. It is handed to the RPC services as their callback.
 */
public abstract class ResultCallback<T> implements RpcService.Callback<T> {

    public abstract void success(T t);

    public abstract void failure(IOException e);

    @Override
    public void onSuccess(T t) {
        success(t);
    }

    @Override
    public void onFailure(IOException e) {
        failure(e);
    }
}
