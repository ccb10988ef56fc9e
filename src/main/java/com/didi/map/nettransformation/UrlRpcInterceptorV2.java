package com.didi.map.nettransformation;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

/**
 * The interceptor the map rpc services declare: while the https-to-http toggle is on, a request's
 * https URL is sent as http (see UrlRpcInterceptor.transformUrl2Http); otherwise it goes as is.
 */
public class UrlRpcInterceptorV2 implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String oldUrl = request.getUrl();
        String newUrl = UrlRpcInterceptor.transformUrl2Http(oldUrl);
        if (newUrl == null || newUrl.equals(oldUrl)) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().setUrl(newUrl).build());
    }
}
