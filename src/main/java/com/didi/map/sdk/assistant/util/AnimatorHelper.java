/*
 * Starts a 300 ms integer ValueAnimator and forwards its value updates, start and end to an
 * optional SimpleAnimatorListener; cancel and repeat are not forwarded. The animator is already
 * running when returned, so callers can keep it to cancel.
 */
package com.didi.map.sdk.assistant.util;

import android.animation.Animator;
import android.animation.ValueAnimator;

public class AnimatorHelper {

    public static final int DURATION = 300;

    /**
     * A null listener is allowed; the animation still runs with no callbacks. Android also calls
     * onAnimationEnd after a cancel, so the listener's end callback fires in that case too.
     */
    public static ValueAnimator startIntAnimator(int start, int end, final SimpleAnimatorListener listener) {

        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    // ofInt yields Integer values, so the cast holds.
                    Integer curValue = (Integer) animation.getAnimatedValue();
                    listener.onAnimationUpdate(curValue);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
        return animator;
    }


}
