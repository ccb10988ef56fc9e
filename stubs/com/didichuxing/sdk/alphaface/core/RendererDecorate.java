// Stand-in for the in-house face engine's camera renderer (alphaface, not in the tree): a
// GLSurfaceView renderer that makes the texture the camera preview goes to and hands it to the
// page once the surface exists; it draws nothing of its own.
package com.didichuxing.sdk.alphaface.core;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/** Renders the camera preview of a face page. */
public class RendererDecorate implements GLSurfaceView.Renderer {

    public final Context context;
    public final GLSurfaceView surfaceView;
    public SurfaceTexture surfaceTexture;
    public boolean record;
    public int width;
    public int height;
    public boolean front;
    public float bpp;
    public int fps;

    public RendererDecorate(Context context, GLSurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
    }

    /** Sets the preview size and whether (and how) the preview is recorded. */
    public void setPreviewConfig(boolean record, int width, int height, boolean front, float bpp, int fps) {
        this.record = record;
        this.width = width;
        this.height = height;
        this.front = front;
        this.bpp = bpp;
        this.fps = fps;
    }

    /** Called once the preview texture exists; the page points the camera at it. */
    public void onSurfaceTextureCreated(GL10 gl10, EGLConfig eglConfig, SurfaceTexture surfaceTexture) {
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] tex = new int[1];
        GLES20.glGenTextures(1, tex, 0);
        surfaceTexture = new SurfaceTexture(tex[0]);
        surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture st) {
                surfaceView.requestRender();
            }
        });
        onSurfaceTextureCreated(gl, config, surfaceTexture);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (surfaceTexture != null) {
            surfaceTexture.updateTexImage();
        }
    }
}
