/*
 * Declares the operations a collision-group implementation provides; CollisionGroup forwards each
 * of its public calls to the matching method here, and addMarker returns the CollisionMarker
 * handed back to callers.
 */
package com.didi.common.map.model.collision;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;

import java.util.List;

public interface ICollisionGroupDelegate {

    CollisionMarker addMarker(CollisionMarkerOption option);

    void clear();

    void remove();

    void setInfoWindow(Marker m, CollisionInfoWindowOptionDelegate option);

    /**
     * 设置的点
     */
    void setPoints(List<LatLng> points);

    void setPointsAnimated(List<LatLng> points, long animatorDuration, float distance);

    /**
     * 设置碰撞可用区域
     */
    void setPadding(int top, int bottom, int left, int right);
}
