/*
 * Runs when a marker's first animation ends and finishes the marker's move. It may first apply a
 * final rotation. It then either plays the given translate animation or jumps straight to
 * endPosition. In both paths it notifies the bridge with callbackId once the marker sits at
 * endPosition.
 */
package com.bralavan.dimina.bridge.plugin.map;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.animation.TranslateAnimation;

/**
 * 旋转动画结束后，按需执行平移动画并通知动画结束
 */
class MapSubJSBridgeV2$11
        extends AnimationListener {
    public final MapSubJSBridgeV2 bridge;
    public final boolean autoRotate;
    public final float rotate;
    public final Marker marker;
    public final boolean animate;
    public final LatLng endPosition;
    public final String callbackId;
    public final TranslateAnimation translateAnimation;

    public MapSubJSBridgeV2$11(MapSubJSBridgeV2 bridge, boolean autoRotate, float rotate, Marker marker, boolean animate,
            LatLng endPosition, String callbackId, TranslateAnimation translateAnimation) {
        super();
        this.bridge = bridge;
        this.autoRotate = autoRotate;
        this.rotate = rotate;
        this.marker = marker;
        this.animate = animate;
        this.endPosition = endPosition;
        this.callbackId = callbackId;
        this.translateAnimation = translateAnimation;
    }

    @Override
    public void onAnimationEnd() {
        if (autoRotate) {
            float angle = rotate;
            // A rotate value of -1 is skipped, so the marker keeps its current angle.
            if (angle != -1.0F) {
                marker.setRotation(angle);
            }
        }
        if (animate) {
            // The marker's listener is replaced with one that sets the final position and notifies
            // only after the translation ends, so the callback never fires partway through the
            // move.
            marker.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd() {
                    marker.setPosition(endPosition);
                    bridge.notifyAnimationEnd(callbackId);
                }
            });
            marker.startAnimation(translateAnimation);
        } else {
            marker.setPosition(endPosition);
            bridge.notifyAnimationEnd(callbackId);
        }
    }
}
