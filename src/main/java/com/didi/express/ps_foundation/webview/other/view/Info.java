/*
 * Holds a snapshot of an image's geometry: start, end, clip and display rectangles, a pivot point,
 * scale, rotation and scale type, all kept in public fields.
 */
package com.didi.express.ps_foundation.webview.other.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class Info {
    public PointF pivot = new PointF();
    public RectF endRect = new RectF();
    public RectF startRect = new RectF();
    public RectF clipRect = new RectF();
    public RectF displayRect = new RectF();
    public float scale;
    public ImageView.ScaleType scaleType;
    public float rotation;

    public Info(RectF startRect, RectF endRect, RectF clipRect, RectF displayRect, PointF pivot, float scale, float rotation, ImageView.ScaleType scaleType) {
        // set copies the values into this object's own RectF and PointF instances, so later
        // changes to the arguments do not alter the snapshot.
        this.startRect.set(startRect);
        this.endRect.set(endRect);
        this.clipRect.set(clipRect);
        this.scale = scale;
        this.scaleType = scaleType;
        this.rotation = rotation;
        this.displayRect.set(displayRect);
        this.pivot.set(pivot);
    }
}
