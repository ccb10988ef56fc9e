/*
 * An immutable set of five bitmap descriptors for drawing a compass: a background and one marker
 * each for north, south, east and west. The fields are final and set once in the constructor, and
 * each getter returns the reference it was given.
 */
package com.didi.map.outer.model;

import androidx.annotation.Keep;

@Keep
public final class CompassDescriptor {
    private final BitmapDescriptor compassBack;
    private final BitmapDescriptor north;
    private final BitmapDescriptor south;
    private final BitmapDescriptor east;
    private final BitmapDescriptor west;

    /**
     * No argument is checked, so any descriptor may be null and will come back as null from its
     * getter.
     */
    @Keep
    public CompassDescriptor(BitmapDescriptor compassBack, BitmapDescriptor north, BitmapDescriptor south, BitmapDescriptor east, BitmapDescriptor west) {
        this.compassBack = compassBack;
        this.north = north;
        this.south = south;
        this.east = east;
        this.west = west;
    }

    public BitmapDescriptor getCompassBack() {
        return this.compassBack;
    }

    public BitmapDescriptor getEast() {
        return this.east;
    }

    public BitmapDescriptor getNorth() {
        return this.north;
    }

    public BitmapDescriptor getSouth() {
        return this.south;
    }

    public BitmapDescriptor getWest() {
        return this.west;
    }
}
