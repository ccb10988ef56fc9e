package com.sdk.address.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * The one easing curve the address pages' card and dialog animations share.
 */
public class AnimationInterPolatorManager {

    private static final AnimationInterPolatorManager INSTANCE = new AnimationInterPolatorManager();

    private final Interpolator interpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1f);

    public static AnimationInterPolatorManager getInstance() {
        return INSTANCE;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }
}
