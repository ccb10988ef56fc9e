/*
 * Paints an opaque black mask over its whole area except the bounds of a target view, leaving a
 * rectangular hole through which that view shows. Each onDraw recomputes four rectangles:
 * full-height left and right strips, plus top and bottom strips spanning the target's width.
 * Nothing is painted until setTargetView supplies a target, which also makes this view visible and
 * requests a redraw. The target's edges are used directly in this view's coordinates, so both
 * views are expected to share an origin.
 */
package com.didi.safety.god.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 可以镂空显示出另一个View。
 */
public class HollowEffectView extends View {
    /** 镂空掩盖色 */
    public static final int MASK_COLOR = 0xff000000;
    /** 待显示的View */
    public View targetView;
    public Paint paint;
    public Rect leftRect;
    public Rect topRect;
    public Rect rightRect;
    public Rect bottomRect;

    public HollowEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(MASK_COLOR);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without a target, the mask stays blank.
        if (targetView == null) {
            return;
        }

        // The rectangles are allocated on the first draw and reused afterward, so later frames
        // allocate nothing.
        if (leftRect == null) {
            leftRect = new Rect(0, 0, targetView.getLeft(), getHeight());
            // Example: a target at (100,200)-(300,400) in a 400x800 view gives left (0,0,100,800),
            // top (100,0,300,200), right (300,0,400,800) and bottom (100,400,300,800).
            topRect = new Rect(targetView.getLeft(), 0, targetView.getRight(), targetView.getTop());
            rightRect = new Rect(targetView.getRight(), 0, getWidth(), getHeight());
            bottomRect = new Rect(targetView.getLeft(), targetView.getBottom(), targetView.getRight(),
                    getHeight());
        } else {
            if (leftRect != null && topRect != null && rightRect != null && bottomRect != null) {
                leftRect.set(0, 0, targetView.getLeft(), getHeight());
                topRect.set(targetView.getLeft(), 0, targetView.getRight(), targetView.getTop());
                rightRect.set(targetView.getRight(), 0, getWidth(), getHeight());
                bottomRect.set(targetView.getLeft(), targetView.getBottom(), targetView.getRight(),
                        getHeight());
            }
        }
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(bottomRect, paint);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        setVisibility(VISIBLE);
        invalidate();
    }
}
