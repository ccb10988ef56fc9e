/*
 * Runs OpenGL drawing on one dedicated thread, which other threads drive through a single lock and
 * a set of flag fields. createHandler starts the thread and waits until run has cleared the flags.
 * setEglContext sets requestSetup and waits until the thread has built an EGL surface on the given
 * window; each draw call copies its matrices into mvpMatrix and bumps requestDraw. release sets
 * requestRelease and waits until the EGL objects are freed. The render loop copies the pending
 * state while holding the lock, draws outside it, and sleeps on the lock when nothing is queued.
 */
package com.didi.safety.onesdk.mediacodec;

import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Helper class to draw texture to whole view on private thread
 */
public final class RenderHandler implements Runnable {
    public static final boolean DEBUG = false;
    public static final String TAG = "RenderHandler";

    /**
     * Guards every request field and mvpMatrix, and is the monitor for all wait/notify handshakes
     * between callers and the render thread.
     */
    public final Object lock = new Object();
    public EGLContext sharedContext;
    public boolean recordable;
    public Object surface;
    public int texId = -1;
    public EGLBase eglCore;
    public EGLBase.EglSurface eglSurface;
    public GLDrawer2D drawer;
    public boolean requestSetup;
    public boolean requestRelease;
    /**
     * Count of queued draws; each pass of the render loop consumes one.
     */
    public int requestDraw;

    public static final RenderHandler createHandler(final String name) {
        final RenderHandler handler = new RenderHandler();
        // The lock is held before the thread starts, so run cannot notify until this wait has
        // released the lock, and the wake-up is not missed.
        synchronized (handler.lock) {
            new Thread(handler, !TextUtils.isEmpty(name) ? name : TAG).start();
            try {
                handler.lock.wait();
            } catch (final InterruptedException e) {
            }
        }
        return handler;
    }

