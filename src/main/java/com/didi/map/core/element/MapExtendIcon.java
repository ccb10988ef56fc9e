package com.didi.map.core.element;

import com.didi.map.outer.model.LatLng;

/**
 * An extra icon the engine shows on the base map, known by its id.
 */
public class MapExtendIcon {
    private final String id;
    private final LatLng position;

    public MapExtendIcon(String id, LatLng position) {
        this.id = id;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }
}
