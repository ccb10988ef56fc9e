/*
 * Draws an overlay in two modes. With no result points and a non-zero style, it dims everything
 * outside a centred square three quarters of the shorter side. Once points are set the mask goes
 * and each point, in view pixels, becomes a filled circle. Touches are consumed only while points
 * exist. An ACTION_UP near a point reports that point's index.
 */
package com.didi.zxing.zxingbarcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws over the preview: a dimmed mask around the scan frame (social style: no mask) and, when
 * several codes were found, a dot on each; tapping a dot reports its index.
 */
public class ViewfinderView extends View {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public static final float POINT_RADIUS_DP = 12f;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 turns the mask off; any other value draws it.
     */
    public int viewfinderStyle = 1;
    /**
     * ARGB value: black at about 38% opacity (0x60 of 0xFF).
     */
    public int maskColor = 0x60000000;
    public int pointColor = Color.parseColor("#00c3a6");
    public final List<Point> resultPoints = new ArrayList<>();
    public OnItemClickListener onItemClickListener;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewfinderStyle(int style) {
        viewfinderStyle = style;
        invalidate();
    }

    public void setPointColor(int color) {
        pointColor = color;
        invalidate();
    }

    /**
     * Copies the points, so later changes to the caller's list don't affect drawing; an empty list
     * brings the mask back.
     */
    public void setResultPoints(List<Point> points) {
        resultPoints.clear();
        resultPoints.addAll(points);
        invalidate();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public float pointRadius() {
        // 12 dp in pixels, for example 36 px at density 3.0.
        return POINT_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (resultPoints.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP && onItemClickListener != null) {
            // The hit radius is twice the drawn radius, so at density 3.0 a tap within 72 px
            // counts.
            float radius = pointRadius() * 2;
            for (int i = 0; i < resultPoints.size(); i++) {
                Point p = resultPoints.get(i);
                float dx = event.getX() - p.x;
                float dy = event.getY() - p.y;
                // Squared distances avoid a square root; where hit areas overlap, the first point
                // in list order wins.
                if (dx * dx + dy * dy <= radius * radius) {
                    onItemClickListener.onItemClick(i);
                    break;
                }
            }
        }
        // Consumed even with no hit or no listener, so views underneath get no touches while
        // points are shown.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (viewfinderStyle != 0 && resultPoints.isEmpty()) {
            // For example 1080x1920 gives side 810, left 135 and top 555.
            int side = Math.min(width, height) * 3 / 4;
            int left = (width - side) / 2;
            int top = (height - side) / 2;
            paint.setColor(maskColor);
            // Four non-overlapping rectangles (top, left, right, bottom) cover all but the square,
            // so the mask alpha is never applied twice.
            canvas.drawRect(0, 0, width, top, paint);
            canvas.drawRect(0, top, left, top + side, paint);
            canvas.drawRect(left + side, top, width, top + side, paint);
            canvas.drawRect(0, top + side, width, height, paint);
        }
        paint.setColor(pointColor);
        for (Point p : resultPoints) {
            canvas.drawCircle(p.x, p.y, pointRadius(), paint);
        }
    }
}
