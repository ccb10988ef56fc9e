/*
 * Forwards collision-group calls to an ICollisionGroupDelegate that does the actual work. Callers
 * create markers through addMarker, feed it route points (directly or animated), set the usable
 * padding, and clear or remove the group. Each method checks the delegate for null first. A group
 * built with a null delegate therefore silently ignores setters, and addMarker yields null.
 */
package com.didi.common.map.model.collision;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;

import java.util.List;

public class CollisionGroup {
    /**
     * Public and reassignable; every call reads it afresh, so swapping it redirects all later
     * calls.
     */
    public ICollisionGroupDelegate delegate;

    public CollisionGroup(ICollisionGroupDelegate delegate) {
        this.delegate = delegate;
    }

    public void setInfoWindow(Marker m, CollisionInfoWindowOptionDelegate options) {
        if (null != delegate) {
            delegate.setInfoWindow(m, options);
        }
    }

    public CollisionMarker addMarker(CollisionMarkerOption option) {
        return null == delegate ?
                null : delegate.addMarker(option);
    }

    public void setPoints(List<LatLng> points) {
        if (null != delegate) {
            delegate.setPoints(points);
        }
    }

    public void setPointsAnimated(List<LatLng> points, long animatorDuration, float distance) {
        if (null != delegate) {
            delegate.setPointsAnimated(points, animatorDuration, distance);
        }
    }

    public void clear() {
        if (null != delegate) {
            delegate.clear();
        }
    }

    public void remove() {
        if (null != delegate) {
            delegate.remove();
        }
    }

    public void setPadding(int top, int bottom, int left, int right) {
        if (null != delegate) {
            delegate.setPadding(top, bottom, left, right);
        }
    }
}
