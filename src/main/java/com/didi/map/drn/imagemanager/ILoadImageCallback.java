/*
 * Receives the outcome of one image load, where null means nothing was loaded.
 */
package com.didi.map.drn.imagemanager;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

public interface ILoadImageCallback {

    void onImageLoaded(@Nullable Bitmap bitmap);
}
