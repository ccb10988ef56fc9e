package com.didi.casper.core.loader.protocol;

import com.didi.casper.core.config.CACasperCacheConfig;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 卡片原始数据磁盘缓存协议
 */
public interface CALoaderDiskCacheProtocol {
    @NotNull
    CACasperCacheConfig
    getConfig();

    void setConfig(@NotNull  CACasperCacheConfig config);

    int size();

    boolean containsKey(@NotNull  String key);

    /**
     * Suspending call in continuation form: the result is the File, or the coroutine suspension
     * marker with the File delivered later.
     */
    @Nullable
    Object writeFile(@NotNull  String key, @Nullable  byte[] data,@NotNull Continuation<? super File>  continuation);

    @Nullable
    String get(@NotNull  String key);

    void remove(@NotNull String  key);

    /**
     * Same continuation form as writeFile, with a Unit result.
     */
    @Nullable
    Object clearExpired(@NotNull Continuation<? super Unit> continuation);

    @Nullable
    Object clearDiskCache(@NotNull Continuation<? super Unit> continuation);
}
