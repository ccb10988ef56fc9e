/*
 * Keeps one lazily created, process-wide RpcServiceFactory: getInstance fetches a Context from
 * ContextUtils and creates the helper on first use, and later calls return the same stored
 * instance and factory.
 */
package com.didi.express.ps_foundation.webview.other.sdk;

import android.content.Context;

import com.didi.express.ps_foundation.webview.util.ContextUtils;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

public class DDRpcServiceHelper {

    public RpcServiceFactory rpcServiceFactory;

    public static DDRpcServiceHelper instance;

    public DDRpcServiceHelper(Context context) {
        rpcServiceFactory = new RpcServiceFactory(context);
    }

    public static DDRpcServiceHelper getInstance() {
        Context context = ContextUtils.getContext();
        ensureInstance(context);
        return instance;
    }

    public static RpcServiceFactory getRpcServiceFactory() {
        return getInstance().rpcServiceFactory;
    }

    public static void ensureInstance(Context context) {
        if (instance == null) {
            // The application context is used so the static instance does not keep an Activity
            // alive.
            instance = new DDRpcServiceHelper(context.getApplicationContext());
        }
    }

}
