/*
 * A ViewGroup whose only child is a SurfaceView filling its whole area; getSurfaceHolder hands out
 * that surface's holder so callers can draw into it. onMeasure sizes this view from the parent's
 * constraints and measures the surface to exactly the same size. onLayout then places the surface
 * at the origin.
 */
package com.didi.cardscan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 *
 * 显示摄像头预览画面
 *
 */

public class CardOcrPreView extends ViewGroup {
    public SurfaceView surfaceView;

    public CardOcrPreView(Context context, AttributeSet attrs) {
        // Only the XML-inflation constructor exists, and it adds the surface as the single child.
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(surfaceView, params);
    }

    public SurfaceHolder getSurfaceHolder() {
        return getSurfaceView().getHolder();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Fills this view's canvas with opaque red.
        canvas.drawARGB(255, 255, 0, 0);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Lays out the surface again only when this view's bounds changed. The surface gets the
        // full width r-l and height b-t in local coordinates.
        if (changed && getChildCount() > 0) {
            surfaceView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize returns the spec size for EXACTLY, the smaller of the minimum and the spec
        // for AT_MOST, and the minimum for UNSPECIFIED. For example, a match_parent width of 1080
        // px gives 1080.
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        surfaceView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }
}
