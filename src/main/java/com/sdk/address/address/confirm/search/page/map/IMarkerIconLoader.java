package com.sdk.address.address.confirm.search.page.map;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 图片加载接口
 */
public interface IMarkerIconLoader {

    /**
     * 大小
     */
    @NotNull
    IMarkerIconLoader setSize(int size);

    /**
     * 监听
     */
    @NotNull
    IMarkerIconLoader setListener(@Nullable OnMarkerIconLoaderListener listener);

    /**
     * 释放资源
     */
    void destroy();

    /**
     * 加载图片
     */
    void load(@NotNull String path, int width, int height);

    /**
     * 配置 context
     */
    @NotNull
    IMarkerIconLoader with(@Nullable Context context);
}
