/*
 * Converts between screen points and coordinates by forwarding each call to the engine's
 * projection delegate. The two point conversions catch the engine's missing-API exception, hand it
 * to MapExceptionHandler and return null. The region and scale queries pass straight through.
 */
package com.didi.common.map;

import android.graphics.PointF;

import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Converts between screen points and coordinates of the current camera.
 */
public class Projection {
    public IProjectionDelegate delegate;

    public Projection(IProjectionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * A null result means the engine lacks this API: the exception has been handled and control
     * falls through to the final return.
     */
    public LatLng fromScreenLocation(PointF point) {
        try {
            return delegate.toLatLng(point);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return null;
    }

    public PointF toScreenLocation(LatLng latLng) {
        try {
            return delegate.toScreenLocation(latLng);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handle(e);
        }
        return null;
    }

    /**
     * Unlike the two conversions, neither this method nor metersPerPixel catches anything around
     * the delegate call.
     */
    public VisibleRegion getVisibleRegion() {
        return delegate.getVisibleRegion();
    }

    public double metersPerPixel(double latitude) {
        return delegate.metersPerPixel(latitude);
    }
}
