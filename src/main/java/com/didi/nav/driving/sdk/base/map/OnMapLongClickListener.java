/*
 * Single callback carrying the coordinates of a long press on the map.
 */
package com.didi.nav.driving.sdk.base.map;

public interface OnMapLongClickListener {
    void onMapLongClick(double lat, double lng);
}
