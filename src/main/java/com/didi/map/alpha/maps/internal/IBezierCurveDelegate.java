package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.BezierCurve;
import com.didi.map.outer.model.BezierCurveOption;
import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * The map side of bezier curves: adds them and changes them by curve id.
 */
public interface IBezierCurveDelegate {
    BezierCurve addBezierCurve(BezierCurveOption bezierCurveOption, BezierCurveControl bezierCurveControl);

    void remove(String id);

    void setProgress(String id, float progress);

    List<LatLng> getPoints(String id);

    void clearBezierCurves();
}
