/*
 * Records the URL and HTTP status of each RPC call as a "pay_request_statistics" tracking event,
 * and supplies Ok3HttpLogInterceptor as the OkHttp-level interceptor class.
 */
package com.didi.payment.base.net;

import com.didi.payment.base.tracker.PayTracker;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;

public class HttpLogInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public Class<? extends Interceptor> okInterceptor() {
        return Ok3HttpLogInterceptor.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        // The request runs first so that its response can be logged. An IOException from proceed
        // propagates, but any exception from tracking is only printed, so logging never changes
        // the returned response.
        HttpRpcResponse response = chain.proceed(request);
        try {
            recordHttpResult(request, response);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }

    private void recordHttpResult(HttpRpcRequest request, HttpRpcResponse response) {
        // Nothing is tracked when either the request or the response is null.
        if (request == null || response == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("url", request.getUrl());
        params.put("status", response.getStatus());
        PayTracker.getInstance().trackEvent("pay_request_statistics", params);
    }
}
