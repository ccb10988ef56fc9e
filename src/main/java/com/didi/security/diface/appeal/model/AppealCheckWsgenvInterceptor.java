/*
 * An RPC interceptor that passes each request on to the chain unchanged.
 */
package com.didi.security.diface.appeal.model;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class AppealCheckWsgenvInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    /**
     * For URLs without wsgenv, it cuts off the query string and takes the last path segment as the
     * endpoint name. Any exception is swallowed and the original request is still returned; for
     * example, a URL with no ? makes indexOf return -1 and substring throw.
     */
    private HttpRpcRequest wsgEnvCheck(HttpRpcRequest request) {
        try {
            String url = request.getUrl();
            if (!url.contains("wsgenv")) {
                url = url.substring(0, url.indexOf("?"));
                String cmd = url.substring(url.lastIndexOf("/") + 1);
                // 仅解析接口名，请求保持不变
                Map<String, String> params = new HashMap<>();
                params.put("collectUrl", cmd);
            }
        } catch (Throwable ignore) {
        }
        return request;
    }

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        return chain.proceed(wsgEnvCheck(chain.getRequest()));
    }
}
