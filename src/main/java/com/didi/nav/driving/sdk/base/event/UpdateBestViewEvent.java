/*
 * Event object holding a map centre point and a zoom level, both stored as passed to the
 * constructor.
 */
package com.didi.nav.driving.sdk.base.event;

import com.didi.map.outer.model.LatLng;

/**
 * 更新地图最佳视野的事件
 */

public class UpdateBestViewEvent {

    public LatLng centerPoint;

    public float zoom;

    public UpdateBestViewEvent(LatLng p, float zoom) {
        this.centerPoint = p;
        this.zoom = zoom;
    }
}
