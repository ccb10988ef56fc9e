/*
 * Fills a bordered GL circle option from public circle options: center, radius, colors, stroke
 * width, geodesic flag, z-index, visibility and clickability.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLBorderCircle;
import com.didi.map.outer.model.CircleOptions;
import com.didi.map.outer.model.LatLng;

/** Converts public circle options into the option of a bordered GL circle. */
public final class GLCircleOptionAdapter {
    @NonNull
    public GLBorderCircle.Option toCircleOption(@NonNull CircleOptions optionIn, GLViewManager manager) {
        GLBorderCircle.Option o = new GLBorderCircle.Option();
        LatLng center = optionIn.getCenter();
        if (center != null) {
            // A null center leaves the option's default center; otherwise a new LatLng is built
            // from it instead of holding the public object.
            o.center = new LatLng(center);
        }
        // The radius is narrowed from double to float.
        o.radius = (float) optionIn.getRadius();
        o.fillColor = optionIn.getFillColor();
        o.strokeColor = optionIn.getStrokeColor();
        o.strokeWidth = optionIn.getStrokeWidth();
        o.geodesic = optionIn.isGeodesic();
        o.setZIndex((int) optionIn.getZIndex());
        o.setVisible(optionIn.isVisible());
        o.setClickable(optionIn.isClickable());
        return o;
    }
}
