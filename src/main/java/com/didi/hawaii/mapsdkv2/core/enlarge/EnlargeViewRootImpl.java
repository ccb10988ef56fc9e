/*
 * Owns one EnlargeEngine and drives it from outside the GL thread. Each public operation is
 * wrapped in a RenderTask and queued on the MapRender, so engine calls run on that thread in
 * submission order, starting with the init task the constructor posts. A RenderHeartbeat, V1 or V2
 * per ApolloHawaii.isUseNewRenderHeartBeat(), requests renders through requestRenderIfActive. The
 * engine calls back here to turn keys into bitmaps. release clears the active flag, then destroys
 * the engine on a separate thread.
 */
package com.didi.hawaii.mapsdkv2.core.enlarge;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.mapsdkv2.MapHost;
import com.didi.hawaii.mapsdkv2.MapRender;
import com.didi.hawaii.mapsdkv2.R;
import com.didi.hawaii.mapsdkv2.core.GLHttpClient;
import com.didi.hawaii.mapsdkv2.core.LoadedImage;
import com.didi.hawaii.mapsdkv2.core.MapContextImpl;
import com.didi.hawaii.mapsdkv2.core.RenderHeartbeat;
import com.didi.hawaii.mapsdkv2.core.RenderHeartbeatV1;
import com.didi.hawaii.mapsdkv2.core.RenderHeartbeatV2;
import com.didi.hawaii.mapsdkv2.core.RenderListener;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.hawaii.utils.BitmapUtil;
import com.didi.hawaii.utils.DeviceUtils;
import com.didi.map.common.ApolloHawaii;
import com.didi.map.common.utils.SystemUtil;
import com.didi.map.outer.map.EnlargeOption;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class EnlargeViewRootImpl implements MapHost.LifeCycleCallback, EnlargeEngine.EnlargeEngineCallback {
    public static final String TAG = "EnlargeViewRootImpl";
    @NonNull
    public final MapContextImpl mapContext;
    @Nullable
    public final MapRender mapRender;
    /**
     * Volatile because release clears it on the caller's thread, while posting code and the
     * heartbeat listener read it from whichever thread they run on.
     */
    public volatile boolean isActive;
    public final RenderHeartbeat heartbeat;
    public final EnlargeOption option;
    public final EnlargeEngine engine;
    /**
     * Read once. It fixes both the heartbeat class and whether release shuts the heartbeat down.
     */
    public final boolean useNewHeartbeat;


    public EnlargeViewRootImpl(MapRender mapRender, GLHttpClient httpClient, EnlargeOption option) {
        useNewHeartbeat = ApolloHawaii.isUseNewRenderHeartBeat();
        this.mapRender = mapRender;
        this.option = option;
        isActive = true;
        RenderListener listener = new RenderListener() {
            @Override
            public void invokeRequestRender() {
                requestRenderIfActive();
            }
        };
        heartbeat = useNewHeartbeat ? new RenderHeartbeatV2(listener) : new RenderHeartbeatV1(listener);
        engine = new EnlargeEngine();
        // mapRender must be non-null here, since getContext is called on it before any null check.
        mapContext = MapContextImpl.create(mapRender.getContext(), httpClient);
        // Engine init runs on the render thread as the first queued task, so tasks queued
        // afterwards find the engine created.
        RenderTask task = new RenderTask() {
            @Override
            public void run() {
                DisplayMetrics displayMetrics = DeviceUtils.getDisplayMetrics(mapContext.getAppContext());
                String resPath = mapContext.getResources().getResDir().getPath();
                // The option rect gives the initial engine size; resize later replaces it with the
                // surface size.
                engine.init(resPath, displayMetrics.density, option.getRect().width(), option.getRect().height(), EnlargeViewRootImpl.this);
                heartbeat.start(2);
                engine.setNightStyle(option.isDark());
            }
        };
        postRenderTask(task);
    }

    public final void requestRenderIfActive() {
        if(mapRender != null && this.isActive) {
            mapRender.requestRender();
        }
    }

    public static boolean checkDataValid(byte[] detailData) {
        return EnlargeEngine.checkData(detailData);
    }

    @Override
    public LoadedImage onGetImage(int type, String key) {
        // Images are looked up in the map resources by key and anchored at their centre (0.5,
        // 0.5).
        final Bitmap bitmap = mapContext.getResources().getBitmap(key);
        final float density = SystemUtil.getDensity(mapContext.getAppContext());
        final float anchorV = 0.5f;
        final float anchorU = 0.5f;
        return new LoadedImage(bitmap, density, anchorU, anchorV);
    }

    @Override
    public LoadedImage onGetActionBubble(String key, int size, int type) {
        LayoutInflater inflater = LayoutInflater.from(mapContext.getAppContext());
        LinearLayout bubbleView = (LinearLayout) inflater.inflate(R.layout.enlarge_v4_bubble, null, false);
        TextView textView = (TextView) bubbleView.findViewById(R.id.enlarge_v4_bubble_txt);
        textView.setText(key);
        if(type == 0) {
            bubbleView.setBackgroundResource(R.drawable.enlarge_v4_b_l);
        } else {
            bubbleView.setBackgroundResource(R.drawable.enlarge_v4_b_r);
        }
        final Bitmap bitmap = BitmapUtil.convertViewToBitmap(bubbleView);
        final float density = SystemUtil.getDensity(mapContext.getAppContext());
        final float anchorV = 0.5f;
        final float anchorU = 0.5f;
        return new LoadedImage(bitmap, density, anchorU, anchorV);
    }

    @Override
    public void onHostCreate() {

    }

    @Override
    public void release() {
        // Cleared first, so postRenderTask, postToGlThread and requestRenderIfActive stop acting
        // from here on.
        this.isActive = false;
        if (useNewHeartbeat) {
            heartbeat.shutDown();
        }
        // Destruction runs on a fresh thread, not through the render queue, because clearing
        // isActive has just closed that queue to new tasks.
        CleanUpThread thread= new CleanUpThread(this);
        thread.start();
    }

    public static class CleanUpThread extends Thread {
        public final EnlargeViewRootImpl viewRoot;

        public CleanUpThread(EnlargeViewRootImpl viewRoot) {
            this.viewRoot = viewRoot;
            // The heartbeat is paused in the constructor, on the releasing thread, before the
            // cleanup thread starts.
            viewRoot.heartbeat.pause();
        }

        @Override
        public void run() {
            viewRoot.destroyEngine();
        }
    }


    @Override
    public void onHostDestroy() {

    }

    @Override
    public void resize(final int width, final int height) {
        RenderTask task = new RenderTask() {
            @Override
            public void run() {
                engine.setSize(width, height);
            }
        };
        postRenderTask(task);
    }

    /**
     * Returns true whether or not the task was queued. The engine's own addData result is not
     * reported back.
     */
    public boolean addData(final String oid, final byte[] data) {
        RenderTask task = new RenderTask() {
            @Override
            public void run() {
                engine.addData(oid, data);
            }
        };
        postRenderTask(task);
        return true;
    }



    public final void destroyEngine() {
        this.engine.destroy();
    }

    public boolean drawFrame() {
        // Called from onDrawFrame on the GL thread. Returns false once the engine is destroyed.
        return this.engine.renderFrame();
    }

    @Override
    public void onHostPause() {
        heartbeat.pause();
    }

    @Override
    public void onHostResume() {
        heartbeat.resume(1);
        this.engine.requestRedraw();
    }

    /**
     * Returns null instead of a Future when inactive or without a render host, so callers must
     * check before calling get.
     */
    public <T> Future<T> postToGlThread(@NonNull Callable<T> task) {
        if(isActive && mapRender != null) {
            FutureTask<T> futureTask = new FutureTask<>(task);
            mapRender.queueEvent(futureTask);
            return futureTask;
        }
        return null;
    }

    /**
     * Returns false and drops the task when inactive, so work submitted after release never runs.
     */
    public boolean postRenderTask(@NonNull RenderTask task) {
        if(isActive && mapRender != null) {
            mapRender.queueRenderEvent(task);
            return true;
        }
        return false;
    }
    public void removeData(final String oid) {
        RenderTask task = new RenderTask() {
            @Override
            public void run() {
                engine.removeData(oid);
            }
        };
        postRenderTask(task);
    }

    /**
     * Only the engine style changes; EnlargeView's default colour set at construction stays as it
     * was.
     */
    public void setDark(final boolean isNight) {
        RenderTask task = new RenderTask() {
            @Override
            public void run() {
                engine.setNightStyle(isNight);
            }
        };
        postRenderTask(task);
    }

    public void show(final String oid, final boolean isshow) {
        RenderTask task = new RenderTask() {
            @Override
            public void run() {
                engine.setVisible(oid, isshow);
            }
        };
        postRenderTask(task);
    }


}
