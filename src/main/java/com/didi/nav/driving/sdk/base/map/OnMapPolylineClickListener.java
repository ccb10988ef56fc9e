/*
 * Single callback reporting the string id of a clicked polyline.
 */
package com.didi.nav.driving.sdk.base.map;

public interface OnMapPolylineClickListener {
    void onPolylineClick(String id);
}
