package com.didi.common.map.model.animation;

import java.util.ArrayList;
import java.util.List;

/**
 * Animations that run together; with shareInterpolator they all use the set's interpolator.
 */
public class AnimationSet extends Animation {
    private final boolean shareInterpolator;
    private final List<Animation> animations = new ArrayList<>();

    public AnimationSet(boolean shareInterpolator) {
        this.shareInterpolator = shareInterpolator;
    }

    public void addAnimation(Animation animation) {
        animations.add(animation);
    }

    public List<Animation> getAnimations() {
        return animations;
    }
}
