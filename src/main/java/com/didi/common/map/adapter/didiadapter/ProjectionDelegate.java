/*
 * Converts between screen points and map coordinates through a Projection fetched from the SDK map
 * when the delegate is built. Each method converts its input to SDK types, asks the projection and
 * converts the result back. When the map was null there is no projection, and every method returns
 * null or 0.
 */
package com.didi.common.map.adapter.didiadapter;

import android.graphics.PointF;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.Projection;

public class ProjectionDelegate implements IProjectionDelegate {

    /**
     * Fetched once in the constructor and never refreshed; null when the map was null.
     */
    public Projection projection;

    public ProjectionDelegate(DidiMap map) {
        if (map != null) {
            this.projection = map.getProjection();
        }
    }

    @Override
    public LatLng toLatLng(PointF p) throws MapNotExistApiException {
        if (projection == null) {
            return null;
        }
        // Screen point to SDK point, then back to a common LatLng.
        return Converter.toCommonLatLng(projection.fromScreenLocation(Converter.toDidiPoint(p)));
    }

    @Override
    public PointF toScreenLocation(LatLng location)
            throws MapNotExistApiException {
        if (projection == null) {
            return null;
        }
        return Converter.fromDidiPoint(projection.toScreenLocation(Converter.toDidiLatLng(location)));
    }

    @Override
    public VisibleRegion getVisibleRegion() {
        if (projection == null) {
            return null;
        }
        // The SDK's visible region is converted to the common VisibleRegion type.
        return Converter.fromDidiVisibleRegion(projection.getVisibleRegion());
    }

    @Override
    public double metersPerPixel(double lat) {
        if (projection == null) {
            // 0 is the result when there is no projection; otherwise the latitude is passed
            // through and the SDK's value returned.
            return 0;
        }
        return projection.metersPerPixel(lat);
    }

}
