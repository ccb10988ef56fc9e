package com.didi.common.map.model;

import android.graphics.Bitmap;

/**
 * An image for a marker or line, held as a bitmap.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
