/*
 * Runs a repeating ripple of three images found in a given root view: each grows from 0.3 to full
 * scale while fading out, and the three are offset in time so they pulse one after another. The
 * constructor finds the images, builds all nine animators into one AnimatorSet and ties the set to
 * the root's attachment. start marks the animation as wanted and starts it. Detaching cancels the
 * set, and reattaching starts it again only if start was called before.
 */
package com.didi.sdk.safetyguard.ui.v2.widet;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.didi.sdk.safetyguard.R;

import java.util.ArrayList;
import java.util.List;

public class Nz110Animation {

    /**
     * The order of this list sets the stagger: the image at index i starts DELAY_TIME * i ms late.
     */
    private List<ImageView> mImageViews = new ArrayList<>();
    private ImageView mImg1, mImg2, mImg3;

    private ArrayList<Animator> mAnimatorList = new ArrayList<>();
    private AnimatorSet mAnimatorSet = new AnimatorSet();
    /**
     * Remembers that start was requested, so reattaching can restart a set that a detach
     * cancelled.
     */
    private boolean mStarted;
    /**
     * Stagger step in milliseconds: the three images start at 0, 666 and 1332 ms.
     */
    private final int DELAY_TIME = 666;

    public Nz110Animation(View rootView) {
        initView(rootView);
    }

    private void initView(View rootView) {

        mImg1 = rootView.findViewById(R.id.imageView1);
        mImg2 = rootView.findViewById(R.id.imageView2);
        mImg3 = rootView.findViewById(R.id.imageView3);

        mImageViews.add(mImg1);
        mImageViews.add(mImg2);
        mImageViews.add(mImg3);
        initAnimation();
        rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Skipped when start was never called or the set is already running.
                if (mStarted && !mAnimatorSet.isStarted()) {
                    mAnimatorSet.start();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancelling stops the infinite animators while the view is off the window;
                // mStarted stays true for the next attach.
                mAnimatorSet.cancel();
            }
        });

    }

    public void initAnimation() {
        // Each image gets three animators with the same 2333 ms duration, delay and easing, so its
        // size and transparency change in step.
        for (int i = 0; i < mImageViews.size(); i++) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(mImageViews.get(i), "scaleX", 0.3f, 1f);
            scaleX.setDuration(2333L);
            // RESTART jumps back to the start values on each cycle.
            scaleX.setRepeatCount(ValueAnimator.INFINITE);
            scaleX.setRepeatMode(ValueAnimator.RESTART);
            scaleX.setStartDelay(DELAY_TIME * i);
            scaleX.setInterpolator(new DecelerateInterpolator(1.5f));
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(mImageViews.get(i), "scaleY", 0.3f, 1f);
            scaleY.setDuration(2333L);
            scaleY.setRepeatCount(ValueAnimator.INFINITE);
            scaleY.setRepeatMode(ValueAnimator.RESTART);
            scaleY.setStartDelay(DELAY_TIME * i);
            scaleY.setInterpolator(new DecelerateInterpolator(1.5f));
            ObjectAnimator alpha = ObjectAnimator.ofFloat(mImageViews.get(i), "alpha", 1f, 0f);
            alpha.setDuration(2333L);
            alpha.setRepeatCount(ValueAnimator.INFINITE);
            alpha.setRepeatMode(ValueAnimator.RESTART);
            alpha.setStartDelay(DELAY_TIME * i);
            alpha.setInterpolator(new DecelerateInterpolator(1.5f));
            mAnimatorList.add(scaleX);
            mAnimatorList.add(scaleY);
            mAnimatorList.add(alpha);

        }

        // playTogether launches all nine at once; the visible stagger comes only from each
        // animator's own start delay.
        mAnimatorSet.playTogether(mAnimatorList);
    }


    public void start() {
        mStarted = true;
        mAnimatorSet.start();
    }
}
