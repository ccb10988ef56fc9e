/*
 * Wraps one android.hardware.Camera that previews onto a SurfaceTexture. openCamera releases any
 * camera still held, opens the first camera with the wanted facing and turns its display to match
 * the screen rotation given at construction. startPreview attaches the texture and starts frames,
 * and switchCamera reopens the other side and restarts the preview on the same texture. The camera
 * field is the shared state: each other method does nothing while it is null, and only closeCamera
 * or a reopen releases it.
 */
package com.didichuxing.dfbasesdk.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Camera of the photo pages: opens the front or back camera, shows its preview on a texture,
 * focuses, switches sides and takes a picture. The rotation follows the device (setRotation).
 */
public class DiFaceCameraManager {
    public final int screenRotation;
    public final int screenOrientation;
    public final int screenWidth;
    public final int screenHeight;
    public Camera camera;
    public int facing = Camera.CameraInfo.CAMERA_FACING_BACK;
    public int rotation;

    public DiFaceCameraManager(int screenRotation, int screenOrientation, int screenWidth, int screenHeight) {
        this.screenRotation = screenRotation;
        this.screenOrientation = screenOrientation;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public boolean openCamera(int facing) {
        // Releases a camera still held first, so opening again does not fail on a device that is
        // already in use.
        closeCamera();
        this.facing = facing;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                try {
                    camera = Camera.open(i);
                    camera.setDisplayOrientation(displayOrientation(info));
                } catch (RuntimeException e) {
                    if (camera != null) {
                        camera.release();
                    }
                    camera = null;
                }
                return camera != null;
            }
        }
        return false;
    }

    public int displayOrientation(Camera.CameraInfo info) {
        // screenRotation is a Surface rotation index from 0 to 3, so degrees is 0, 90, 180 or 270.
        int degrees = screenRotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera: the preview is mirrored, so the sum is negated; sensor 270 with
            // rotation 1 gives (270+90)%360 = 0, then (360-0)%360 = 0.
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera: sensor 90 with rotation 0 gives 90; with rotation 3 (270 degrees) it gives
        // (90-270+360)%360 = 180.
        return (info.orientation - degrees + 360) % 360;
    }

    public void startPreview(SurfaceTexture texture) {
        if (camera == null || texture == null) {
            return;
        }
        // A failure of setPreviewTexture or startPreview is swallowed, so the preview simply stays
        // off.
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception ignored) {
        }
    }

    public void autoFocus() {
        if (camera != null) {
            try {
                camera.autoFocus(null);
            } catch (RuntimeException ignored) {
            }
        }
    }

    public void switchCamera(SurfaceTexture texture) {
        // If the other side cannot be opened, camera stays null and the following startPreview
        // does nothing.
        openCamera(facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT);
        startPreview(texture);
    }

    public void takePicture(Camera.PictureCallback callback) {
        if (camera != null) {
            // Only the JPEG callback is given; shutter and raw are null. Android stops the preview
            // after a picture, so startPreview must run again to show frames.
            camera.takePicture(null, null, callback);
        }
    }

    /** The device's rotation in degrees, as the orientation listener reports it. */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void closeCamera() {
        if (camera != null) {
            // The preview is stopped before release, and camera is nulled so later calls and a
            // second close do nothing.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
