/*
 * Paints solid black over this view everywhere except a rectangular hole over a target view.
 * highlightView stores the target, may read the system status bar height and requests a redraw;
 * onDraw then builds four rectangles around the target's bounds and fills them with the shared
 * paint.
 */
package com.didi.safety.onesdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class HollowEffectView extends View {
    public Paint paint;

    public static final int MASK_COLOR = Color.BLACK;

    public HollowEffectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(MASK_COLOR);
    }

    public Rect leftRect, topRect, rightRect, bottomRect;
    public View targetView;
    public int statusBarHeight = 0;

    public void highlightView(View targetView,boolean fullScreen) {
        // The status bar height is read only when not full screen on API 26 or later. A missing
        // resource or a lookup error leaves it unchanged, which is 0 unless it was set before.
        if (!fullScreen&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                        "android");
                if (resourceId > 0) {
                    statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Throwable throwable) {}
        }
        this.targetView = targetView;
        setVisibility(View.VISIBLE);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (targetView == null) {
            return;
        }
        // Mask everything around the target view with four rectangles
        if (leftRect == null) {
            leftRect = new Rect(0, 0, targetView.getLeft(), getHeight());
            topRect = new Rect(targetView.getLeft(), 0, targetView.getRight(), targetView.getTop() - statusBarHeight);
            rightRect = new Rect(targetView.getRight(), 0, getWidth(), getHeight());
            bottomRect = new Rect(targetView.getLeft(), targetView.getBottom()-statusBarHeight, targetView.getRight(), getHeight());
        }
        String left = "targetView.getLeft() : " + targetView.getLeft() + "  targetView.getRight() : " + targetView.getRight();
        String top = "targetView.getLeft() : " + targetView.getTop() + "  targetView.getBottom() : " + targetView.getBottom();
        canvas.drawRect(leftRect, paint);
        canvas.drawRect(topRect, paint);
        canvas.drawRect(rightRect, paint);
        canvas.drawRect(bottomRect, paint);

    }
}
