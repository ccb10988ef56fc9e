package com.didi.ph.foundation.http.injector;

import java.util.Map;

/**
 * 请求头注入
 */
public interface HeaderInjector {
    /**
     * Headers added to every request.
     */
    Map<String, String> getHeaders();
}
