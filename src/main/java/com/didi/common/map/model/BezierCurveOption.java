package com.didi.common.map.model;

import com.didi.common.map.internal.IMapElementOptions;

/**
 * A bezier curve from start to end bending through a control point.
 */
public class BezierCurveOption extends IMapElementOptions {
    public LatLng startPoint;
    public LatLng endPoint;
    public LatLng controlPoint;
    public float smoothness;
    public int color;
    public float width;

    public BezierCurveOption(LatLng startPoint, LatLng endPoint, LatLng controlPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.controlPoint = controlPoint;
    }
}
