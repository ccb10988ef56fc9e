/*
 * Holds the settings of an element animation: duration, interpolator and a start/end listener. It
 * only stores them and hands them back. The duration starts at 0, and the interpolator and
 * listener stay null until set.
 */
package com.didi.map.outer.model.animation;

import android.view.animation.Interpolator;

/**
 * An engine-side element animation: duration, interpolator and listener.
 */
public class Animation {

    /**
     * Told when the animation starts and ends.
     */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();
    }

    private long duration;
    private Interpolator interpolator;
    private AnimationListener animationListener;

    /**
     * The duration is stored as given, with no check for zero or negative values.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        // This replaces any earlier listener; passing null clears it.
        this.animationListener = animationListener;
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }
}
