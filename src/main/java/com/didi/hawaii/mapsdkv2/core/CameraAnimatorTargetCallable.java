/*
 * A Callable that computes the map coordinate under the listener's pivot point. It asks the map
 * engine to convert the screen position after scaling it by the view's scale factors.
 * CameraAnimatorListener runs it through mapView.get when an animation is cancelled.
 */
package com.didi.hawaii.mapsdkv2.core;

import com.didi.map.outer.model.LatLng;

import java.util.concurrent.Callable;

final class CameraAnimatorTargetCallable implements Callable<LatLng> {

    public final CameraAnimatorListener owner;

    public CameraAnimatorTargetCallable(CameraAnimatorListener owner) {
        this.owner = owner;
    }

    @Override
    public LatLng call() throws Exception {
        return GLBaseMapView.getEngine(this.owner.mapView).screenToLatLng(
                this.owner.screenX * GLBaseMapView.getScaleX(this.owner.mapView),
                this.owner.screenY * GLBaseMapView.getScaleY(this.owner.mapView));
    }
}
