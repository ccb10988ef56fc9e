package com.didi.map.outer.model;

import android.graphics.Bitmap;

/**
 * An image the engine draws for a marker, held as a bitmap.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The bitmap; it is decoded already, so the context is not needed. */
    public Bitmap getBitmap(android.content.Context context) {
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
