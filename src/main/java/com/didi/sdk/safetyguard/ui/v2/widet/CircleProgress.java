/*
 * Keeps a value clamped to 0..100 and redraws whenever it changes. Each draw fits an oval inside
 * the view, inset by half the stroke, paints the full track and then the arc. The arc starts at
 * twelve o'clock and runs clockwise over that share of 360 degrees.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * A ring showing a percentage (0..100) as an arc over a light track.
 */
public class CircleProgress extends View {

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mValue;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3 dp in pixels, e.g. 9 px at density 3. Both paints use it, so the arc
        // lies exactly over the track.
        float stroke = 3 * context.getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.parseColor("#E6ECF5"));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(stroke);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(Color.parseColor("#2E6EE6"));
    }

    public void setValue(float value) {
        mValue = Math.max(0f, Math.min(100f, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the stroke's outer edge inside the view bounds
        // instead of clipped at them.
        float inset = mTrackPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(mRect, mTrackPaint);
        canvas.drawArc(mRect, -90, 360 * mValue / 100f, false, mArcPaint);
    }
}
