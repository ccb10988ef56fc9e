package com.didi.common.map.model.animation;

/**
 * Told when an element animation starts and ends.
 */
public interface AnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}
