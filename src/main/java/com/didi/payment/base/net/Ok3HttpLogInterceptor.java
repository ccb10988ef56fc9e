/*
 * Sits in an OkHttp chain and runs after the rest of the chain has answered. It reads the request
 * URL and the response code, sends both to PayTracker, and hands the response back unchanged.
 */
package com.didi.payment.base.net;

import com.didi.payment.base.tracker.PayTracker;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp form of HttpLogInterceptor: records each request's URL and HTTP status as a
 * "pay_request_statistics" event.
 */
public class Ok3HttpLogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // If proceed throws, the exception propagates, and no event is recorded for that request.
        Response response = chain.proceed(request);
        // Tracking errors are caught and printed, so a tracker failure never fails the request.
        try {
            Map<String, Object> params = new HashMap<>();
            params.put("url", request.url().toString());
            // The HTTP code is recorded as is, so 404 and 500 are tracked like 200.
            params.put("status", response.code());
            PayTracker.getInstance().trackEvent("pay_request_statistics", params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return response;
    }
}
