package com.didichuxing.security.challenge;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The OkHttp form of {@link DiChallengeInterceptor}: requests go on as they are.
 */
public class DiChallengeInterceptorRabbit implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