    public final void setEglContext(final EGLContext shared_context, final int tex_id, final Object surface, final boolean recordable) {
        // Checked before taking the lock; a null or any other window type throws.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture) && !(surface instanceof SurfaceHolder))
            throw new RuntimeException("unsupported window type:" + surface);
        synchronized (lock) {
            // Once release has been requested, the call returns without waiting.
            if (requestRelease) return;
            this.sharedContext = shared_context;
            this.texId = tex_id;
            this.surface = surface;
            this.recordable = recordable;
            requestSetup = true;
            // Both halves of the matrix start as identity for the new surface.
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.setIdentityM(mvpMatrix, 16);
            // Wakes the render thread, then waits for setupEgl to notify once the EGL surface
            // exists; wait gives up the lock, which the render thread needs in order to proceed.
            lock.notifyAll();
            try {
                lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    public final void release() {
        synchronized (lock) {
            // Only the first call waits; later calls return at once.
            if (requestRelease) return;
            requestRelease = true;
            lock.notifyAll();
            try {
                // Returns after the final block of run has freed the EGL objects and notified.
                lock.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    public boolean isSurfaceValid() {
        synchronized (lock) {
            // setupEgl clears surface after using it, so once setup has run this reports true;
            // windows that are not a Surface are also reported valid.
            final Object _surface = surface;
            if (_surface instanceof Surface) {
                return ((Surface) _surface).isValid();
            }
            return true;
        }
    }

    public final void drawTexture(final int tex_id) {
        // Passing the field itself copies its first half onto itself, so only the texture half
        // changes, to identity.
        queueDraw(tex_id, mvpMatrix, null);
    }

    public final void drawTextureWithMatrix(final int tex_id, final float[] tex_matrix) {
        queueDraw(tex_id, tex_matrix, null);
    }

    // first 16 values: mvp matrix, last 16 values: texture matrix
    public float[] mvpMatrix = new float[16 * 2];
    public final void drawWithMatrices(float[] mvpMatrix, float[] textureMatrix) {
        queueDraw(texId, mvpMatrix, textureMatrix);
    }

    public final void drawCurrentFrame() {
        queueDraw(texId, mvpMatrix, null);
    }

    public final void drawWithMatrix(float[] tex_matrix) {
        queueDraw(texId, tex_matrix, null);
    }

    /**
     * Example: two calls before the render thread wakes leave requestDraw at 2, and both draws use
     * the second call's matrices, since each call overwrites the same array. A null array, or one
     * shorter than 16, becomes identity in its half.
     */
    public final void queueDraw(final int textureId, float[] mvpMatrix, float[] textureMatrix) {
        synchronized (lock) {
            if (requestRelease) return;
            texId = textureId;
            if (mvpMatrix == null || mvpMatrix.length < 16) {
                Matrix.setIdentityM(this.mvpMatrix, 0);
            } else {
                System.arraycopy(mvpMatrix, 0, this.mvpMatrix, 0, 16);
            }
            if (textureMatrix == null || textureMatrix.length < 16) {
                Matrix.setIdentityM(this.mvpMatrix, 16);
            } else {
                System.arraycopy(textureMatrix, 0, this.mvpMatrix, 16, 16);
            }
            requestDraw++;
            lock.notifyAll();
        }
    }

    @Override
    public final void run() {
        synchronized (lock) {
            // Clears any flags left from earlier use and wakes createHandler.
            requestRelease = false;
            requestSetup = false;
            requestDraw = 0;
            lock.notifyAll();
        }
        // Private copies let the drawing below run without the lock, so callers of queueDraw are
        // not blocked by GL work.
        final float[] localMatrix = new float[16 * 2];
        int localTexId = -1;
        for (boolean localRequestDraw = true; ; ) {
            synchronized (lock) {
                if (requestRelease) break;
                if (requestSetup) {
                    requestSetup = false;
                    // setupEgl runs with the lock held and notifies the caller waiting in
                    // setEglContext.
                    setupEgl();
                }
                localRequestDraw = requestDraw > 0;
                if (localRequestDraw) {
                    requestDraw--;
                    localTexId = texId;
                    System.arraycopy(mvpMatrix, 0, localMatrix, 0, 16 * 2);
                }
            }
            if (localRequestDraw) {
                // Draws are dropped while no EGL context exists or while the copied texture id is
                // negative.
                if ((eglCore != null) && (localTexId >= 0)) {
                    eglSurface.makeCurrent();
                    GLES20.glClearColor(1.0f, 1.0f, 0.0f, 1.0f);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    // Texture matrix taken from offset 16 of the array copied under the lock.
                    drawer.setMatrix(localMatrix, 16);
                    drawer.draw(localTexId, localMatrix);
                    // Presents the drawn frame on the window surface.
                    eglSurface.swap();
                }
            } else {
                synchronized (lock) {
                    try {
                        // Sleeps until a draw, setup or release request calls notifyAll; an
                        // interrupt ends the loop just as a release would.
                        lock.wait();
                    } catch (final InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (lock) {
            // Marks the handler released so later requests return early, then frees EGL and wakes
            // the thread waiting in release.
            requestRelease = true;
            releaseEgl();
            lock.notifyAll();
        }
    }

    public final void setupEgl() {
        // Any earlier context and surface are freed first, so a repeated setEglContext replaces
        // them.
        releaseEgl();
        eglCore = new EGLBase(sharedContext, false, recordable);
        eglSurface = eglCore.createFromSurface(surface);
        eglSurface.makeCurrent();
        drawer = new GLDrawer2D();
        // The window reference is dropped once the EGL surface has been made from it.
        surface = null;
        lock.notifyAll();
    }

    /**
     * Frees the surface, then the drawer, then the context; each is nulled, so a second call does
     * nothing.
     */
    public final void releaseEgl() {
        if (eglSurface != null) {
            eglSurface.release();
            eglSurface = null;
        }
        if (drawer != null) {
            drawer.release();
            drawer = null;
        }
        if (eglCore != null) {
            eglCore.release();
            eglCore = null;
        }
    }
}
