package com.didi.safety.onesdk.util;

import com.didi.safety.onesdk.mediacodec.GLDrawer2D;

/** Draws the camera's texture on the preview surface, turned by the texture's transform. */
public class CameraMatrix {
    public final int textureId;
    public final GLDrawer2D drawer;

    /** Runs on the GL thread: the drawer's program needs the current context. */
    public CameraMatrix(int textureId) {
        this.textureId = textureId;
        this.drawer = new GLDrawer2D();
    }

    public void draw(float[] textureMatrix) {
        drawer.draw(textureId, textureMatrix);
    }
}
