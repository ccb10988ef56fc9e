package com.didichuxing.dfbasesdk.http;

import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.security.safecollector.WsgSecInfo;

import java.io.IOException;

/**
 * Adds the device description of the security collector to uploads (the "wsgenv" header): brand,
 * model and OS version.
 */
public class SecurityAccessWsgInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        String env = WsgSecInfo.getBrand() + ";" + WsgSecInfo.getModel() + ";" + android.os.Build.VERSION.RELEASE;
        return chain.proceed(request.newBuilder().addHeader("wsgenv", env).build());
    }
}
