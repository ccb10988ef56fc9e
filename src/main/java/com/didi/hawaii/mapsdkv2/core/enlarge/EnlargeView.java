/*
 * Same enlarge host as the texture-based view, but built on a GLSurfaceView. It configures an ES 3
 * context, is its own renderer, and forwards every data, style, visibility and lifecycle call to
 * an EnlargeViewRootImpl, which queues the work on the render thread. It also paints a background
 * colour chosen from the option's dark flag and makes the surface transparent so it can stack over
 * other content.
 */
package com.didi.hawaii.mapsdkv2.core.enlarge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.HWGLHttpClient;
import com.didi.hawaii.mapsdkv2.MapRender;
import com.didi.hawaii.mapsdkv2.view.GLSurfaceView;
import com.didi.map.outer.map.EnlargeOption;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@Keep
public class EnlargeView extends GLSurfaceView implements GLSurfaceView.Renderer, MapRender, IEnlargeView {
    @NonNull
    private final EGLContextFactory mEGLContextFactory = new EnlargeEGLContextFactory();
    @NonNull
    private final EnlargeViewRootImpl enlargeViewRoot;

    public EnlargeView(Context context, EnlargeOption option) {
        super(context);
        init();

        this.enlargeViewRoot = new EnlargeViewRootImpl(this, new HWGLHttpClient(), option);
        // Chosen once at construction. Later setDark calls change only the engine style, not this
        // colour.
        if(option.isDark()) {
            this.setDefaultColor(Color.BLACK);
        } else {
            this.setDefaultColor(Color.WHITE);
        }
    }

    private void init() {
        setEGLContextClientVersion(3);
        setPreserveEGLContextOnPause(true);
        setEGLConfigChooser(8, 8, 8, 8, 24, 8);
        setEGLContextFactory(mEGLContextFactory);
        setRenderer(this);
        setRenderMode(0);
        // A transparent format plus media-overlay z-order let the surface stack as an overlay
        // whose undrawn pixels show what lies beneath.
        getHolder().setFormat(PixelFormat.TRANSPARENT);
        setZOrderMediaOverlay(true);
    }

    @Override
    public boolean addData(String address, byte[] data) {
        return enlargeViewRoot.addData(address, data);
    }

    @Override
    public void onDestroy() {
        // The GL thread is detached before release stops accepting tasks and starts engine cleanup
        // on its own thread.
        onDetachedGLThread();
        enlargeViewRoot.release();
        enlargeViewRoot.onHostDestroy();
    }

    @Override
    public boolean onDrawFrame(GL10 gl) {
        return enlargeViewRoot.drawFrame();
    }

    @Override
    public void onPause() {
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

    public static boolean checkDataValid(byte[] detailData) {
        return EnlargeViewRootImpl.checkDataValid(detailData);
    }
}
