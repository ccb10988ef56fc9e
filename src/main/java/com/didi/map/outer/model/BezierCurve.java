package com.didi.map.outer.model;

import com.didi.hawaii.mapsdkv2.jni.NativeMapEngine;
import com.didi.map.alpha.maps.internal.BezierCurveControl;

import java.util.ArrayList;
import java.util.List;

/**
 * A quadratic bezier curve; its points are sampled along the curve, more of them the smoother it
 * is set.
 */
public class BezierCurve extends OverlayElement {
    private static final int BASE_SEGMENTS = 32;
    private final BezierCurveOption options;

    /** The control that draws it when the curve comes from a GL delegate; null otherwise. */
    public BezierCurveControl control;

    /** A curve drawn by a GL delegate through control; its own state is kept as for an engine curve. */
    public BezierCurve(BezierCurveOption options, BezierCurveControl control, String id) {
        this(id, new NativeMapEngine(), options);
        this.control = control;
    }

    public String getCurveId() {
        return getId();
    }

    public BezierCurve(String id, NativeMapEngine engine, BezierCurveOption options) {
        super(id, engine, options == null ? null : options.startPoint);
        this.options = options;
        if (options != null) {
            setVisible(options.visible);
            setZIndex(options.zIndex);
        }
    }

    public void setSmoothness(float smoothness) {
        if (options != null) {
            options.smoothness = smoothness;
        }
    }

    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<>();
        if (options == null || options.startPoint == null || options.endPoint == null) {
            return points;
        }
        LatLng s = options.startPoint;
        LatLng e = options.endPoint;
        LatLng c = options.controlPoint == null
                ? new LatLng((s.latitude + e.latitude) / 2, (s.longitude + e.longitude) / 2) : options.controlPoint;
        int segments = Math.max(2, Math.round(BASE_SEGMENTS * Math.max(0.1f, options.smoothness)));
        for (int i = 0; i <= segments; i++) {
            double t = (double) i / segments;
            double a = (1 - t) * (1 - t);
            double b = 2 * (1 - t) * t;
            double d = t * t;
            points.add(new LatLng(a * s.latitude + b * c.latitude + d * e.latitude,
                    a * s.longitude + b * c.longitude + d * e.longitude));
        }
        return points;
    }
}
