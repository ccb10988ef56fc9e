/*
 * Chainable icon loader: with, setPlaceholder and setListener each return a non-null
 * IMarkerIconLoader. A caller can therefore configure it in one expression, then call load with a
 * non-null URL, and release held resources with destroy.
 */
package com.didi.nav.driving.sdk.base.map.marker;

import android.content.Context;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Map-marker 图标加载抽象接口。
 */
public interface IMarkerIconLoader {
    @NotNull
    IMarkerIconLoader with(@Nullable Context context);

    @NotNull
    IMarkerIconLoader setPlaceholder(int placeholder);

    @NotNull
    IMarkerIconLoader setListener(@Nullable OnMarkerIconLoaderListener listener);

    void load(@NotNull String url);

    /**
     * 释放持有的图片加载资源。
     */
    void destroy();
}
