package com.didi.map.outer.model;

import android.graphics.Bitmap;

import com.didi.map.alpha.maps.internal.BitmapFormater;

/**
 * An image the engine draws for a marker, held as a bitmap, or as an app resource that is
 * decoded on the first call that brings a context.
 */
public final class BitmapDescriptor {
    private Bitmap bitmap;
    private final int resourceId;

    public BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.resourceId = 0;
    }

    public BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /** The bitmap; a resource is decoded with the context once. */
    public Bitmap getBitmap(android.content.Context context) {
        if (bitmap == null && resourceId != 0) {
            BitmapFormater formater = new BitmapFormater(BitmapFormater.TYPE_RESOURCE);
            formater.setResourceId(resourceId);
            bitmap = formater.getBitmap(context);
        }
        return bitmap;
    }

    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
