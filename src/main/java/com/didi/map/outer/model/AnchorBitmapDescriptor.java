package com.didi.map.outer.model;

/**
 * One icon of a collision marker with its anchor.
 */
public class AnchorBitmapDescriptor {
    public BitmapDescriptor bitmapDescriptor;
    public float anchorX;
    public float anchorY;
    /** Insets of the bitmap without content; used in collisions when usePadding is set. */
    public android.graphics.Rect padding;
    public boolean usePadding;

    public AnchorBitmapDescriptor(BitmapDescriptor bitmapDescriptor, float anchorX, float anchorY) {
        this.bitmapDescriptor = bitmapDescriptor;
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    public android.graphics.Bitmap getBitmap(android.content.Context context) {
        return bitmapDescriptor == null ? null : bitmapDescriptor.getBitmap(context);
    }
}
