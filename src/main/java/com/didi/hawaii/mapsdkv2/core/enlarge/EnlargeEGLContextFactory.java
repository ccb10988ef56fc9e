/*
 * Creates and tears down the EGL contexts for an enlarge GL surface. It requests an OpenGL ES 3
 * client version and shares no context.
 */
package com.didi.hawaii.mapsdkv2.core.enlarge;

import com.didi.hawaii.mapsdkv2.view.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public final class EnlargeEGLContextFactory implements GLSurfaceView.EGLContextFactory {
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

    @Override
    public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
        try {
            // Exceptions thrown while destroying the context are caught, so context teardown does
            // not propagate an exception to the caller.
            if (!egl.eglDestroyContext(display, context)) {
                StringBuilder builder = new StringBuilder();
                builder.append("eglDestroyContext Error! eglGetError: ");
                builder.append(egl.eglGetError());
            }
        } catch (Exception exception) {
            StringBuilder builder = new StringBuilder();
            builder.append(" Exception Message: ");
            String message = exception.getMessage();
            builder.append(message);
        }
    }

    @Override
    public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config) {
        // The attribute list is key/value pairs ended by EGL_NONE. Here it asks for client version
        // 3, matching setEGLContextClientVersion(3) in the views.
        int[] context_config = {EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE};
        EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, context_config);
        // On failure EGL_NO_CONTEXT is still returned to the caller unchanged.
        if (context == EGL10.EGL_NO_CONTEXT) {
            StringBuilder builder = new StringBuilder();
            builder.append("eglCreateContext Error! eglGetError: ");
            builder.append(egl.eglGetError());
        }
        return context;
    }
}
