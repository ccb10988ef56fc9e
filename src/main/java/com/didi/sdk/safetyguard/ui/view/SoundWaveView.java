/*
 * Draws a sound-wave strip that scrolls left without end. Two copies of the same bitmap sit side
 * by side, and both are shifted left by an offset that an endless linear animator sweeps from zero
 * to one bitmap width. When the offset wraps back to zero, the second copy stands exactly where
 * the first began, so the loop looks seamless. Making the view visible starts the animator, while
 * hiding it or detaching it from the window cancels it.
 */
package com.didi.sdk.safetyguard.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.didi.sdk.safetyguard.R;

public class SoundWaveView extends View {

    /**
     * Milliseconds taken to scroll one full bitmap width in each cycle.
     */
    private final static int SCROLL_DURATION = 21000;
    private BitmapDrawable mDrawableLeft;
    private BitmapDrawable mDrawableRight;
    private int mDrawableWidth;
    private int mDrawableHeight;
    /**
     * Current leftward shift in pixels, from 0 to mDrawableWidth, written by the animator and read
     * by onDraw.
     */
    int mValue;

    private ValueAnimator mValueAnimator;

    public SoundWaveView(Context context) {
        super(context);
        init();
    }

    public SoundWaveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The cast requires the resource to be a bitmap, or a ClassCastException is thrown.
        mDrawableLeft = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.sg_ic_sound_wave);
        mDrawableWidth = mDrawableLeft.getMinimumWidth();
        mDrawableHeight = mDrawableLeft.getMinimumHeight();
        mDrawableLeft.setBounds(0, 0, mDrawableWidth, mDrawableHeight);

        // A separate instance keeps its own bounds, placed right after the first: a width of 300
        // gives bounds 300 to 600.
        mDrawableRight = (BitmapDrawable) ContextCompat.getDrawable(getContext(), R.drawable.sg_ic_sound_wave);
        mDrawableRight.setBounds(mDrawableWidth, 0, mDrawableWidth * 2, mDrawableHeight);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(null != mValueAnimator) {
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();
        // With mValue 100 and width 300, the left copy covers -100 to 200 and the right copy 200
        // to 500.
        canvas.translate(-mValue, 0);
        mDrawableLeft.draw(canvas);
        mDrawableRight.draw(canvas);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Any other value, INVISIBLE or GONE, stops the scroll.
        if (visibility == VISIBLE) {
            startPlay();
        } else {
            stopPlay();
        }
    }

    public void startPlay() {
        // The old animator is cancelled first so that two animators never write mValue at once.
        if (mValueAnimator != null) {
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
        }
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, mDrawableWidth);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(SCROLL_DURATION);
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                // Redraws are skipped when the integer offset has not changed, which is common
                // since a cycle lasts 21 seconds.
                if (animatedValue == mValue) {
                    return;
                }
                mValue = (int) animation.getAnimatedValue();
                SoundWaveView.this.invalidate();
            }
        });
        mValueAnimator = valueAnimator;
        valueAnimator.start();

    }

    public void stopPlay() {
        if (mValueAnimator == null) {
            return;
        }

        // Cancels and clears listeners only while the animator is running.
        if(mValueAnimator.isRunning() && mValueAnimator.isStarted()) {
            mValueAnimator.cancel();
            mValueAnimator.removeAllUpdateListeners();
        }
    }


}
