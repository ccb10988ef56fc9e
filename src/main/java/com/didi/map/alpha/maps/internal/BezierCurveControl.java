package com.didi.map.alpha.maps.internal;

import com.didi.map.outer.model.LatLng;

import java.util.List;

/**
 * What a BezierCurve model calls to change its curve: passes each call to the map's delegate.
 */
public class BezierCurveControl {
    private final IBezierCurveDelegate delegate;

    public BezierCurveControl(IBezierCurveDelegate delegate) {
        this.delegate = delegate;
    }

    public void remove(String id) {
        delegate.remove(id);
    }

    public void setProgress(String id, float progress) {
        delegate.setProgress(id, progress);
    }

    public List<LatLng> getPoints(String id) {
        return delegate.getPoints(id);
    }
}
