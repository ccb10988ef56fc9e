package com.didi.safety.onesdk.recorder2;

import android.opengl.Matrix;

import com.didi.safety.onesdk.CameraConfig;
import com.didi.safety.onesdk.mediacodec.GLDrawer2D;

/** Draws the camera2 preview texture over the GL surface, mirrored when asked. */
public class CameraDrawer {
    public final CameraConfig cameraConfig;
    public final GLDrawer2D drawer;
    public final float[] straight = new float[16];
    public final float[] mirrored = new float[16];

    /** Runs on the GL thread: the drawer's program needs the current context. */
    public CameraDrawer(CameraConfig cameraConfig) {
        this.cameraConfig = cameraConfig;
        this.drawer = new GLDrawer2D();
        Matrix.setIdentityM(straight, 0);
        Matrix.setIdentityM(mirrored, 0);
        Matrix.translateM(mirrored, 0, 1f, 0f, 0f);
        Matrix.scaleM(mirrored, 0, -1f, 1f, 1f);
    }

    public void draw(int textureId, boolean mirror) {
        drawer.draw(textureId, mirror ? mirrored : straight);
    }
}
