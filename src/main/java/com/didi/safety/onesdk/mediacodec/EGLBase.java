/*
 * Sets up an EGL display, an RGBA 8888 config and an OpenGL ES 2 context, and wraps window
 * surfaces made from that config. Each EglSurface reads its EGLBase's display, context and config,
 * so it needs a successfully constructed base. Surfaces are freed by their own release.
 * EGLBase.release only destroys the context and terminates the display.
 */
package com.didi.safety.onesdk.mediacodec;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * An EGL 2 context, shared with another one (the camera preview's), and the window surfaces drawn
 * with it. A recordable context picks a config a video encoder's input surface accepts.
 */
public class EGLBase {

    /**
     * Attribute key added to the config request, with value 1, only when recordable is true.
     */
    public static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    /**
     * Chosen once by the constructor and used for the context and for every window surface, so all
     * of them match.
     */
    public EGLConfig config;

    /** A surface of this context. */
    public static class EglSurface {
        public final EGLBase egl;
        public EGLSurface surface;

        /**
         * Construction throws rather than keep a failed surface, so every built EglSurface starts
         * with a real EGLSurface.
         */
        EglSurface(EGLBase egl, Object nativeWindow) {
            this.egl = egl;
            int[] attribs = {EGL14.EGL_NONE};
            surface = EGL14.eglCreateWindowSurface(egl.display, egl.config, nativeWindow, attribs, 0);
            if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
            }
        }

        /**
         * Binds this surface for both drawing and reading, with the base's context; GL calls on
         * this thread then go to it.
         */
        public void makeCurrent() {
            if (!EGL14.eglMakeCurrent(egl.display, surface, surface, egl.context)) {
                throw new RuntimeException("eglMakeCurrent failed: " + EGL14.eglGetError());
            }
        }

        public void swap() {
            EGL14.eglSwapBuffers(egl.display, surface);
        }

        /**
         * Unbinds first, so the surface is not current when it is destroyed; afterwards surface
         * holds EGL_NO_SURFACE.
         */
        public void release() {
            EGL14.eglMakeCurrent(egl.display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(egl.display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
    }

    public EGLBase(EGLContext sharedContext, boolean withDepthBuffer, boolean recordable) {
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed");
        }
        // eglInitialize writes the major version to index 0 and the minor version to index 1.
        int[] version = new int[2];
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            display = null;
            throw new RuntimeException("eglInitialize failed");
        }
        // Key/value pairs read up to the first EGL_NONE. When recordable is false that slot is
        // EGL_NONE, so the trailing 1 and EGL_NONE are never read. With recordable true and no
        // depth, the request is RGBA 8888, depth 0, recordable.
        int[] attribs = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                // Without recording the list ends here.
                recordable ? EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one matching config; a count of 0 means nothing matched and is handled
        // like a failed call.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            EGL14.eglTerminate(display);
            throw new RuntimeException("eglChooseConfig failed");
        }
        config = configs[0];
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // A shared context lets this one use its textures, such as the camera preview's; null
        // gives an unshared context.
        context = EGL14.eglCreateContext(display, config,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            // Read before eglTerminate so the message carries the error from context creation.
            int error = EGL14.eglGetError();
            EGL14.eglTerminate(display);
            throw new RuntimeException("eglCreateContext failed: " + error);
        }
    }

    /** A window surface on a Surface, SurfaceTexture, SurfaceHolder or SurfaceView. */
    public EglSurface createFromSurface(Object surface) {
        // A SurfaceView is replaced by its SurfaceHolder; the other accepted types are passed on
        // unchanged.
        Object window = surface instanceof SurfaceView ? ((SurfaceView) surface).getHolder() : surface;
        if (!(window instanceof Surface || window instanceof SurfaceTexture || window instanceof SurfaceHolder)) {
            throw new IllegalArgumentException("unsupported surface: " + surface);
        }
        return new EglSurface(this, window);
    }

    public void release() {
        // Guarded so a second release, once display is EGL_NO_DISPLAY, makes no EGL calls.
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
    }
}
