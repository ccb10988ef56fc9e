/*
 * Keeps markers keyed by their own id, in the order they were added, and applies visibility,
 * clickability, option and removal calls to one marker or to all of them. Single-marker calls look
 * the id up first and return false when the group holds no marker under it, so a caller can tell a
 * miss from a change. The removal calls differ: removeMarker also takes the marker off the map,
 * removeMarkerById only forgets it, and removeGroup removes every marker and then empties the
 * group.
 */
package com.didi.map.outer.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Engine markers handled together by id: shown, hidden, made clickable and removed as one.
 */
public class MarkerGroup {
    private final String groupId;
    /**
     * Insertion order decides the order of getMarkerIds and of the bulk loops. Adding a second
     * marker under an id already present replaces the first one but keeps the id's original
     * position.
     */
    private final LinkedHashMap<String, Marker> markers = new LinkedHashMap<>();

    public MarkerGroup(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void addMarker(Marker marker) {
        // A null marker is dropped without error, so no null is ever stored and the loops below
        // need no null check.
        if (marker != null) {
            markers.put(marker.getId(), marker);
        }
    }

    public boolean containsMarker(String markerId) {
        return markers.containsKey(markerId);
    }

    public List<String> getMarkerIds() {
        // This is a copy, so a caller can change the returned list without touching the group.
        return new ArrayList<>(markers.keySet());
    }

    public boolean setMarkerVisible(String markerId, boolean visible) {
        Marker marker = markers.get(markerId);
        if (marker == null) {
            return false;
        }
        marker.setVisible(visible);
        return true;
    }

    public void setMarkersVisible(boolean visible) {
        for (Marker marker : markers.values()) {
            marker.setVisible(visible);
        }
    }

    public void setMarkersClickable(boolean clickable) {
        for (Marker marker : markers.values()) {
            marker.setClickable(clickable);
        }
    }

    public boolean updateMarkerOptions(String markerId, MarkerOptions options) {
        Marker marker = markers.get(markerId);
        // Null options are refused here and are not passed on to the marker; both kinds of miss
        // return the same false.
        if (marker == null || options == null) {
            return false;
        }
        marker.setOptions(options);
        return true;
    }

    /** Takes the marker out of the group and off the map. */
    public boolean removeMarker(String markerId) {
        Marker marker = markers.remove(markerId);
        if (marker == null) {
            return false;
        }
        marker.remove();
        return true;
    }

    /** Takes the marker out of the group only. */
    public void removeMarkerById(String markerId) {
        markers.remove(markerId);
    }

    public void removeGroup() {
        // The loop runs over a snapshot of the values, not the live map view. The map is cleared
        // only after every marker's remove() has run.
        for (Marker marker : new ArrayList<>(markers.values())) {
            marker.remove();
        }
        markers.clear();
    }
}
