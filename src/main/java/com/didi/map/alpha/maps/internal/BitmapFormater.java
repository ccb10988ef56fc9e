package com.didi.map.alpha.maps.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Turns an image source into a bitmap for a marker. Type 1 is an app resource id.
 */
public class BitmapFormater {
    public static final int TYPE_RESOURCE = 1;

    private final int type;
    private int resourceId;

    public BitmapFormater(int type) {
        this.type = type;
    }

    public void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The decoded bitmap, or null without a context, for another type or a resource that is no image. */
    public Bitmap getBitmap(Context context) {
        if (context == null || type != TYPE_RESOURCE || resourceId == 0) {
            return null;
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
