package com.didi.casper.core.base.protocol;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

/**
 * CasperSDK 业务管理 App 前后台状态变更回调
 */
public interface CACasperAppStateChangedHandlerProtocol {

    /**
     * 前后台状态变更回调
     * @param listener 前后台变更回调
     */
    void addAppStateListener(@NotNull Function1<? super Boolean, Unit> listener);

    /**
     * 移除前后台状态变更回调
     * @param listener 前后台变更回调
     */
    void removeAppStateListener(@NotNull Function1<? super Boolean, Unit> listener);

    /**
     * 获取当前 App 前后台状态
     *
     * @return 是否在前台
     */
    default boolean isAppForeground() {
        // Implementations that do not override this always report not in foreground.
        return false;
    }
}
