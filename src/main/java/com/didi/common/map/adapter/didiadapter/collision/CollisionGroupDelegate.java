/*
 * Wraps a map-SDK CollisionGroup behind the common collision-group interface. Before each call it
 * converts common route points, marker options and info-window options through Converter. A null
 * group makes every operation a no-op, and addMarker then returns null. Each marker added here
 * comes back as a common CollisionMarker that pairs a CollisionMarkerDelegate around the SDK
 * marker with the caller's original option.
 */
package com.didi.common.map.adapter.didiadapter.collision;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.collision.CollisionInfoWindowOptionDelegate;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.common.map.model.collision.CollisionMarkerOption;
import com.didi.common.map.model.collision.ICollisionGroupDelegate;
import com.didi.map.outer.model.CollisionGroup;
import com.didi.map.outer.model.CollisionInfoWindowOption;

import java.util.List;

public class CollisionGroupDelegate implements ICollisionGroupDelegate {

    /**
     * Public and possibly null; each method checks it before use.
     */
    public CollisionGroup group;

    public CollisionGroupDelegate(CollisionGroup group) {
        this.group = group;
    }

    @Override
    public void setPoints(List<LatLng> route) {
        if (group != null) {
            // The whole route is converted and handed to the group for collision placement.
            group.addRoute4Collision(Converter.toDidiLatLngList(route));
        }
    }

    @Override
    public void setPointsAnimated(List<LatLng> route, long duration, float interval) {
        if (group != null) {
            // Duration and interval pass through unchanged to the animated overload.
            group.addRoute4Collision(Converter.toDidiLatLngList(route), duration, interval);
        }
    }

    /**
     * Returns null when either the group or the option is null, so callers must check the result.
     */
    @Override
    public CollisionMarker addMarker(CollisionMarkerOption markerOption) {
        if (group != null && markerOption != null) {
            com.didi.map.outer.model.CollisionMarker cm = group.addCollisionOverlay(
                    Converter.toDidiCollisionMarkerOption(markerOption));
            CollisionMarkerDelegate markerDelegate = new CollisionMarkerDelegate(cm);
            return new CollisionMarker(markerDelegate, markerOption);
        }

        return null;
    }

    @Override
    public void setInfoWindow(Marker marker, CollisionInfoWindowOptionDelegate infoWindowOptionDelegate) {
        // Conversion happens before the group check. The info window is attached by
        // marker.getId(), and a null converted option skips the call.
        CollisionInfoWindowOption infoWindowOption = Converter.toDidiCollisionInfoWindowOption(infoWindowOptionDelegate);
        if (group != null && infoWindowOption != null) {
            group.addCollisionInfowindow(marker.getId(), infoWindowOption);
        }

    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (group != null) {
            group.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void clear() {
        // Clears only the collision route and keeps the group; remove() instead calls remove on
        // the group itself.
        if (group != null) {
            group.clearRoute4Collision();
        }
    }

    @Override
    public void remove() {
        if (group != null) {
            group.remove();
        }
    }
}
