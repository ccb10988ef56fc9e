/*
 * Fills either a plain or a bordered GL polygon option from the same public polygon options. Both
 * converters copy the same fields in the same order: points, fill and stroke colors, stroke width,
 * z-index, visibility and clickability. Apart from the option type the two bodies are identical,
 * so a field handled in one needs the same handling in the other to keep both kinds alike.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLBorderPolygon;
import com.didi.hawaii.mapsdkv2.core.overlay.GLPolygon;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.PolygonOptions;

/** Converts public polygon options into the option of a GL polygon, plain or bordered. */
public final class GLBorderPolygonOptionAdapter {
    @NonNull
    public GLPolygon.Option toPolygonOption(@NonNull PolygonOptions optionIn, GLViewManager manager) {
        GLPolygon.Option o = new GLPolygon.Option();
        // The list becomes a new array, but the LatLng objects in it are the same ones the public
        // options hold.
        o.points = optionIn.getPoints().toArray(new LatLng[0]);
        o.fillColor = optionIn.getFillColor();
        o.strokeColor = optionIn.getStrokeColor();
        o.strokeWidth = optionIn.getStrokeWidth();
        // The float z-index is truncated toward zero, so 1.7 becomes 1.
        o.setZIndex((int) optionIn.getZIndex());
        o.setVisible(optionIn.isVisible());
        o.setClickable(optionIn.isClickable());
        return o;
    }

    @NonNull
    public GLBorderPolygon.Option toBorderPolygonOption(@NonNull PolygonOptions optionIn, GLViewManager manager) {
        GLBorderPolygon.Option o = new GLBorderPolygon.Option();
        o.points = optionIn.getPoints().toArray(new LatLng[0]);
        o.fillColor = optionIn.getFillColor();
        o.strokeColor = optionIn.getStrokeColor();
        o.strokeWidth = optionIn.getStrokeWidth();
        o.setZIndex((int) optionIn.getZIndex());
        o.setVisible(optionIn.isVisible());
        o.setClickable(optionIn.isClickable());
        return o;
    }
}
