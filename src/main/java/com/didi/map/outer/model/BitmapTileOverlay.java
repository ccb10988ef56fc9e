/*
 * Keeps the bitmap and bounds of an overlay element anchored at the bounds' centre, set from an
 * option and replaced through updateBitmap.
 */
package com.didi.map.outer.model;

import android.graphics.Bitmap;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;

/**
 * A bitmap overlay drawn by the engine inside its bounds.
 */
public class BitmapTileOverlay extends OverlayElement {
    private Bitmap bitmap;
    private LatLngBounds bounds;

    public BitmapTileOverlay(String id, NativeMapEngine engine, BitmapTileOverlayOption option) {
        // Without an option or its bounds the element gets a null anchor, and bitmap, bounds and
        // z-index stay unset.
        super(id, engine, option == null || option.bounds == null ? null : option.bounds.getCenter());
        if (option != null) {
            bitmap = option.bitmap;
            bounds = option.bounds;
            setZIndex(option.zIndex);
        }
    }

    public void updateBitmap(Bitmap bitmap, LatLngBounds bounds) {
        this.bitmap = bitmap;
        // Null bounds keep the old bounds and anchor, while the bitmap is still replaced.
        if (bounds != null) {
            this.bounds = bounds;
            moveAnchor(bounds.getCenter());
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }
}
