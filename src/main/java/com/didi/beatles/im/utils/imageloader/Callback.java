package com.didi.beatles.im.utils.imageloader;

import android.graphics.Bitmap;

/**
 * Told how loading one picture went.
 */
public interface Callback {
    default void onStart() {
    }

    void onSuccess(Bitmap bitmap);

    default void onFailed() {
    }
}
