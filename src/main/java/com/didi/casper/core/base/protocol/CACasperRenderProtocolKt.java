/*
 * Resolves the page render handler from the SDK engine and returns it as
 * CACasperPageRenderProtocol, or null.
 */
package com.didi.casper.core.base.protocol;

import com.didi.casper.core.engine.CACasperSDKEngine;

import org.jetbrains.annotations.Nullable;

public final class CACasperRenderProtocolKt {

    /**
     * 获取渲染逻辑的业务 Handler 实例
     * @return CACasperPageRenderProtocol 的实例
     */
    @Nullable
    public static final CACasperPageRenderProtocol getPageRenderProtocol() {
        Object handler = CACasperSDKEngine.INSTANCE.getHandler(CACasperPageRenderProtocol.class);
        // An absent handler and one of another type both end in null, so callers must check.
        if ((handler instanceof CACasperPageRenderProtocol)) {
            return (CACasperPageRenderProtocol) handler;
        } else {
            return null;
        }
    }
}
