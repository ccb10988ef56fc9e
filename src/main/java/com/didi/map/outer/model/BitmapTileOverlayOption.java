package com.didi.map.outer.model;

import android.graphics.Bitmap;

/**
 * A bitmap the engine lays over the map inside bounds.
 */
public class BitmapTileOverlayOption {
    public Bitmap bitmap;
    public LatLngBounds bounds;
    public float zIndex;

    public BitmapTileOverlayOption(Bitmap bitmap, LatLngBounds bounds) {
        this.bitmap = bitmap;
        this.bounds = bounds;
    }
}
