package com.didichuxing.dfbasesdk.http;

import com.didichuxing.dfbasesdk.data.NewBaseResult;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.io.Serializable;

/**
 * Unwraps a {@link NewBaseResult}: an answer with apiCode 200 and a data part goes to
 * onSuccess(result, code, message), anything else (and a failed request, status -1) to
 * onFailure(status, message).
 */
public abstract class AbsRpcCallback<T extends NewBaseResult<? extends Serializable>, R extends Serializable>
        implements RpcService.Callback<T> {

    public static final int API_SUCCESS = 200;

    public abstract void onSuccess(R result, int code, String message);

    public abstract void onFailure(int statusCode, String errorMsg);

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(T t) {
        if (t == null) {
            onFailure(-1, "empty response");
        } else if (t.apiCode == API_SUCCESS && t.data != null) {
            onSuccess((R) t.data.result, t.data.code, t.data.message);
        } else {
            onFailure(t.apiCode, t.apiMsg);
        }
    }

    @Override
    public void onFailure(IOException e) {
        onFailure(-1, e != null ? e.getMessage() : "");
    }
}
