package com.didi.ph.foundation.http.injector;

/**
 * 拦截注入
 */
public interface BackgroundInjector {
    /**
     * @return 是否截获请求
     */
    boolean isInterceptionEnabled();
}
