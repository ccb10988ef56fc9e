/*
 * Lazily creates one process-wide RPC proxy for ICarFaceRequester, bound to the base URL resolved
 * at creation time.
 */
package com.didichuxing.carface.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * 通用网络接口
 */
public final class HttpRequester {
    public static volatile HttpRequester instance;

    public final ICarFaceRequester requester;

    public HttpRequester(Context context) {
        this.requester = new RpcServiceFactory(context).newRpcService(ICarFaceRequester.class, HttpUtils.getBaseUrl());
    }

    /**
     * Uses double-checked locking on the volatile field. Only the first caller's context is used,
     * and later changes to the debug settings do not reach the existing proxy.
     */
    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }
        return instance;
    }

    public ICarFaceRequester getRequester() {
        return requester;
    }
}
