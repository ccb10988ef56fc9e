package com.didi.drn.util.interceptor;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * 拦截器
 * 其中泛型 T 是指返回结果的类型
 * 其中泛型 V 是指请求的类型
 */
public interface Interceptor<T, V> {

    /**
     * 拦截器的真正实现
     */
    @NotNull
    Response<T> intercept(@NotNull Chain<T, V> chain);

    /**
     * 责任链，可以将请求继续向下传递
     */
    interface Chain<T, V> {

        /**
         * 当前的请求
         */
        @NotNull
        Request<V> request();

        /**
         * 将请求交给链上的下一个环节处理
         */
        @NotNull
        Response<T> proceed(@NotNull Request<V> request) throws IOException;
    }
}
