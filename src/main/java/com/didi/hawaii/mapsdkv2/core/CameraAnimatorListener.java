/*
 * Ties an Android Animator to the map view, so that when a camera animation is cancelled or ends,
 * the map's zoom, tilt, bearing and overlook match the Camera, with the given screen point as the
 * pivot. Cancel applies these values together inside a begin/commit set transaction and then
 * refreshes. End converts the screen point to a LatLng, pushes the values with update calls, and
 * posts CameraAnimatorEndTask to refresh and notify. The wrapped listener may be null; it receives
 * start, cancel and end, and repeat is ignored.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.animation.Animator;

import androidx.annotation.MainThread;

import com.didi.map.outer.model.LatLng;

class CameraAnimatorListener implements Animator.AnimatorListener {

    // fields
    public final GLBaseMapView mapView;
    public final Animator.AnimatorListener listener;
    public final float screenX;
    public final float screenY;
    /**
     * When true, the camera's target is left unchanged; otherwise it is reset to the map
     * coordinate under the pivot point.
     */
    public final boolean keepTarget;
    public final Camera camera;

    public CameraAnimatorListener(final GLBaseMapView mapView,
                           final Animator.AnimatorListener listener,
                           final float screenX,
                           final float screenY,
                           final boolean keepTarget,
                           final Camera camera) {
        this.mapView = mapView;
        this.listener = listener;
        this.screenX = screenX;
        this.screenY = screenY;
        this.keepTarget = keepTarget;
        this.camera = camera;
    }

    @Override
    @MainThread
    public void onAnimationCancel(final Animator animator) {
        mapView.beginSetTransaction();
        if (!this.keepTarget) {
            // CameraAnimatorTargetCallable converts the pivot point; it is run through mapView.get
            // and its result is read with GLView.futureGet. A null result keeps the previous
            // target.
            final LatLng target = GLView.futureGet(this.mapView.get(new CameraAnimatorTargetCallable(this)));
            if (target != null) {
                this.camera.setTarget(target);
            }
        }
        this.mapView.setPivotOffset(this.screenX, this.screenY);
        this.mapView.setZoomLevel(this.camera.getZoom());
        this.mapView.setTiltAngle(this.camera.getTilt());
        this.mapView.setBearing(this.camera.getBearing());
        this.mapView.setOverlook(this.camera.getOverlook());
        this.mapView.commitSetTransaction();
        this.mapView.refreshMap();
        if (this.listener != null) {
            this.listener.onAnimationCancel(animator);
        }
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // Screen coordinates are multiplied by the view's scale factors: for example, screenX 100
        // with a scale of 2 is looked up at 200.
        final LatLng target = this.mapView.fromScreenLocationSafe(
                this.screenX * GLBaseMapView.getScaleX(mapView),
                this.screenY * GLBaseMapView.getScaleY(mapView));
        // With no coordinate, the method returns before it clears the pivot, so neither the
        // refresh nor the listener's onAnimationEnd happens.
        if (target == null) {
            return;
        }
        this.mapView.clearPivotOffset(this.screenX, this.screenY);
        if (!this.keepTarget) {
            this.camera.setTarget(target);
        }
        this.mapView.updateBearing(this.camera.getBearing());
        this.mapView.updateOverlook(this.camera.getOverlook());
        this.mapView.updateTiltAngle(this.camera.getTilt());
        this.mapView.updateZoomLevel(this.camera.getZoom());
        // The refresh and the listener callback run later on the main handler, after all four
        // update calls above.
        this.mapView.getMainHandler().post(new CameraAnimatorEndTask(this, animator));
    }

    @Override
    @MainThread
    public void onAnimationStart(final Animator animator) {
        if (this.listener != null) {
            this.listener.onAnimationStart(animator);
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }
}
