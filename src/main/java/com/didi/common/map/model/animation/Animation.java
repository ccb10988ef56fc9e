/*
 * Abstract base for element animations: it stores duration, interpolator and listener as plain
 * fields with getters and setters, and subclasses add what changes.
 */
package com.didi.common.map.model.animation;

import android.view.animation.Interpolator;

/**
 * An animation of a map element: duration, interpolator and listener.
 */
public abstract class Animation {
    /**
     * The duration starts at 0 and is stored unchecked; its unit is not fixed here.
     */
    private long duration;
    private Interpolator interpolator;
    private AnimationListener animationListener;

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
        this.animationListener = animationListener;
    }

    public AnimationListener getAnimationListener() {
        return animationListener;
    }
}
