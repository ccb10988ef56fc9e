package com.didi.common.map.internal;

import android.graphics.Bitmap;
import com.didi.common.map.model.LatLngBounds;

/**
 * Engine-side handle of one bitmap overlay.
 */
public interface IBitmapTileOverlayDelegate extends IMapInterface {
    void updateBitmap(Bitmap bitmap, LatLngBounds flatLngBounds);
}
