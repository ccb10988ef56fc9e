package com.didi.map.outer.model;

import android.graphics.Bitmap;

/**
 * Builds engine BitmapDescriptors.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    /** An app resource, decoded when a context asks for its bitmap. */
    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }

    /** An app resource with its anchor, as a fraction of its size. */
    public static AnchorBitmapDescriptor fromResourceWithAnchor(int resourceId, float anchorX, float anchorY) {
        return new AnchorBitmapDescriptor(fromResource(resourceId), anchorX, anchorY);
    }

    /** An icon with its anchor, as a fraction of its size. */
    public static AnchorBitmapDescriptor fromBitmapWithAnchor(Bitmap bitmap, float anchorX, float anchorY) {
        return bitmap == null ? null : new AnchorBitmapDescriptor(fromBitmap(bitmap), anchorX, anchorY);
    }

    /**
     * An icon drawn at width x height with its anchor, and the insets of the bitmap that hold no
     * content (left out when markers collide, if the flag is set).
     */
    public static AnchorBitmapDescriptor fromBitmapWithAnchor(Bitmap bitmap, int width, int height, float anchorX, float anchorY,
                                           android.graphics.Rect padding, boolean usePadding) {
        if (bitmap == null) {
            return null;
        }
        Bitmap sized = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        AnchorBitmapDescriptor descriptor = new AnchorBitmapDescriptor(fromBitmap(sized), anchorX, anchorY);
        descriptor.padding = padding;
        descriptor.usePadding = usePadding;
        return descriptor;
    }
}
