package com.didi.casper.core.loader.protocol;

import com.didi.casper.core.config.CACasperCacheConfig;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 卡片原始数据内存缓存协议
 */
public interface CALoaderMemoryCacheProtocol {
    @NotNull
   CACasperCacheConfig
    getConfig();

    void setConfig(@NotNull  CACasperCacheConfig config);

    int size();

    /**
     * Keys and values are non-null. get may return null, so callers must handle a miss.
     */
    void put(@NotNull String key, @NotNull  String value);

    @Nullable
    String get(@NotNull String key);
    void remove(@NotNull String key);
    void clear();
}
