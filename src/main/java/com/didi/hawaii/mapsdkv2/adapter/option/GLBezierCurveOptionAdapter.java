/*
 * Builds a GL bezier curve option from public curve options, copying the end points, z-index and
 * visibility, and deriving a control point when none is given.
 */
package com.didi.hawaii.mapsdkv2.adapter.option;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.core.overlay.GLBezierCuve;
import com.didi.map.outer.model.BezierCurveOption;
import com.didi.map.outer.model.LatLng;

/** Converts public bezier curve options into the option of a GL bezier curve. */
public final class GLBezierCurveOptionAdapter {
    @NonNull
    public GLBezierCuve.Option toBezierCurveOption(@NonNull BezierCurveOption optionIn, GLViewManager manager) {
        GLBezierCuve.Option o = new GLBezierCuve.Option();
        // A null start or end point leaves the option's own default in place, and the midpoint
        // below then uses that default.
        if (optionIn.startPoint != null) {
            o.start = optionIn.startPoint;
        }
        if (optionIn.endPoint != null) {
            o.end = optionIn.endPoint;
        }
        // With no control point the curve bends through the midpoint, a straight line: start (30,
        // 120) and end (32, 122) give control (31, 121).
        o.control = optionIn.controlPoint != null ? optionIn.controlPoint
                : new LatLng((o.start.latitude + o.end.latitude) / 2, (o.start.longitude + o.end.longitude) / 2);
        // The float z-index is truncated toward zero, so 2.9 becomes 2.
        o.setZIndex((int) optionIn.zIndex);
        o.setVisible(optionIn.visible);
        return o;
    }
}
