package com.didi.casper.core.base.protocol;

import androidx.annotation.Keep;

import java.util.Map;

import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * CasperSDK 业务管理 Casper 业务层的 Bridge 调用和组件调用
 */
@Keep
public interface CALocalBridgeProtocol {

    /**
     * 提供页面的所有 Bridge 和组件
     * @return Map<Bridge 全局唯一名称， Bridge 逻辑实现>
     */
    @NotNull
    default Map<String, Function2<Map<String, ?>, CAResponseCallback, Unit>> allBridges() {
        // Only executeBridge must be implemented; any override of allBridges must not return null,
        // per @NotNull.
        return MapsKt.emptyMap();
    }

    /**
     * 调用业务的 Bridge 或者业务自身处理通用组件能力
     */
    void executeBridge(@NotNull String bridgeName,
                       @Nullable Map<String, ?> params,
                       @Nullable CAResponseCallback callback);
}
