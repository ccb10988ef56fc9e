/*
 * Looks up the third-party call handler in the handler factory and returns it typed, or null.
 */
package com.didi.casper.core.base.protocol;

import com.didi.casper.core.engine.CAHandlerFactory;

import org.jetbrains.annotations.Nullable;

public final class CACasperThreePartyCallHandlerProtocolKt {

    /**
     * 获取三方通信的业务 Handler 实例
     * @return CACasperThreePartyCallHandlerProtocol 的实例
     */
    @Nullable
    public static final CACasperThreePartyCallHandlerProtocol getThreePartyCallHandler() {
        Object handler = CAHandlerFactory.INSTANCE.getHandler(CACasperThreePartyCallHandlerProtocol.class);
        // A missing or wrongly typed handler gives null, not an exception, so callers must check
        // before calling fetchToken.
        if ((handler instanceof CACasperThreePartyCallHandlerProtocol)) {
            return (CACasperThreePartyCallHandlerProtocol) handler;
        } else {
            return null;
        }
    }
}
