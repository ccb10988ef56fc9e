/*
 * Creates a render engine from a class through its no-argument constructor. It returns null when
 * the class is null, when the instance is not a CARenderEngineProtocol, or when construction
 * throws; only a thrown error is reported to analytics.
 */
package com.didi.casper.core.render;

import com.didi.casper.core.base.protocol.CACasperAnalyticsHandlerProtocolKt;

import org.jetbrains.annotations.Nullable;

public final class CARenderEngineProtocolKt {
    /**
     * 创建渲染引擎
     * @param clazz 渲染引擎的class
     * @return 渲染引擎
     */
    @Nullable
    public static final CARenderEngineProtocol createRenderEngine(@Nullable Class<?> clazz) {
        Object engineProtocol;
        Throwable throwable = null;
        try {
            Object result;
            if (clazz != null) {
                result = clazz.newInstance();
            } else {
                result = null;
            }
            engineProtocol = (CARenderEngineProtocol) (result instanceof CARenderEngineProtocol ? result : null);
        } catch (Throwable e) {
            engineProtocol = null;
            throwable = e;
        }
        if (throwable != null) {
            CACasperAnalyticsHandlerProtocolKt.reportThrowable(throwable);
        }
        return (CARenderEngineProtocol) engineProtocol;
    }
}
