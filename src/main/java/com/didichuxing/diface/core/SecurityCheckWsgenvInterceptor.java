/*
 * Reports event "3001" for each outgoing HTTP RPC request whose URL lacks "wsgenv", then passes
 * the unchanged request down the chain. The event carries the last path segment before any query;
 * it goes to LogReport when that base contains "mask", otherwise to DiFaceFacade.
 */
package com.didichuxing.diface.core;

import com.didichuxing.diface.gauze.report.LogReport;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.HashMap;

public class SecurityCheckWsgenvInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private HttpRpcRequest wsgEnvCheck(HttpRpcRequest request) {

        // Any failure, including a null URL, is swallowed so that reporting never blocks the
        // request.
        try {
            String url = request.getUrl();

            if (!url.contains("wsgenv")) {
                // 从?前取得最后
                int separatorIndex = url.indexOf("?");
                // Without a '?', indexOf gives -1 and the whole URL is used as the base.
                String base = separatorIndex < 0 ? url : url.substring(0, separatorIndex);
                HashMap<String, Object> params = new HashMap<>();
                // For "/api/face/check?x=1", base is "/api/face/check" and collectUrl is "check".
                params.put("collectUrl", base.substring(base.lastIndexOf("/") + 1));

                if (base.contains("mask")) {
                    LogReport.getInstance().logEvent("3001", params);
                } else {
                    DiFaceFacade.getInstance().reportEvent("3001", params);
                }
            }
        } catch (Throwable e) {

        }

        return request;

    }

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {

        // The check runs before proceed, so the event is reported even if the call itself fails.
        HttpRpcRequest request = wsgEnvCheck(chain.getRequest());

        HttpRpcResponse proceed = chain.proceed(request);

        return proceed;
    }
}
