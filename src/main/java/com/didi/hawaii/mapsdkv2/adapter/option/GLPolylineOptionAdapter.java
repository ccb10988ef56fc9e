/*
 * Converts non-road polyline options into a GL polyline option, copying alpha, visibility,
 * z-index, points, width, color and line cap.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.DataUtil;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLPolyline;
import com.didi.map.outer.model.PolylineOptions;

public final class GLPolylineOptionAdapter implements GLViewOptionAdapter<GLPolyline.Option, PolylineOptions> {

    @NonNull
    @Override
    public GLPolyline.Option convert(PolylineOptions optionIn, GLViewManager manager) {
        // Road polylines belong to GLRouteOptionAdapter, so they are rejected before anything is
        // built.
        if (optionIn.isRoad())
            throw new IllegalArgumentException("PolylineOptions.isRoad() can't be true, use GLRouteOptionAdapter instead.");
        GLPolyline.Option o = new GLPolyline.Option();
        o.setAlpha(optionIn.getAlpha());
        o.setVisible(optionIn.isVisible());
        // The float z-index is truncated to int, so 3.7 becomes 3; points then go through
        // DataUtil.toGeoPoints.
        o.setZIndex((int) optionIn.getZIndex());
        o.setPoints(DataUtil.toGeoPoints(optionIn.getPoints()));
        o.setWidth(optionIn.getWidth());
        o.setColor(optionIn.getColor());
        o.setLineCap(optionIn.getLineCap());
        return o;
    }

}
