package com.didi.sdk.keyreport.tools;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** The OkHttp form of {@link HeaderInterception}: adds the user's "ticket" header. */
public class HeaderOkInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .addHeader("ticket", CommonUtil.getUserExpToken())
                .build();
        return chain.proceed(request);
    }
}
