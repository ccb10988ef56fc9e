package com.didi.sdk.push;

/**
 * 收到响应消息后的拦截器
 */
public interface PushReceiveInterceptor<T extends PushResponse> {
    /**
     *
     * @param response 收到的响应对象
     */
    T intercept(T response);
}
