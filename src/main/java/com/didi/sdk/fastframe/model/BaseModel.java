package com.didi.sdk.fastframe.model;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * A model that holds the context it was made with and makes the RPC services it calls.
 */
public class BaseModel implements IModel {

    private final Context mContext;

    public BaseModel(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * The service interface bound to the given base URL; every call goes out as a request to that
     * host.
     */
    protected <T extends RpcService> T getService(Class<T> service, String baseUrl) {
        return new RpcServiceFactory(mContext).newRpcService(service, baseUrl);
    }
}
