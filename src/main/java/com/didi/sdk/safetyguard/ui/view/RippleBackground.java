/*
 * startRippleAnimation shows the view and runs an endless three-second linear animator whose
 * fraction drives each redraw. stopRippleAnimation cancels that animator, drops it and hides the
 * view. onDraw draws nothing while no animator exists. Otherwise it spreads RING_COUNT filled
 * circles evenly over the cycle in the shared paint colour, each one growing and fading.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;

/**
 * Rings spreading from the centre of the shield and fading out, in the shield's face colour,
 * while the ripple runs.
 */
public class RippleBackground extends View {

    private static final int RING_COUNT = 3;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mFraction;

    public RippleBackground(Context context) {
        this(context, null);
    }

    public RippleBackground(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#2E6EE6"));
    }

    /**
     * A malformed colour keeps the current one.
     */
    public void setRippleColor(String color) {
        try {
            mPaint.setColor(Color.parseColor(color));
            invalidate();
        } catch (Exception ignored) {
        }
    }

    public void startRippleAnimation() {
        // A second start while the animator runs returns early, so no second animator is created.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        setVisibility(VISIBLE);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(3000);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(animation -> {
            mFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            // onDraw checks this reference, so nulling it stops ring drawing.
            mAnimator = null;
        }
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator == null) {
            return;
        }
        float maxRadius = Math.min(getWidth(), getHeight()) / 2f;
        int baseAlpha = mPaint.getAlpha();
        for (int i = 0; i < RING_COUNT; i++) {
            // Rings are shifted by a third of the cycle: at fraction 0.5 they sit at 0.5, 0.833
            // and 0.167 of the maximum radius, wrapping back to 0 once past 1.
            float f = (mFraction + i / (float) RING_COUNT) % 1f;
            // Alpha falls as the ring grows, e.g. at f = 0.75 with base alpha 255 it is 63. The
            // base is restored after the loop so the next frame starts from the colour's own
            // alpha.
            mPaint.setAlpha((int) (baseAlpha * (1f - f)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, maxRadius * f, mPaint);
        }
        mPaint.setAlpha(baseAlpha);
    }
}
