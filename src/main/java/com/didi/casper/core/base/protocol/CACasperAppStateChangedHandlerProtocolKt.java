/*
 * Fetches the app foreground/background handler from the SDK engine, not from the handler factory,
 * and narrows it to the protocol type.
 */
package com.didi.casper.core.base.protocol;

import com.didi.casper.core.engine.CACasperSDKEngine;

import org.jetbrains.annotations.Nullable;

public final class CACasperAppStateChangedHandlerProtocolKt {

    /**
     * 获取 App 前后台状态的业务 Handler 实例
     * @return CACasperAppStateChangedHandlerProtocol 的实例
     */
    @Nullable
    public static final CACasperAppStateChangedHandlerProtocol getAppStateChangedHandler() {
        Object handler = CACasperSDKEngine.INSTANCE.getHandler(CACasperAppStateChangedHandlerProtocol.class);
        // A null or wrongly typed result gives null here rather than a ClassCastException.
        if (handler instanceof CACasperAppStateChangedHandlerProtocol) {
            return (CACasperAppStateChangedHandlerProtocol) handler;
        } else {
            return null;
        }
    }
}
