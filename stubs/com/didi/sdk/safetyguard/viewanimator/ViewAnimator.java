// Stand-in for the ViewAnimator library (com.github.florent37:viewanimator), which the safety guard
// carries repackaged and Maven Central does not serve: animate(view).fall().duration(ms).start()
// plays a fall-in (drop from above with a slight rotation) and onStop runs when it ends.
package com.didi.sdk.safetyguard.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewAnimator {

    public interface Stop {
        void onStop();
    }

    private final AnimatorSet mSet = new AnimatorSet();
    private Stop mStop;

    public static AnimationBuilder animate(View view) {
        return new AnimationBuilder(new ViewAnimator(), view);
    }

    public ViewAnimator onStop(Stop stop) {
        mStop = stop;
        return this;
    }

    public static class AnimationBuilder {
        private final ViewAnimator mAnimator;
        private final View mView;
        private final List<Animator> mAnimators = new ArrayList<>();
        private long mDuration = 3000;

        AnimationBuilder(ViewAnimator animator, View view) {
            mAnimator = animator;
            mView = view;
        }

        public AnimationBuilder fall() {
            float height = mView.getHeight() > 0 ? mView.getHeight() : 1f;
            mAnimators.add(ObjectAnimator.ofFloat(mView, "rotation", 80, 0));
            mAnimators.add(ObjectAnimator.ofFloat(mView, "translationY", -height, 0));
            mAnimators.add(ObjectAnimator.ofFloat(mView, "alpha", 0f, 1f));
            return this;
        }

        public AnimationBuilder duration(long duration) {
            mDuration = duration;
            return this;
        }

        public ViewAnimator start() {
            final ViewAnimator animator = mAnimator;
            animator.mSet.playTogether(mAnimators);
            animator.mSet.setDuration(mDuration);
            animator.mSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animator.mStop != null) {
                        animator.mStop.onStop();
                    }
                }
            });
            animator.mSet.start();
            return animator;
        }
    }
}
