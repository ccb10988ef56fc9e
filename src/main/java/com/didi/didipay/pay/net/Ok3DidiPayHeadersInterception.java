/*
 * Decorates every OkHttp request before passing it on. It adds the login token as Authorization
 * when no non-empty one is present, the risk parameters from DidipayRiskUtil, the business headers
 * cached in DidipayCache and the x-ddfp fingerprint.
 */
package com.didi.didipay.pay.net;

import android.text.TextUtils;

import com.didi.didipay.pay.util.DidipayCache;
import com.didi.didipay.pay.util.DidipayRiskUtil;
import com.didi.unifylogin.api.OneLoginFacade;

import java.io.IOException;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Ok3DidiPayHeadersInterception implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder requestDecorator = request.newBuilder();

        // An Authorization header with an empty value counts as absent here.
        if (!hasToken(chain.request())) {
            requestDecorator.addHeader("Authorization", getToken());
        }
        Map<String, String> riskParam = DidipayRiskUtil.getRiskParams();
        for (Map.Entry<String, String> entry : riskParam.entrySet()) {
            requestDecorator.addHeader(entry.getKey(), entry.getValue());
        }

        //add biz headers
        Map<String, String> headers = DidipayCache.getInstance().getBizHeaders();
        // Business headers are optional; a null or empty map adds nothing.
        if (headers != null && headers.size() > 0) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestDecorator.addHeader(entry.getKey(), entry.getValue());
            }
        }

        String ddfp = DidipayRiskUtil.getDdfp();
        if (ddfp != null && !TextUtils.isEmpty(ddfp)) {
            // Set last, after any earlier x-ddfp is removed, so this fingerprint wins over one
            // from the risk or business maps.
            requestDecorator.removeHeader("x-ddfp");

            requestDecorator.addHeader("x-ddfp", ddfp);
        }

        return chain.proceed(requestDecorator.build());
    }

    private String getToken() {
        String token = "";

        // token starts empty, so the login store is always consulted.
        if (TextUtils.isEmpty(token)) {
            token = OneLoginFacade.getStore().getToken();
        }

        return token;
    }

    private boolean hasHead(Request request, String key) {
        Headers headers = request.headers();
        if (headers != null && headers.size() > 0) {
            for (int i = 0; i < headers.size(); i++) {
                String name = headers.name(i);
                String value = headers.value(i);

                // Names are compared exactly, case included, and the value must be non-empty.
                if (TextUtils.equals(name, key) && !TextUtils.isEmpty(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean hasToken(Request request) {
        return hasHead(request, "Authorization");
    }
}
