/*
 * Adds headers to each outgoing RPC request before passing it down the chain: a login
 * Authorization token unless a non-empty one is already present, every risk parameter, any cached
 * business headers, and a single x-ddfp fingerprint header. okInterceptor names the OkHttp-level
 * interceptor class that pairs with this RPC interceptor. All changes go through a builder taken
 * from the incoming request, and the built request is what proceeds.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.foundation.net.http.HttpHeader;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Interceptor;

public class DidipayHeadersInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    public Class<? extends Interceptor> okInterceptor() {
        return Ok3DidiPayHeadersInterception.class;
    }

    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException  {
        HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();
        // An Authorization header with an empty value counts as absent here, so the login token is
        // still added.
        if (!this.hasToken((HttpRpcRequest)chain.getRequest())) {
            builder.addHeader("Authorization", this.getToken());
        }

        Map<String, String> req = DidipayRiskUtil.getRiskParams();
        Iterator iterator = req.entrySet().iterator();

        Map.Entry entry;
        while(iterator.hasNext()) {
            entry = (Map.Entry)iterator.next();
            builder.addHeader((String)entry.getKey(), (String)entry.getValue());
        }

        Map<String, String> map = DidipayCache.getInstance().getBizHeaders();
        if (map != null && map.size() > 0) {
            Iterator iterator1 = map.entrySet().iterator();

            while(iterator1.hasNext()) {
                entry = (Map.Entry)iterator1.next();
                builder.addHeader((String)entry.getKey(), (String)entry.getValue());
            }
        }

        String content = DidipayRiskUtil.getDdfp();
        if (content != null && !TextUtils.isEmpty(content)) {
            // removeHeaders before addHeader leaves exactly one x-ddfp header, replacing any value
            // set by an earlier interceptor or by the business headers above. A null or empty
            // fingerprint leaves existing x-ddfp headers as they were.
            builder.removeHeaders("x-ddfp");
            builder.addHeader("x-ddfp", content);
        }

        return chain.proceed(builder.build());
    }

    private String getToken() {
        // Returns the token held by the login store.
        return TextUtils.isEmpty("") ? OneLoginFacade.getStore().getToken() : "";
    }

    private boolean hasToken(HttpRpcRequest request) {
        return this.hasHead(request, "Authorization");
    }

    /**
     * Walks the headers in order and returns true at the first one whose name equals headName
     * exactly, with case counting, and whose value is non-empty. It returns false once the list is
     * used up, which includes an empty header list.
     */
    private boolean hasHead(HttpRpcRequest request, String headName) {
        Iterator iterator = request.getHeaders().iterator();

        HttpHeader header;
        do {
            if (!iterator.hasNext()) {
                return false;
            }

            header = (HttpHeader)iterator.next();
        } while(!TextUtils.equals(header.getName(), headName) || TextUtils.isEmpty(header.getValue()));

        return true;
    }
}
