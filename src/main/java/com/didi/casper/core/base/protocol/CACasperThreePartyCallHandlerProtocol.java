package com.didi.casper.core.base.protocol;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CasperSDK 业务管理第三方通信协议
 */
public interface CACasperThreePartyCallHandlerProtocol {

    /**
     * 获取 Token
     * @param continuation 协程Continuation
     * @return Token
     */
    @Nullable
    default Object fetchToken(@NotNull Continuation<? super String> continuation) {
        // Returning a value without suspending completes at once, so the default gives a null
        // token.
        return null;
    }
}
