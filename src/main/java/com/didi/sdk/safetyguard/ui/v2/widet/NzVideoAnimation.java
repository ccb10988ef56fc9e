/*
 * Blinks the splash-point image inside the given view by fading its alpha from 1 to 0 and back
 * each second, repeating forever. start records that blinking was requested. The attach listener
 * restarts the animator on reattach only after start, and detaching cancels the animator.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import com.didi.sdk.safetyguard.R;

public class NzVideoAnimation {
    public NzVideoAnimation(View view) {
        initView(view);
    }

    private ObjectAnimator mAnimatorAlpha;
    private ImageView mImgSplashPoint;
    /**
     * Set by start and never cleared, so every later attach restarts the blink.
     */
    private boolean mStarted;
    private static final int TIME = 1000;

    private void initAnimation() {
        mAnimatorAlpha = ObjectAnimator.ofFloat(mImgSplashPoint, "alpha", 1.0f, 0.0f, 1.0f);
        mAnimatorAlpha.setDuration(TIME);
        mAnimatorAlpha.setRepeatCount(ValueAnimator.INFINITE);
        mAnimatorAlpha.setRepeatMode(ValueAnimator.RESTART);
    }

    private void initView(View view) {
        mImgSplashPoint = view.findViewById(R.id.video_splash_point);
        initAnimation();
        if (mImgSplashPoint != null) {
            mImgSplashPoint.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mStarted && !mAnimatorAlpha.isStarted()) {
                        mAnimatorAlpha.start();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    mAnimatorAlpha.cancel();
                }
            });
        }
    }

    public void start() {
        mStarted = true;
        mAnimatorAlpha.start();
    }
}
