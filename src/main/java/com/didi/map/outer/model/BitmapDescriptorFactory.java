package com.didi.map.outer.model;

import android.graphics.Bitmap;

/**
 * Builds engine BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
