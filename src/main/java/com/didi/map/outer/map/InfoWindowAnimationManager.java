/*
 * Holds the animations an info window opens, closes, zooms and moves with, plus a listener for the
 * move animation. Each setter replaces the previous value, and open and close can be read back.
 */
package com.didi.map.outer.map;

import com.didi.map.outer.model.animation.Animation;

/**
 * The animations info windows open, close, move and zoom with.
 */
public class InfoWindowAnimationManager {
    private Animation openAnimation;
    private Animation closeAnimation;
    private Animation zoomAnimation;
    private Animation moveAnimation;
    private Animation.AnimationListener moveListener;

    public void setOpenAnimation(Animation animation) {
        this.openAnimation = animation;
    }

    public void setCloseAnimation(Animation animation) {
        this.closeAnimation = animation;
    }

    public void setZoomAnimation(Animation animation) {
        this.zoomAnimation = animation;
    }

    /**
     * The move animation and its listener are stored together, so passing a null listener clears
     * any listener set before.
     */
    public void setMoveAnimation(Animation animation, Animation.AnimationListener listener) {
        this.moveAnimation = animation;
        this.moveListener = listener;
    }

    public Animation getOpenAnimation() {
        return openAnimation;
    }

    public Animation getCloseAnimation() {
        return closeAnimation;
    }
}
