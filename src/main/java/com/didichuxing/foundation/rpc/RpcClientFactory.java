package com.didichuxing.foundation.rpc;

import android.content.Context;

/**
 * Makes clients for some URL schemes (looked up through the SPI registry).
 */
public interface RpcClientFactory {

    String[] getSchemes();

    RpcClient<? extends RpcRequest, ? extends RpcResponse> newRpcClient(Context context);
}
