/*
 * Adds a "Token" header carrying the shared static token to every HTTP RPC request that passes
 * through, and passes the request on unchanged while the token is null or empty.
 */
package com.weltetor.didispeech.upload;

import android.text.TextUtils;

import com.didichuxing.foundation.net.rpc.http.HttpRpcInterceptor;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;

import java.io.IOException;

/**
 * Adds the login token (set by UploadFileClient's login task) to upload requests.
 */
public class HeaderRpcInterceptor implements HttpRpcInterceptor {
    /**
     * Static, so every interceptor instance sends the same value; volatile, so a write from one
     * thread is seen by requests running on others.
     */
    public static volatile String token;

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // Read once into a local, so the emptiness check and the header use the same value even if
        // another thread replaces token in between.
        String current = token;
        if (!TextUtils.isEmpty(current)) {
            request = request.newBuilder().addHeader("Token", current).build();
        }
        return chain.proceed(request);
    }
}
