/*
 * Supplies string parameters per api path and a separate map of extra parameters.
 */
package com.didi.ph.foundation.http.injector;

import java.util.Map;

/**
 * 公共参数注入
 */
public interface ParamInjector {
    Map<String,String> getParams(String path);

    /**
     * 额外的参数
     */
    Map<String,Object> getExtraParams();
}
