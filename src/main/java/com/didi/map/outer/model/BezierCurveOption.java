package com.didi.map.outer.model;

/**
 * A bezier curve from start to end bending through a control point.
 */
public class BezierCurveOption {
    public LatLng startPoint;
    public LatLng endPoint;
    public LatLng controlPoint;
    public float smoothness = 1f;
    public int color;
    public float width;
    public float zIndex;
    public boolean visible = true;

    public BezierCurveOption(LatLng startPoint, LatLng endPoint, LatLng controlPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.controlPoint = controlPoint;
    }
}
