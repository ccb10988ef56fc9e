package com.didi.map.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.didi.hawaii.utils.DisplayUtils;

/**
 * Image view whose drawing is clipped to a rounded rectangle covering its measured width and
 * height, with corner radius in pixels (4 dp by default).
 */
public class RoundImageView extends AppCompatImageView {

    public float radius = DisplayUtils.dip2px(getContext(), 4);

    @Nullable
    public Path clipPath = null;

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRadius(float radius) {
        updateRadius(radius, true);
    }

    /**
     * Passing false changes the radius without asking for a redraw; the new radius still applies
     * at the next draw.
     */
    public void updateRadius(float radius, boolean isInvalidate) {
        this.radius = radius;
        // Rebuild the clip path with the new radius on the next draw
        this.clipPath = null;
        if (isInvalidate) {
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.clipPath = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Built once from the size measured at the first draw after creation, a size change or a
        // radius change, then reused on later draws.
        if (clipPath == null) {
            clipPath = new Path();
            clipPath.addRoundRect(0, 0, getMeasuredWidth()
                    , getMeasuredHeight(), radius, radius, Path.Direction.CW);
        }
        // Clipping must come before super.onDraw so the image pixels are cut to the rounded shape.
        canvas.clipPath(clipPath);

        super.onDraw(canvas);
    }

}
