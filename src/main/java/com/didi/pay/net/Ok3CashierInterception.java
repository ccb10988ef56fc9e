package com.didi.pay.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The OkHttp form of {@link CashierInterception}: requests go on as they are.
 */
public class Ok3CashierInterception implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
