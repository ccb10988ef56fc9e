/*
 * Once a camera animation has ended, refreshes the map and then forwards the end event to the
 * wrapped listener, if there is one. CameraAnimatorListener posts it to the main handler after it
 * has updated the camera values.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.animation.Animator;

final class CameraAnimatorEndTask implements Runnable {

    public final CameraAnimatorListener owner;

    public final Animator animator;

    public CameraAnimatorEndTask(CameraAnimatorListener owner, Animator animator) {
        this.owner = owner;
        this.animator = animator;
    }

    @Override
    public void run() {
        this.owner.mapView.refreshMap();
        if (this.owner.listener != null) {
            this.owner.listener.onAnimationEnd(this.animator);
        }
    }
}
