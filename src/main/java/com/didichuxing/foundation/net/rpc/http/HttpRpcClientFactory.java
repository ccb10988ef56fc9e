/*
 * Supplies the built-in client for the http and https schemes; each call builds a new client with
 * connect, read and write timeouts of 15 seconds.
 */
package com.didichuxing.foundation.net.rpc.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcClientFactory;

/**
 * Makes {@link HttpRpcClient}s for http and https.
 */
public class HttpRpcClientFactory implements RpcClientFactory {

    @Override
    public String[] getSchemes() {
        return new String[]{"http", "https"};
    }

    @Override
    public HttpRpcClient newRpcClient(Context context) {
        // Each timeout is in milliseconds: 15000 is 15 seconds. The context argument is not used.
        return new HttpRpcClient.Builder()
                .setConnectTimeout(15000)
                .setReadTimeout(15000)
                .setWriteTimeout(15000)
                .build();
    }
}
