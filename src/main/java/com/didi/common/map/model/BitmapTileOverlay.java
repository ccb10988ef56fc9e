/*
 * Wraps an engine's bitmap-overlay delegate. Id lookup and removal log any MapNotExistApiException
 * through MapExceptionHandler instead of throwing it.
 */
package com.didi.common.map.model;

import android.graphics.Bitmap;

import com.didi.common.map.internal.IBitmapTileOverlayDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * A bitmap overlay drawn by the engine delegate.
 */
public class BitmapTileOverlay {
    public IBitmapTileOverlayDelegate delegate;

    public BitmapTileOverlay(IBitmapTileOverlayDelegate delegate) {
        this.delegate = delegate;
    }

    public String getId() {
        try {
            return delegate.getId();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return null;
    }

    /**
     * Not wrapped in a try block because this delegate method declares no checked exception. Any
     * runtime exception it throws reaches the caller.
     */
    public void updateBitmap(Bitmap bitmap, LatLngBounds bounds) {
        delegate.updateBitmap(bitmap, bounds);
    }

    public void remove() {
        try {
            delegate.remove();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
    }
}
