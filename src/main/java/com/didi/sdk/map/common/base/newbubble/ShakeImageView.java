/*
 * Scales its drawable to the view's height through an image matrix; the scale type is fixed to
 * MATRIX and setScaleType is ignored. Size and drawable changes recompute the shared scale. When
 * the scaled image is wider than the view, start plays a sequence: wait 100 ms, pan left by the
 * overflow over 900 ms, pause 200 ms, pan back over 900 ms, then reset the translation. stop and
 * detaching from the window cancel the sequence.
 */
package com.didi.sdk.map.common.base.newbubble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class ShakeImageView extends AppCompatImageView implements Animatable {
    private static final String TAG = "ShakeImageView";

    /**
     * Starts as an empty set, so isRunning and stop work before start. Each start replaces it with
     * a new set.
     */
    @SuppressWarnings("NullableProblems")
    @NonNull
    private AnimatorSet shakeAnimator;

    private final Matrix transformMatrix;
    /**
     * Shared by calculateScale and the pan listeners. It stays 1 until both the view height and
     * the drawable height are non-zero.
     */
    private float scale = 1f;

    public ShakeImageView(@NonNull Context context) {
        this(context, null);
    }

    public ShakeImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShakeImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 不支持ScaleType，scaleType由计算的matrix决定
        super.setScaleType(ImageView.ScaleType.MATRIX);

        shakeAnimator = new AnimatorSet();
        transformMatrix = new Matrix();
    }

    /**
     * Ignored so that no caller can replace the matrix scaling set in the constructor.
     */
    @Override
    public void setScaleType(final ImageView.ScaleType scaleType) {
    }

    private void calculateScale(final Drawable drawable) {
        // 按控件高度缩放图片
        if (null == drawable) {
            return;
        }
        final int dh = drawable.getIntrinsicHeight();
        final int ih = getHeight();
        // The height is 0 before layout; onSizeChanged calls this again later. A 100 px high view
        // with a 50 px high drawable gives a scale of 2.
        if (0 == ih || 0 == dh) {
            return;
        }
        scale = ih * 1.0f / dh;
        // This can run from the superclass constructor through setImageDrawable, before
        // transformMatrix is assigned.
        if (null != transformMatrix) {
            transformMatrix.setScale(scale, scale);
            setImageMatrix(transformMatrix);
        }
    }

    private void setScaleTranslate(float scale, float translateLeft) {
        // The translation is applied after scaling, so translateLeft is measured in on-screen
        // pixels.
        transformMatrix.reset();
        transformMatrix.setScale(scale, scale);
        transformMatrix.postTranslate(translateLeft, 0);
        setImageMatrix(transformMatrix);
    }

    @Override
    public boolean isRunning() {
        return shakeAnimator.isRunning();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeAnimator.isStarted() || shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateScale(getDrawable());
    }

    @Override
    public void setImageDrawable(@Nullable final Drawable drawable) {
        super.setImageDrawable(drawable);
        calculateScale(drawable);
    }

    @Override
    public void start() {
        final Drawable drawable = getDrawable();
        if (null == drawable) {
            return;
        }
        final int dw = drawable.getIntrinsicWidth();
        final int dh = drawable.getIntrinsicHeight();
        final int iw = getWidth();
        final int ih = getHeight();
        // Cross-multiplying compares the drawable's aspect ratio with the view's without division.
        // For a 200x50 drawable in a 100x50 view, 10000 > 5000, so the image pans.
        if (dw * ih <= iw * dh) {
            // 缩放后宽度不超过控件宽度，无需抖动
            return;
        }
        if (shakeAnimator.isStarted() || shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
        shakeAnimator = new AnimatorSet();
        final int initDelay = 100;
        // The overflow is the scaled width minus the view width, truncated by integer division. In
        // the example above, 200*50/50 - 100 = 100 px.
        final int l = dw * ih / dh - iw;

        ValueAnimator initDelayAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        initDelayAnimator.setDuration(initDelay);

        ValueAnimator translateLeftAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        translateLeftAnim.setDuration(900);
        translateLeftAnim.addUpdateListener(valueAnimator -> {
            // Moving from 0 to -l shifts the image left until its right edge lines up with the
            // view's right edge.
            final float translateLeft = -l * (float) valueAnimator.getAnimatedValue();
            setScaleTranslate(scale, translateLeft);
        });

        ValueAnimator delayAnim = ValueAnimator.ofFloat(0.0f, 1.0f);
        delayAnim.setDuration(200);

        ValueAnimator translateRightAnim = ValueAnimator.ofFloat(1.0f, 0.0f);
        translateRightAnim.setDuration(900);
        translateRightAnim.addUpdateListener(valueAnimator -> {
            final float translateLeft = -l * (float) valueAnimator.getAnimatedValue();
            setScaleTranslate(scale, translateLeft);
        });
        shakeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                // onAnimationEnd also fires after cancel, so stopping early still returns the
                // image to its unpanned position.
                setScaleTranslate(scale, 0);
            }
        });

        shakeAnimator.playSequentially(initDelayAnimator, translateLeftAnim, delayAnim, translateRightAnim);
        shakeAnimator.start();
    }

    @Override
    public void stop() {
        if (shakeAnimator.isStarted() || shakeAnimator.isRunning()) {
            shakeAnimator.cancel();
        }
    }
}
