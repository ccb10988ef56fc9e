/*
 * Placeholder view whose onDraw always paints a full-size grey rounded rectangle. While mProgress
 * is 0 or more, it paints the same rectangle again with a horizontal gradient band whose position
 * follows the progress. startAnim drives the progress from 0 to 1 over 1.2 s, repeating without
 * end. stopAnim and detaching from the window both cancel the animator and reset the progress to
 * -1, which removes the band.
 */
package com.didi.sdk.view.loading;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Grey placeholder block shown while content loads; startAnim runs a light band across it until
 * stopAnim.
 */
public class SkeletonLoadingView extends View {

    private static final int BASE_COLOR = 0xFFEEEEEE;
    private static final int SHINE_COLOR = 0xFFF8F8F8;
    private static final long DURATION_MS = 1200;

    private final Paint mBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private ValueAnimator mAnimator;
    /**
     * -1 means no animation is running, and onDraw then paints only the base.
     */
    private float mProgress = -1;

    public SkeletonLoadingView(Context context) {
        this(context, null);
    }

    public SkeletonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkeletonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBasePaint.setColor(BASE_COLOR);
    }

    public void startAnim() {
        // Stops any earlier animator first, so repeated calls never leave two animators updating
        // mProgress.
        stopAnim();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION_MS);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mProgress = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopAnim() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Resets the progress and redraws at once, so the band disappears right away even if no
        // animator existed.
        mProgress = -1;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the animation when the view leaves its window, so it no longer invalidates a view
        // that is not shown.
        stopAnim();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The corner radius is 4 dp. For example, a density of 3 gives a radius of 12 px.
        float radius = getResources().getDisplayMetrics().density * 4;
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mBasePaint);
        if (mProgress >= 0 && getWidth() > 0) {
            float band = getWidth() / 3f;
            // The band travels from just outside the left edge to just outside the right edge.
            // With a width of 300, the band is 100 wide and start moves from -100 at progress 0 to
            // 300 at progress 1.
            float start = -band + (getWidth() + band) * mProgress;
            // CLAMP extends the edge colour BASE_COLOR beyond the band, so this second pass
            // changes the look only inside the band, which is lighter in its middle.
            mShinePaint.setShader(new LinearGradient(start, 0, start + band, 0,
                    new int[]{BASE_COLOR, SHINE_COLOR, BASE_COLOR}, null, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(mRect, radius, radius, mShinePaint);
        }
    }
}
