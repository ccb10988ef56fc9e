/*
 * Converts between screen points and map coordinates for one engine map, and reports the visible
 * region and the scale at a given latitude.
 */
package com.didi.common.map.internal;

import android.graphics.PointF;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * Screen/coordinate conversion of one engine map.
 */
public interface IProjectionDelegate {
    LatLng toLatLng(PointF p) throws MapNotExistApiException;

    PointF toScreenLocation(LatLng location) throws MapNotExistApiException;

    /**
     * Declares no MapNotExistApiException, and neither does metersPerPixel.
     */
    VisibleRegion getVisibleRegion();

    double metersPerPixel(double lat);
}
