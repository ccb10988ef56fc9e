/*
 * Registered through IMarkerIconLoader.setListener; onIconLoaded receives the bitmap, which may be
 * null.
 */
package com.sdk.address.address.confirm.search.page.map;

import android.graphics.Bitmap;

import org.jetbrains.annotations.Nullable;

/**
 * 图片加载回调接口
 */
public interface OnMarkerIconLoaderListener {

  void onIconLoaded(@Nullable Bitmap bitmap);

}
