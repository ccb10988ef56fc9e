/*
 * Adapts a map-engine BitmapTileOverlay to the common IBitmapTileOverlayDelegate. It converts
 * bounds through Converter before replacing the bitmap, and forwards id lookup and removal. Each
 * call is a no-op, or yields a null id, while the wrapped overlay field is null.
 */
package com.didi.common.map.adapter.didiadapter;

import android.graphics.Bitmap;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IBitmapTileOverlayDelegate;
import com.didi.common.map.model.LatLngBounds;
import com.didi.map.outer.model.BitmapTileOverlay;

public class BitmapTileOverlayDelegate implements IBitmapTileOverlayDelegate {

    public BitmapTileOverlay bitmapTileOverlay;

    public BitmapTileOverlayDelegate(BitmapTileOverlay bitmapTileOverlay) {
        this.bitmapTileOverlay = bitmapTileOverlay;
    }

    /**
     * 更新 bitmap 及其对应的经纬度范围
     *
     * @param bitmap
     * @param flatLngBounds
     */
    @Override
    public void updateBitmap(Bitmap bitmap, LatLngBounds flatLngBounds) {
        if (null != bitmapTileOverlay) {
            // The bounds are translated into the engine's type on every update; the bitmap is
            // handed over as given.
            bitmapTileOverlay.updateBitmap(bitmap, Converter.toDidiLatLngBounds(flatLngBounds));
        }
    }

    @Override
    public String getId() {
        String id = null;
        if (null != bitmapTileOverlay) {
            id = bitmapTileOverlay.getId();
        }
        return id;
    }

    @Override
    public void remove() {
        if (null != bitmapTileOverlay) {
            bitmapTileOverlay.remove();
        }
    }

}
