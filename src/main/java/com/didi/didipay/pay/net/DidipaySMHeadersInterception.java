/*
 * When the SM API toggle from DidiPayApolloUtil is on, tags each outgoing request with the
 * envelope-algorithm header (value GM_L3_DATA_STANDARD), the callee serial number and the x-ddfp
 * fingerprint from DidipayRiskUtil; otherwise the request passes through unchanged.
 * DidipaySMInterception checks for that GM_L3_DATA_STANDARD tag before it encrypts a body.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.constant.DidipaySMConstants;
import com.didi.didipay.pay.util.DidiPayApolloUtil;
import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;

public class DidipaySMHeadersInterception implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    @Override
    public Class<? extends Interceptor> okInterceptor() {
        // Points the OkHttp stack at the counterpart interceptor, which repeats the same header
        // logic.
        return Ok3DidiPaySMHeadersInterception.class;
    }

    @Override
    public HttpRpcResponse intercept(RpcInterceptor.RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest.Builder request = chain.getRequest().newBuilder();
        if (DidiPayApolloUtil.isSMApiToggleOn()) {
            // 添加国密开关头
            request.addHeader("x-digital-envelope-algorithm", "GM_L3_DATA_STANDARD");
            request.addHeader("x-callee-encrypt-sn", DidipaySMConstants.SN);

            String ddfp = DidipayRiskUtil.getDdfp();
            if (ddfp != null && !TextUtils.isEmpty(ddfp)) {
                // Any existing x-ddfp is dropped first because addHeader appends, so exactly one
                // fingerprint value is sent.
                request.removeHeaders("x-ddfp");

                request.addHeader("x-ddfp", ddfp);
            }
        }

        return chain.proceed(request.build());
    }
}
