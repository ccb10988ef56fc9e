/*
 * Looks up the handler registered for the navigation protocol in the handler factory and returns
 * it typed, or null when nothing fits.
 */
package com.didi.casper.core.activity;

import com.didi.casper.core.engine.CAHandlerFactory;

import org.jetbrains.annotations.Nullable;

public final class CACasperActivityNavigationHandlerProtocolKt {

    /**
     * 获取界面相关业务的界面管理 Handler 实例
     * @return CACasperActivityNavigationHandlerProtocol 的实例
     */
    @Nullable
    public static final CACasperActivityNavigationHandlerProtocol getActivityNavigationHandler() {
        Object handler = CAHandlerFactory.INSTANCE.getHandler(CACasperActivityNavigationHandlerProtocol.class);
        // instanceof is false for null, so a missing registration and an object of another type
        // both end in null; callers must check before calling push or pop.
        if ((handler instanceof CACasperActivityNavigationHandlerProtocol)) {
            return (CACasperActivityNavigationHandlerProtocol) handler;
        } else {
            return null;
        }
    }
}
