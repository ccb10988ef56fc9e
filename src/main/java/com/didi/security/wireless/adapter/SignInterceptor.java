/*
 * intercept runs once for each outgoing request. It reads the body into memory if there is one,
 * rebuilds the request around those bytes, and signs the URL together with the bytes before the
 * chain continues. A request with no entity is signed over its URL with a null body.
 */
package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.http.HttpEntity;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The request signing of the RPC client, the counterpart of SignInterceptorRabbit: the request is
 * sent with its "wsgsig" header, the signature of its URL and body (SecurityWrapper).
 */
public class SignInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        byte[] body = null;
        HttpEntity entity = request.getEntity();
        if (entity != null) {
            // The entity stream can be read only once, so after draining it the request is rebuilt
            // with a body made from the copied bytes, which keeps the body available further down
            // the chain.
            InputStream in = entity.getContent();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            try {
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
            }
            body = out.toByteArray();
            request = request.newBuilder().setMethod(request.getMethod(),
                    HttpBody.newInstance(entity.getContentType(), body)).build();
        }
        String sign = SecurityWrapper.doSign(SecurityWrapper.buildSignInput(request.getUrl(), body));
        // A null or empty signature sends the request unsigned rather than failing it.
        if (sign == null || sign.isEmpty()) {
            return chain.proceed(request);
        }
        // Removing first leaves exactly one wsgsig header, even when the caller already set one.
        return chain.proceed(request.newBuilder().removeHeaders("wsgsig").addHeader("wsgsig", sign).build());
    }
}
