/*
 * Turns Android bitmaps, drawable resources and views into BitmapDescriptor icons, and draws a
 * default marker icon. The resource and view paths both end in fromBitmap, so every factory method
 * except defaultMarker returns null when there is no bitmap.
 */
package com.didi.common.map.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

/**
 * Builds BitmapDescriptors from bitmaps, resources and views.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }

    public static BitmapDescriptor fromResource(Context context, int resId) {
        // BitmapFactory.decodeResource returns null when it cannot decode the resource, and in
        // that case this method returns null as well.
        return fromBitmap(BitmapFactory.decodeResource(context.getResources(), resId));
    }

    public static BitmapDescriptor fromView(View view) {
        if (view == null) {
            return null;
        }
        // Measuring with UNSPECIFIED lets the view take the size it wants, since it has no parent
        // to limit it.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Bitmap.createBitmap throws on a zero width or height, so an empty view that measures 0x0
        // becomes a 1x1 bitmap.
        int w = Math.max(1, view.getMeasuredWidth());
        int h = Math.max(1, view.getMeasuredHeight());
        // Layout places the view and its children at the measured size, which has to happen before
        // draw.
        view.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return fromBitmap(bitmap);
    }

    /**
     * The plain pin used when a marker has no icon of its own: a small filled circle.
     */
    public static BitmapDescriptor defaultMarker() {
        // A 40x40 bitmap holding a circle of radius 20 centred at (20, 20), so the circle touches
        // all four edges.
        int size = 40;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFFC6E2E);
        new android.graphics.Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return new BitmapDescriptor(bitmap);
    }
}
