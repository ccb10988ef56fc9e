package com.didi.security.diface.appeal.activity;

import android.content.Context;
import android.view.OrientationEventListener;

import com.didichuxing.dfbasesdk.camera.DiFaceCameraManager;

/**
 * Follows how the phone is held while the photo page is open: the nearest quarter turn (0, 90,
 * 180, 270), which the camera takes as the rotation of its pictures.
 */
public class OrientationListenerImpl extends OrientationEventListener {
    private final DiFaceCameraManager cameraManager;
    private int degree;

    public OrientationListenerImpl(Context context, DiFaceCameraManager cameraManager) {
        super(context);
        this.cameraManager = cameraManager;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        degree = ((orientation + 45) / 90 * 90) % 360;
        if (cameraManager != null) {
            cameraManager.setRotation(degree);
        }
    }

    public int getDegree() {
        return degree;
    }
}
