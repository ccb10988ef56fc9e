/*
 * Looks up the page-navigation handler in the shared handler factory by its interface type.
 */
package com.didi.casper.core.fragment;

import com.didi.casper.core.engine.CAHandlerFactory;

import org.jetbrains.annotations.Nullable;

public final class CACasperNavigationHandlerProtocolKt {

    /**
     * 获取页面跳转协议
     */
    @Nullable
    public static final CACasperNavigationHandlerProtocol
    resolveNavigationHandler() {
        // A factory result that does not implement the protocol is treated the same as no result,
        // so callers get either a usable handler or null.
        Object handler = CAHandlerFactory.INSTANCE.getHandler(CACasperNavigationHandlerProtocol.class );
        if (!(handler instanceof CACasperNavigationHandlerProtocol)) {
            handler = null;
        }

        return (CACasperNavigationHandlerProtocol)handler;
    }

}
