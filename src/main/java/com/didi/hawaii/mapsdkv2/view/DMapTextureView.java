package com.didi.hawaii.mapsdkv2.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

/**
 * The map's texture view. Its render thread runs queued events and render tasks in order and, on
 * request, a frame of the renderer: the first frame after the view has a size tells the renderer
 * the surface was created and its size. The EGL settings are kept for the context that the
 * factory creates.
 */
public class DMapTextureView extends android.view.TextureView {
    public static final int RENDERMODE_WHEN_DIRTY = 0;
    public static final int RENDERMODE_CONTINUOUSLY = 1;

    /** Creates and destroys the EGL context of the view. */
    public interface EGLContextFactory {
        EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);

        void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
    }

    /** Draws the frames; onDrawFrame answers whether something was drawn. */
    public interface Renderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        boolean onDrawFrame(GL10 gl);
    }

    private final ExecutorService glThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "DMapTextureViewThread");
        t.setDaemon(true);
        return t;
    });
    private Renderer renderer;
    private EGLContextFactory eglContextFactory;
    private int eglContextClientVersion = 2;
    private boolean preserveEGLContextOnPause;
    private final int[] eglConfig = new int[6];
    private int renderMode = RENDERMODE_CONTINUOUSLY;
    private int defaultColor;
    private volatile boolean paused;
    private boolean detached;
    private boolean surfaceCreated;
    private int surfaceWidth = -1;
    private int surfaceHeight = -1;

    public DMapTextureView(Context context) {
        super(context);
    }

    public DMapTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderer(@NonNull Renderer renderer) {
        this.renderer = renderer;
    }

    public void setEGLContextFactory(EGLContextFactory factory) {
        this.eglContextFactory = factory;
    }

    public EGLContextFactory getEGLContextFactory() {
        return eglContextFactory;
    }

    public void setEGLContextClientVersion(int version) {
        this.eglContextClientVersion = version;
    }

    public void setPreserveEGLContextOnPause(boolean preserve) {
        this.preserveEGLContextOnPause = preserve;
    }

    public void setEGLConfigChooser(int red, int green, int blue, int alpha, int depth, int stencil) {
        int[] values = {red, green, blue, alpha, depth, stencil};
        System.arraycopy(values, 0, eglConfig, 0, values.length);
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** The color shown before the first frame (a TextureView takes no background drawable). */
    public void setDefaultColor(int color) {
        this.defaultColor = color;
    }

    public boolean isTextureRender() {
        return true;
    }

    public void queueEvent(@NonNull Runnable event) {
        if (!detached) {
            glThread.execute(event);
        }
    }

    public void queueRenderEvent(@NonNull RenderTask task) {
        queueEvent(task);
    }

    /** Draws one frame on the render thread, unless paused or the view has no size yet. */
    public void requestRender() {
        queueEvent(new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        });
    }

    private void drawFrame() {
        if (paused || renderer == null) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        if (!surfaceCreated) {
            surfaceCreated = true;
            renderer.onSurfaceCreated(null, null);
        }
        if (w != surfaceWidth || h != surfaceHeight) {
            surfaceWidth = w;
            surfaceHeight = h;
            renderer.onSurfaceChanged(null, w, h);
        }
        renderer.onDrawFrame(null);
    }

    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        requestRender();
    }

    /** Stops the render thread; queued work is dropped. */
    public void onDetachedGLThread() {
        detached = true;
        glThread.shutdownNow();
    }
}
