/*
 * Owns one EGL display, config and context, and switches that context between window surfaces.
 * initialize must run first: it sets up the display, picks the config through
 * createDefaultChooser, creates the context and leaves nothing current. Callers then create
 * surfaces with createWindowSurface and bind them with makeCurrent, which tracks the current
 * surface in eglSurface. They draw and call swapBuffers, and release surfaces with one of the
 * destroy methods before destroy tears down the context and display.
 */
package com.didi.map.turbo.renderView.egl;

import android.opengl.GLES10;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class EglHelper {
    public static final int CONTEXT_CLIENT_VERSION = 12440;
    public static final int GLES_VERSION = 3;
    public EGL10 egl = null;
    public EGLDisplay eglDisplay = null;
    public EGLSurface eglSurface = null;
    public EGLConfig eglConfig = null;
    public EGLContext eglContext = null;

    /**
     * Requires initialize; on failure it reads eglGetError and returns null rather than throwing,
     * so callers must check for null.
     */
    public EGLSurface createWindowSurface(Object surfaceObj) {
        if (this.egl == null || this.eglDisplay == null || this.eglConfig == null) {
            throw new RuntimeException("egl context not initialized");
        }
        EGLSurface surface = this.egl.eglCreateWindowSurface(this.eglDisplay, this.eglConfig, surfaceObj, null);
        if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
            this.egl.eglGetError();
            return null;
        }
        return surface;
    }

    /**
     * Binds the surface first, so it is current while destroyed, then clears eglSurface whichever
     * surface was cached, so the next makeCurrent always rebinds.
     */
    public void destroySurface(EGLSurface surfaceObj) {
        EGLSurface surface = surfaceObj;
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, surface, surface, this.eglContext);
            this.egl.eglDestroySurface(this.eglDisplay, surface);
            this.eglSurface = null;
        }
    }

    /**
     * Same as destroySurface, but it unbinds everything before destroying, so no surface or
     * context is left current afterwards.
     */
    public void destroySurfaceSafely(EGLSurface surfaceObj) {
        EGLSurface surface = surfaceObj;
        if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
            this.egl.eglMakeCurrent(this.eglDisplay, surface, surface, this.eglContext);
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.egl.eglDestroySurface(this.eglDisplay, surface);
            this.eglSurface = null;
        }
    }

    public void initialize() {
        this.egl = (EGL10) EGLContext.getEGL();
        this.eglDisplay = this.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (this.eglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        int[] version = new int[2];
        if (!this.egl.eglInitialize(this.eglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed");
        }
        // Throws IllegalArgumentException from BaseConfigChooser if no config has 8-bit RGBA,
        // 24-bit depth and 8-bit stencil.
        this.eglConfig = EGLConfigChooserHelper.createDefaultChooser().chooseConfig(this.egl, this.eglDisplay);
        // CONTEXT_CLIENT_VERSION is paired with 3, matching GLES_VERSION, and the list ends in
        // EGL_NONE.
        int[] contextAttributes = {CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE};
        this.eglContext = this.egl.eglCreateContext(this.eglDisplay, this.eglConfig, EGL10.EGL_NO_CONTEXT, contextAttributes);
        EGLContext eGLContext = this.eglContext;
        if (eGLContext == null || eGLContext == EGL10.EGL_NO_CONTEXT) {
            this.eglContext = null;
            throw new RuntimeException("createContext failed");
        }
        this.eglSurface = null;
        // Leaves the context unbound; with eglSurface null, the first makeCurrent binds whatever
        // surface it gets.
        this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
    }

    /**
     * Unbinds before destroying the context, then terminates the display; each step is skipped
     * when its field is already null, so a second call does nothing.
     */
    public void destroy() {
        if (this.eglContext != null) {
            this.egl.eglMakeCurrent(this.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            this.egl.eglDestroyContext(this.eglDisplay, this.eglContext);
            this.eglContext = null;
        }
        if (this.eglDisplay != null) {
            this.egl.eglTerminate(this.eglDisplay);
            this.eglDisplay = null;
        }
        new StringBuilder().append(Thread.currentThread().getName()).append(" , eglDestroyContext");
    }

    /**
     * Binds the surface and presents one frame cleared to opaque white.
     */
    public void drawClear(EGLSurface surface) {
        makeCurrent(surface);
        GLES10.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES10.glClear(16384);
        swapBuffers();
    }

    public void makeCurrent(EGLSurface surface) {
        // Skips the EGL call when this surface is already cached as current; a failed
        // eglMakeCurrent still updates the cache, so the next call with the same surface does not
        // retry.
        if (this.eglSurface == surface) {
            return;
        }
        if (!this.egl.eglMakeCurrent(this.eglDisplay, surface, surface, this.eglContext)) {
            new StringBuilder().append("eglMakeCurrent failed : ").append(this.egl.eglGetError());
        }
        this.eglSurface = surface;
    }

    /**
     * Presents the surface cached by the last makeCurrent. It returns eglGetError on failure and
     * the fixed value 12288 on success, so callers compare the result against that constant.
     */
    public int swapBuffers() {
        if (!this.egl.eglSwapBuffers(this.eglDisplay, this.eglSurface)) {
            return this.egl.eglGetError();
        }
        return 12288;
    }
}
