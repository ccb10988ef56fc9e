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

    /**
     * How far the curve bends away from the straight line, as a share of the line's length; used
     * when no control point is given.
     */
    public float curvature;

    public BezierCurveOption() {
    }

    public BezierCurveOption(LatLng startPoint, LatLng endPoint, LatLng controlPoint) {
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.controlPoint = controlPoint;
    }

    public BezierCurveOption setStartPoint(LatLng startPoint) {
        this.startPoint = startPoint;
        return this;
    }

    public BezierCurveOption setEndPoint(LatLng endPoint) {
        this.endPoint = endPoint;
        return this;
    }

    public BezierCurveOption setColor(int color) {
        this.color = color;
        return this;
    }

    public BezierCurveOption setWidth(float width) {
        this.width = width;
        return this;
    }

    public BezierCurveOption setCurvature(float curvature) {
        this.curvature = curvature;
        return this;
    }
}
