/*
 * Implements the map library's animation listener with both callbacks left empty.
 */
package com.bralavan.dimina.bridge.plugin.map;

public class AnimationListener implements com.didi.common.map.model.animation.AnimationListener {
    @Override
    public void onAnimationStart() {

    }

    @Override
    public void onAnimationEnd() {

    }
}
