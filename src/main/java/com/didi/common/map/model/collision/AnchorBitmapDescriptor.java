package com.didi.common.map.model.collision;

import com.didi.common.map.model.BitmapDescriptor;

/**
 * One icon of a collision marker with its anchor.
 */
public class AnchorBitmapDescriptor {
    public BitmapDescriptor bitmapDescriptor;
    public float anchorX;
    public float anchorY;

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }
}
