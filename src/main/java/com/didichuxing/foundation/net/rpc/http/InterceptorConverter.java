/*
 * Turns a framework interceptor into a new OkHttp interceptor, created by reflection through the
 * no-argument constructor of the class it names. Returns null when the input is null or names no
 * class.
 */
package com.didichuxing.foundation.net.rpc.http;

import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.util.Converter;

import okhttp3.Interceptor;

/**
 * Builds the OkHttp interceptor named by an interceptor's {@link RpcInterceptor#okInterceptor()}.
 */
public class InterceptorConverter implements Converter<RpcInterceptor<?, ?>, Interceptor> {

    @Override
    public Interceptor convert(RpcInterceptor<?, ?> interceptor) {
        Class<? extends Interceptor> clazz = interceptor == null ? null : interceptor.okInterceptor();
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            // Any reflection failure, such as a missing no-argument constructor, becomes an
            // unchecked exception that names the class.
            throw new IllegalStateException("cannot create " + clazz.getName(), e);
        }
    }
}
