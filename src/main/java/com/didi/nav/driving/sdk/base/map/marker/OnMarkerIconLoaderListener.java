/*
 * One-method callback that receives a loaded marker icon; the bitmap may be null, so
 * implementations must handle that case.
 */
package com.didi.nav.driving.sdk.base.map.marker;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * Map-marker 图标加载结果回调。
 */
public interface OnMarkerIconLoaderListener {
    void onIconLoaded(@Nullable Bitmap bitmap);
}
