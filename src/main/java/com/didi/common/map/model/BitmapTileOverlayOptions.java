package com.didi.common.map.model;

import android.graphics.Bitmap;

/**
 * A bitmap laid over the map inside bounds; the tile provider hands the bitmap out.
 */
public class BitmapTileOverlayOptions {

    /**
     * Gives the bitmap of the overlay.
     */
    public interface TileProvider {
        Bitmap getBitmap();
    }

    private TileProvider tileProvider;
    private LatLngBounds bounds;
    private int zIndex;

    public BitmapTileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }

    public BitmapTileOverlayOptions bounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public BitmapTileOverlayOptions zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public int getZIndex() {
        return zIndex;
    }
}
