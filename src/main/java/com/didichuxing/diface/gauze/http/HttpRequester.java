/*
 * Holds one process-wide IGauzeRequester proxy, created lazily by double-checked locking on a
 * volatile field. The base URL and the context of the first getInstance call are fixed at
 * creation. Later host changes or contexts do not affect the proxy that was already built.
 */
package com.didichuxing.diface.gauze.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

public final class HttpRequester {

    public static volatile HttpRequester instance;

    /**
     * 请求client
     */
    public final IGauzeRequester requester;

    public HttpRequester(Context context) {
        RpcServiceFactory mFactory = new RpcServiceFactory(context);

        // The base URL is read once here, so a host set later is not picked up by this proxy.
        requester = mFactory.newRpcService(IGauzeRequester.class, HttpGauzeUtils.buildBaseUrl());
    }

    public static HttpRequester getInstance(Context context) {
        if (instance == null) {
            synchronized (HttpRequester.class) {
                // Checked again inside the lock so two threads racing past the first check create
                // only one instance.
                if (instance == null) {
                    instance = new HttpRequester(context);
                }
            }
        }
        return instance;
    }

    public IGauzeRequester getRequester() {
        return requester;
    }

}
