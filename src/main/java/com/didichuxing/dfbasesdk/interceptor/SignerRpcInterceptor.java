package com.didichuxing.dfbasesdk.interceptor;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.security.MessageDigest;

/**
 * Signs a security request: the "sign" header is the SHA-256 (hex) of its url and request time,
 * and the time goes along as "ts", so the gateway can tell a replayed request.
 */
public class SignerRpcInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String ts = String.valueOf(System.currentTimeMillis());
        return chain.proceed(request.newBuilder()
                .addHeader("ts", ts)
                .addHeader("sign", sha256(request.getUrl() + ts))
                .build());
    }

    public static String sha256(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
