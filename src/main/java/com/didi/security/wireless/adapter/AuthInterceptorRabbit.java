package com.didi.security.wireless.adapter;

import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The authentication step of the OkHttp clients: the token a server gave in its
 * "secdd-authentication" header goes out with the requests after it.
 */
@ServiceProvider(Interceptor.class)
public class AuthInterceptorRabbit implements Interceptor {

    static final String HEADER = "secdd-authentication";

    static volatile String token;

    static void keep(String value) {
        if (value != null && !value.isEmpty()) {
            token = value;
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String current = token;
        if (current != null) {
            request = request.newBuilder().header(HEADER, current).build();
        }
        Response response = chain.proceed(request);
        keep(response.header(HEADER));
        return response;
    }
}
