package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.util.Converter;

import okhttp3.OkHttpClient;

/**
 * Gives the OkHttp client underneath an {@link HttpRpcClient}.
 */
public class HttpClientConverter implements Converter<HttpRpcClient, OkHttpClient> {

    @Override
    public OkHttpClient convert(HttpRpcClient client) {
        return client == null ? null : client.getOkHttpClient();
    }
}
