/*
 * Hosts the enlarge renderer in a DMapTextureView that configures its own GL thread and acts as
 * its own Renderer and MapRender. Every data, style, visibility and lifecycle call is delegated to
 * an EnlargeViewRootImpl, which queues the work onto this view's render thread. Surface callbacks
 * drive the root: creation notifies it, size changes resize the engine, and each frame is drawn
 * through it.
 */
package com.didi.hawaii.mapsdkv2.core.enlarge;

import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.HWGLHttpClient;
import com.didi.hawaii.mapsdkv2.MapRender;
import com.didi.hawaii.mapsdkv2.view.DMapTextureView;
import com.didi.map.outer.map.EnlargeOption;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

@Keep
public class EnlargeTextureView extends DMapTextureView implements DMapTextureView.Renderer, MapRender, IEnlargeView {
    @NonNull
    private final EGLContextFactory mEGLContextFactory = new EnlargeEGLContextFactory();
    @NonNull
    private final EnlargeViewRootImpl enlargeViewRoot;

    public EnlargeTextureView(Context context, EnlargeOption option) {
        super(context);
        // GL setup runs before the root exists. The root's constructor then queues engine
        // initialization on this view's render queue.
        init();

        this.enlargeViewRoot = new EnlargeViewRootImpl(this, new HWGLHttpClient(), option);
    }

    private void init() {
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
        // Requests 8 bits each for red, green, blue and alpha, a 24-bit depth buffer and an 8-bit
        // stencil buffer.
        setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        setEGLContextFactory(mEGLContextFactory);
        setRenderer(this);
        setRenderMode(0);
    }


    @Override
    public boolean addData(String address, byte[] data) {
        return enlargeViewRoot.addData(address, data);
    }

    @Override
    public void onDestroy() {
        // Detaches the GL thread first. release then marks the root inactive and destroys the
        // engine on a cleanup thread. onHostDestroy has an empty body in the root.
        onDetachedGLThread();
        enlargeViewRoot.release();
        enlargeViewRoot.onHostDestroy();
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        // The boolean is the engine's render result, or false once the engine has been destroyed.
        return enlargeViewRoot.drawFrame();
    }

    @Override
    public void onPause() {
        // The view pauses before the heartbeat does. onResume likewise resumes the view first,
        // then resumes the heartbeat and asks the engine to redraw.
        super.onPause();
        enlargeViewRoot.onHostPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enlargeViewRoot.onHostResume();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.enlargeViewRoot.resize(width, height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        this.enlargeViewRoot.onHostCreate();
    }

    @Override
    public void removeData(String oid) {
        enlargeViewRoot.removeData(oid);
    }


    @Override
    public void setDark(boolean isNightMode) {
        enlargeViewRoot.setDark(isNightMode);
    }

    @Override
    public void show(String oid, boolean isshow) {
        enlargeViewRoot.show(oid, isshow);
    }

    @NonNull
    @Override
    public View castAsView() {
        return this;
    }

    /**
     * Same behavior as the top-level EnlargeEGLContextFactory, but typed to DMapTextureView's
     * EGLContextFactory. Exceptions during destroy are swallowed, and a failed create still
     * returns EGL_NO_CONTEXT.
     */
    public static final class EnlargeEGLContextFactory implements EGLContextFactory {
        private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        @Override
        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            try {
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
            int[] context_config = {EGL_CONTEXT_CLIENT_VERSION, 3, EGL10.EGL_NONE};
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, context_config);
            if (context == EGL10.EGL_NO_CONTEXT) {
                StringBuilder builder = new StringBuilder();
                builder.append("eglCreateContext Error! eglGetError: ");
                builder.append(egl.eglGetError());

            }
            return context;
        }
    }

    /**
     * Validates data without any engine instance, through the root's static check.
     */
    public static boolean checkDataValid(byte[] detailData) {
        return EnlargeViewRootImpl.checkDataValid(detailData);
    }
}
