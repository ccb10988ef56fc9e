package com.didi.common.map.model.collision;

import com.didi.common.map.model.BitmapDescriptor;

/**
 * One icon of a collision marker with its anchor.
 */
public class AnchorBitmapDescriptor {
    public BitmapDescriptor bitmapDescriptor;
    public float anchorX;
    public float anchorY;
    /** The drawn size in pixels, when it differs from the bitmap's; 0 when not set. */
    public int width;
    public int height;

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
