/*
 * Clips each draw to a rectangle with rounded corners, using a radius in pixels that
 * setCornerRadius can change.
 */
package com.didi.beatles.im.views.imageView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn with rounded corners (radius in px, 8dp by default).
 */
public class IMRoundedImageView extends AppCompatImageView {
    private final Path clip = new Path();
    private final RectF bounds = new RectF();
    private float radius;

    public IMRoundedImageView(Context context) {
        this(context, null);
    }

    public IMRoundedImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // 8dp in pixels, e.g. 16 px at density 2.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Takes pixels, not dp; invalidate redraws with the new radius.
     */
    public void setCornerRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The bounds are rebuilt on every draw, so the clip follows size changes.
        bounds.set(0, 0, getWidth(), getHeight());
        clip.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        // save and restore keep the clip to this draw only.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
