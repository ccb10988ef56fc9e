/*
 * Owns one map instance: the constructor builds the engine, base map view, render heartbeat and
 * touch dispatcher, and the class keeps the list of attached GL views plus id-indexed tables for
 * display and bubble overlays. Adding or removing a view updates the list and the view's parent at
 * once, while engine-side work (performAdd, performRemove, table updates) goes into a
 * SetTransaction or a queued RenderTask on the renderer. renderFrame drives each frame:
 * before-callbacks, engine draw, finish callbacks, optional profiling and a periodic network-type
 * refresh. destroy detaches views, queues removeAllViews and waits briefly, clears the attached
 * flag, then hands engine and GL context release to a CleanUpThread. createMapHandle lazily builds
 * a VirtualMap and wires locator, gesture and scale listeners into it.
 */
package com.didi.hawaii.mapsdkv2.core;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewDebug;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.globe.PlatformAlertHelper;
import com.didi.hawaii.log.HWLog;
import com.didi.hawaii.mapsdkv2.MapHost;
import com.didi.hawaii.mapsdkv2.MapRender;
import com.didi.hawaii.mapsdkv2.core.accessbility.AccessibilityBridge;
import com.didi.hawaii.mapsdkv2.core.overlay.GLCollisionGroup;
import com.didi.hawaii.mapsdkv2.jni.DMapNetworkType;
import com.didi.hawaii.mapsdkv2.jni.HWBSManager;
import com.didi.hawaii.mapsdkv2.jni.VirtualMap;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.hawaii.utils.HWSystem;
import com.didi.map.base.bubble.BubbleManager;
import com.didi.map.common.ApolloHawaii;
import com.didi.map.core.base.OnMapScaleChangedListener;
import com.didi.map.outer.DumpFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

// GL View 的 CoreInstance
final class GLViewRootImpl
        implements GLViewParent, GLViewManager, MapHost.LifeCycleCallback {

    @NonNull
    public static final String TAG = "GLViewRootImpl";

    /**
     * Within this class checkState receives the literals 1 and 2 rather than these constants, and
     * checkState performs no check, so neither value changes behaviour here.
     */
    public static final int STATE_DISPLAY = 0x01;
    public static final int STATE_DEFAULT = 0x02;

    /**
     * The constructor sizes the views list with the literal 10, which matches this value.
     */
    public static final int INITIAL_VIEW_CAPACITY = 10;
    public static final boolean DEBUG = false;

    /**
     * recordFrameTime uses a strict greater-than against the threshold, so a 100 ms frame is not
     * slow and a 101 ms frame is; setRenderProfile can replace the threshold with a positive
     * profile value.
     */
    public static final int DEFAULT_SLOW_FRAME_THRESHOLD = 100;  // 100ms

    /**
     * Read once in the constructor: true picks RenderHeartbeatV2 and makes destroy shut the
     * heartbeat down itself, false picks RenderHeartbeatV1 and leaves that shutdown to
     * CleanUpThread.
     */
    public final boolean useNewHeartbeat;

    /**
     * Built in the constructor; every task it receives is wrapped and queued on the renderer, and
     * runs with this root's engine and canvas as arguments.
     */
    public final GLInstrumentation instrumentation;
    public AccessibilityBridge accessibilityBridge;

    /*
           -------------------------------------------
           Thread
           -------------------------------------------

         */
    @NonNull
    public final Thread mainThread;
    /**
     * Set by onRenderStart to whichever thread calls it; null until then.
     */
    @Nullable
    public Thread renderThread;   // 渲染线程

    /*
           -------------------------------------------
           View
           -------------------------------------------

         */
    @NonNull
    public final GLBaseMapView baseMapView;
    @NonNull
    public final MapContextImpl mapContext;
    /**
     * When true the constructor neither creates nor adds the GLLocator, so the base map view is
     * given a null locator.
     */
    public boolean headless = false;

    /**
     * Maps display id to overlay; the overridden append and remove keep the accessibility bridge
     * informed. Only these two methods are overridden, so put, delete or clear change the array
     * without notifying the bridge. Callers synchronize on the array itself.
     */
    public final SparseArray<GLOverlayView> displayOverlays = new SparseArray<GLOverlayView>() {
        @Override
        public void append(int key, GLOverlayView value) {
            super.append(key, value);
            // Only overlays that report accessibility as enabled are announced, and nothing is
            // announced while no bridge is set.
            if (value != null && value.isAccessibilityEnable() && accessibilityBridge != null) {
                accessibilityBridge.onOverlayAdded(value);
            }
        }

        @Override
        public void remove(int key) {
            if (accessibilityBridge != null) {
                // The value is read before the removal so the bridge can be given it; for a key
                // that is not present this is null, and it is passed on as such.
                GLOverlayView value = super.get(key);
                accessibilityBridge.onOverlayRemoved(value);
            }
            super.remove(key);
        }
    };

    // GLOverlayView 集合
    @NonNull
    public final List<GLView> views;

    /**
     * Receives queued render tasks and futures; while it is null submitRenderTask returns false
     * and submit returns null.
     */
    @Nullable
    public MapRender mapRender;  // Render 渲染器
    /**
     * Non-null switches renderFrame into its timed branch; set only through setRenderProfile while
     * attached.
     */
    @Nullable
    public RenderProfile renderProfile;

    /**
     * Created lazily by createMapHandle and destroyed and nulled by destroy; listener callbacks
     * re-check it for null for that reason.
     */
    @Nullable
    public VirtualMap virtualMap;

    // 触摸事件分发器
    public final TouchDispatcher touchDispatcher;
    @NonNull
    public final MapEngine mapEngine;
    /**
     * The same object as mapEngine, cast in the constructor; both references must keep pointing at
     * one MapEngineImpl.
     */
    @NonNull
    public final MapCanvas mapCanvas;

    /**
     * Calls back into requestRenderIfReady; started once the base map view reports creation, then
     * paused and resumed with the host lifecycle.
     */
    @NonNull
    public final RenderHeartbeat renderHeartbeat;
    @NonNull
    public final Handler mainHandler;

    /**
     * Maps bubble id to overlay for overlays whose bubble id is positive; accessed under its own
     * lock.
     */
    public final SparseArray<GLOverlayView> bubbleOverlays;

    /**
     * Volatile because it is checked on caller threads and inside queued tasks. Most public
     * operations return early, false or null when it is false; it becomes true near the end of
     * construction and false in destroy.
     */
    public volatile boolean attached;

    /**
     * -1 means no size has been reported yet; addView pushes the size to a new view only once
     * height is no longer -1.
     */
    public int width = -1;
    public int height = -1;

    /**
     * Changed only inside render tasks queued by addFrameCallback and removeFrameCallback, and
     * iterated by the dispatch methods during renderFrame.
     */
    public final List<FrameCallback> frameCallbacks = new ArrayList<>();

    /**
     * Set to 1 in the constructor; setFps changes it only while attached and when fpsMode allows.
     */
    public int fps;
    @NonNull
    public final VirtualMapDelegate virtualMapDelegate;

    /**
     * Handed to the resource updater after the initial load; each update is queued as a render
     * task and its argument is cast to the resource path string.
     */
    public Observer mapResourceObserver;

    // Frames taking longer than this many milliseconds are reported as slow.
    public int slowFrameThreshold = DEFAULT_SLOW_FRAME_THRESHOLD;

    /**
     * Modes 1 and 3 make setFps ignore requests; any other value, including the default 2, lets
     * fps change.
     */
    public int fpsMode = 2;

    /**
     * Uptime in milliseconds of the last network-type refresh; starting at 0 means the first
     * refresh happens on the first frame once uptime passes five minutes.
     */
    public long lastNetworkCheckTime;


    /**
     * Releases the engine and GL context away from the thread that called destroy. The constructor
     * pauses the heartbeat as soon as the thread object is built, before it starts running.
     */
    public static class CleanUpThread extends Thread {
        public final GLViewRootImpl host;


        public CleanUpThread(GLViewRootImpl host) {
            super("GLViewCleanUp");
            this.host = host;
            this.host.renderHeartbeat.pause();
        }


        @Override
        public void run() {
            // With the new heartbeat, destroy has already shut it down, so only the old heartbeat
            // is shut down here.
            if (!host.useNewHeartbeat) {
                this.host.renderHeartbeat.shutDown();
            }

            // The release order depends on the shared-context setting: when shared, the engine
            // release is handed as a Runnable to releaseGLContext; otherwise the engine is
            // released first and the context afterwards with no Runnable. In both cases the engine
            // is told which thread performed the release.
            if (ShareGLContext.isEnabled()) {
                this.host.baseMapView.releaseGLContext(new Runnable() {
                    @Override
                    public void run() {
                        host.mapEngine.release(Thread.currentThread());
                    }
                });
            } else {
                this.host.mapEngine.release(Thread.currentThread());
                this.host.baseMapView.releaseGLContext(null);
            }

            return;
        }
    }



    @Override
    public void onHostDestroy() {
        // destroy basemapview.
        baseMapView.onHostDestroy();
    }

    @Override
    public void onHostPause() {
        // pause basemapview.
        baseMapView.onHostPause();
        // The base map view is paused before the heartbeat, while resume restarts the heartbeat
        // first at the current fps and then resumes the view.
        this.renderHeartbeat.pause();
    }

    @Override
    public void onHostResume() {
        this.renderHeartbeat.resume(fps);
        baseMapView.onHostResume();
    }

    @Override
    public long getMainHandlerId() {
        // Returns 0 until createMapHandle has built the virtual map, and again after destroy
        // clears it.
        if (virtualMap != null) {
            return virtualMap.getMainHandler();
        }
        return 0;
    }

    /**
     * Stores the size, forwards it to the virtual map if one exists, then notifies every view in
     * the list.
     */
    @Override
    public void setScreenSize(int width, int height) {
        this.width = width;
        this.height = height;

        if (virtualMap != null) {
            virtualMap.setScreenWH(width, height);
        }

        GLView[] renders1;

        // The list is copied under its lock and the views are notified outside it, so the lock is
        // not held while view code runs.
        synchronized (views) {
            GLView[] al = new GLView[views.size()];
            renders1 = views.toArray(al);
        }

        GLView[] array = renders1;

        for (GLView render1 : array) {
            render1.onHostSizeChanged(width, height);
        }

    }

    // 大约每5分钟检测一次网络类型
    private static final long NETWORK_CHECK_INTERVAL = 5 * 60 * 1000;


    /**
     * Render requests from the heartbeat are dropped when there is no renderer or the root is no
     * longer attached.
     */
    private void requestRenderIfReady() {
        if (mapRender != null && attached)
            mapRender.requestRender();
    }


/*
       ---------------------------------------------
       API interface
       ---------------------------------------------

     */
    @Nullable
    @Override
    public GLOverlayView findOverlayById(@NonNull String id) {
        checkState(2);
        if (!this.attached) {
            return null;
        }
        // Linear scan of the list; views whose parent is null have been removed or detached and
        // are skipped even if still present. The first GLOverlayView with an equal id wins, and a
        // non-overlay view with that id is passed over.
        synchronized (this.views) {
            for (GLView render1 : views) {
                if (render1.mParent == null) {
                    continue;
                }
                if (render1.mID.equals(id) && render1 instanceof GLOverlayView) {
                    return (GLOverlayView) render1;
                }
            }
        }

        return null;
    }

    /**
     * Returns null when detached or when no overlay is registered under the id. addView registers
     * overlays only when its transaction work runs, so a freshly added overlay is not found before
     * then.
     */
    public GLOverlayView getDisplayOverlay(int displayId) {
        checkState(2);
        if (!this.attached) {
            return null;
        }
        synchronized (this.displayOverlays) {
            return this.displayOverlays.get(displayId);
        }
    }

    @Override
    public void addDisplayOverlay(int displayId, GLOverlayView displayOverlay) {
        // Same behaviour as appendOverlay: ignored when detached, and an existing entry for the
        // same id is replaced by the new overlay.
        checkState(1);
        if (this.attached) {
            synchronized (this.displayOverlays) {
                this.displayOverlays.append(displayId, displayOverlay);
            }
        }
    }

    public void appendOverlay(int displayId, GLOverlayView displayOverlay) {
        checkState(1);
        if (this.attached) {
            synchronized (this.displayOverlays) {
                this.displayOverlays.append(displayId, displayOverlay);
            }
        }
    }

    /**
     * addView registers only positive bubble ids, so ids of 0 or below find nothing unless added
     * to the table some other way.
     */
    public GLOverlayView getBubbleOverlay(int bubbleId) {
        this.checkState(2);
        if (!this.attached) {
            return null;
        }
        synchronized (this.bubbleOverlays) {
            return this.bubbleOverlays.get(bubbleId);
        }
    }

    // add one overlay
    @Override
    public boolean addOverlay(@NonNull GLOverlayView v) {
        // True only when addView accepted the overlay and committing the transaction returned
        // true; a false commit yields false even though the view is already in the list with its
        // parent set.
        SetTransaction transaction = new SetTransaction(null, this);
        boolean added = this.addView(v, transaction);
        boolean result = added && transaction.commit();
        return result;
    }

    // add multiple overlays
    @Override
    public int addOverlays(@NonNull GLOverlayView... views) {
        // All overlays share one transaction so their queued work is committed together. Null
        // entries are skipped; when nothing was accepted commit is never called and 0 is returned,
        // and a false commit also returns 0. Example: three overlays, one already attached, give
        // added 2, returned as 2 if commit succeeds.
        SetTransaction transition = new SetTransaction(null, this);

        int added = 0;
        for (GLOverlayView v : views) {
            if (v == null) {
                continue;
            }
            if (this.addView(v, transition)) {
                ++added;
            }
        }
        boolean anim = added > 0 && transition.commit();

        return anim ? added : 0;
    }

    public final boolean addView(@NonNull GLView view,
                                 @NonNull SetTransaction transaction) {
        // Rejects the view when the root is detached or the view already has a parent, returning
        // false without touching the transaction.
        boolean render = this.attached;
        if (!render) {
            return false;
        }

        this.checkState(2);
        render = view.mParent != null;
        if (render) {
            return false;
        }

        synchronized (this.views) {
            // For a single-instance overlay, the first attached view of exactly the same runtime
            // class is taken out of the list; subclasses do not match because getClass results are
            // compared.
            if (view instanceof GLOverlayView
                    && ((GLOverlayView) view).mSingleInstance) {
                // only one attached instance of this class may exist
                Iterator<GLView> iter = this.views.iterator();
                GLOverlayView previous = null;
                while (iter.hasNext()) {
                    GLView existing = iter.next();
                    if (existing.getClass().equals(view.getClass()) && existing.mParent != null) {
                        previous = (GLOverlayView) existing;
                        iter.remove();
                        break;
                    }
                }

                // The old instance loses its parent right away, while its table removals and
                // performRemove are added to the transaction ahead of the new view's add work
                // queued below.
                if (previous != null && previous.mParent != null) {
                    previous.mParent = null;
                    final GLOverlayView removed = previous;
                    transaction.add(new Runnable() {
                        public void run() {
                            synchronized (displayOverlays) {
                                displayOverlays.remove(removed.mDisplayId);
                            }

                            if (removed.mBubbleId > 0) {
                                synchronized (bubbleOverlays) {
                                    bubbleOverlays.remove(removed.mBubbleId);
                                }
                            }

                            removed.performRemove();
                        }
                    });
                }
            }

            // The contains check keeps the list free of duplicates if the same view is offered
            // again.
            if (!this.views.contains(view)) {
                this.views.add(view);
            }
        }

        // The parent is assigned synchronously, so another addView of the same view is refused at
        // once, before the transaction runs.
        render = view.mParent == null;
        if (render) {
            view.mParent = this;
            int height = this.height;
            // Only height is tested for the -1 sentinel; setScreenSize always sets width and
            // height together.
            if (height != -1) {
                view.onHostSizeChanged(width, height);
            }

            // Deferred work: performAdd first, then registration in the lookup tables. A bubble id
            // must be positive to register while a display id of 0 is valid, so one overlay can
            // land in both tables.
            transaction.add(new Runnable() {
                public void run() {
                    view.performAdd();
                    if (view instanceof GLOverlayView) {
                        GLOverlayView overlay = (GLOverlayView) view;
                        if (overlay.mBubbleId > 0) {
                            synchronized (bubbleOverlays) {
                                bubbleOverlays.append(overlay.mBubbleId, overlay);
                            }
                        }

                        if (overlay.mDisplayId >= 0) {
                            synchronized (displayOverlays) {
                                displayOverlays.append(overlay.mDisplayId, overlay);
                            }
                            return;
                        }
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeFrameCallback(final FrameCallback callback) {
        // Queued rather than applied directly so the list only changes inside render tasks; the
        // request is dropped when the root is detached.
        this.submitRenderTask(new RenderTask() {
            public void run() {
                frameCallbacks.remove(callback);
            }
        });
    }

    @Override
    public boolean removeOverlay(@NonNull GLOverlayView v) {
        // False when detached, when the overlay is not in the list, or when it is listed but
        // already has no parent. Otherwise it leaves the list and loses its parent now, the table
        // removals and performRemove are queued, and the result reports whether that task was
        // queued.
        this.checkState(2);
        boolean removed = this.attached;
        if (!removed) {
            return false;
        }
        removed = false;
        synchronized (this.views) {
            removed = this.views.remove(v);
        }


        if (removed) {
            if (v.mParent == null) {
                return false;
            }
        } else {
            return false;
        }

        v.mParent = null;
        RenderTask event =
                new RenderTask() {
                    public void run() {
                        synchronized (displayOverlays) {
                            displayOverlays.remove(v.mDisplayId);
                        }

                        if (v.mBubbleId > 0) {
                            synchronized (bubbleOverlays) {
                                bubbleOverlays.remove(v.mBubbleId);
                            }
                        }
                        v.performRemove();
                    }
                };
        // Removal of a GLCollisionGroup is flagged on the task so the renderer can tell collision
        // tasks apart.
        if (v instanceof GLCollisionGroup) {
            event.isCollisionTask = true;
        }

        return this.submitRenderTask(event);
    }

    public final void checkState(int state) {
        // no state check is performed at present
    }

    /**
     * Ignored when detached; otherwise registration is delegated to the base map view.
     */
    public void addBaseMapCreateCallback(@NonNull OnBaseMapCreateCallback callback) {
        if (!this.attached) {
            return;
        }
        this.baseMapView.addOnBaseMapCreateCallback(callback);
    }


    /**
     * Unlike removeFrameCallback this returns before building the task when detached; in both
     * methods the list itself only changes inside a render task.
     */
    @Override
    public void addFrameCallback(final FrameCallback callback) {
        if (!this.attached) {
            return;
        }
        this.submitRenderTask(new RenderTask() {
            public void run() {
                frameCallbacks.add(callback);
            }
        });
    }

    @Override
    public void onRenderStart() {
        // Records the calling thread as the render thread, then notifies the base map view.
        renderThread = Thread.currentThread();


        this.baseMapView.onRenderThreadStart();
    }

    /*
           ---------------------------------------------
           Render interface
           ---------------------------------------------

         */
    // 渲染的回调
    public boolean renderFrame() {
        // With a profile, three timings are taken: frame covers the before-callbacks plus the
        // draw, remove covers the finish callbacks, and the total spans everything. Example: start
        // 1000, draw done 1030, callbacks done 1034 gives frame 30, remove 4, total 34. This
        // branch does not call the bridge's onMapRendered.
        boolean flag = false;
        if (null != this.renderProfile) {
            long startTime = SystemClock.uptimeMillis();
            this.dispatchFrameBefore();
            flag = this.mapEngine.drawFrame();
            long frame = SystemClock.uptimeMillis() - startTime;
            long end = SystemClock.uptimeMillis();
            this.dispatchFrameFinish(flag);
            long remove = SystemClock.uptimeMillis() - end;
            long second = SystemClock.uptimeMillis() - startTime;
            this.recordFrameTime(second, frame, remove);
        } else {
            // Without a profile, the accessibility bridge hears about the frame only when the
            // engine reports that it drew.
            this.dispatchFrameBefore();
            flag = this.mapEngine.drawFrame();
            if (flag) {
                AccessibilityBridge bridge = this.accessibilityBridge;
                if (bridge != null) {
                    bridge.onMapRendered();
                }
            }

            this.dispatchFrameFinish(flag);
        }

        // Network type is refreshed at most once per interval from the frame loop. Example: last
        // check 0 and uptime 400000 ms gives 400000 > 300000, so the type is pushed and the next
        // refresh waits until uptime passes 700000.
        long now = SystemClock.uptimeMillis();
        if (now - lastNetworkCheckTime > NETWORK_CHECK_INTERVAL) {
            DMapNetworkType networkType = getCurrentNetworkType();
            this.mapEngine.setNetworkType(networkType);

            lastNetworkCheckTime = now;
        }

        return flag;
    }

    /**
     * Every frame goes to onFrame; frames strictly longer than slowFrameThreshold also go to
     * onSlowFrame.
     */
    public final void recordFrameTime(long usedTime, long frame, long remove) {
        RenderProfile profile = this.renderProfile;
        if (profile != null) {
            profile.onFrame(usedTime, frame, remove);
            if (usedTime > slowFrameThreshold) {
                this.renderProfile.onSlowFrame(usedTime, frame, remove);
            }
        }
    }

    /**
     * Calls each registered callback's onFrameBefore in list order; an empty list skips the loop.
     */
    public final void dispatchFrameBefore() {
        if (!this.frameCallbacks.isEmpty()) {
            for (FrameCallback callback : this.frameCallbacks) {
                callback.onFrameBefore();
            }
        }
    }

// Frame callback

    public final void dispatchFrameFinish(boolean render) {
        // Passes the engine's draw result to every callback after the draw, in list order.
        if (!this.frameCallbacks.isEmpty()) {
            for (FrameCallback callback : this.frameCallbacks) {
                callback.onFrameFinish(render);
            }
        }
    }

    /*
           ---------------------------------------------
           Other interface
           ---------------------------------------------

         */
    @NonNull
    @Override
    public Handler getHandler() {
        return this.mainHandler;
    }

    @Override
    public int getFps() {
        return this.fps;
    }

    @Override
    public void setFps(int fps) {
        // Ignored when detached, when fpsMode is 1 or 3, or when the value equals the current fps;
        // only a real change reaches the heartbeat.
        if (!this.attached) {
            return;
        }
        int fpsMode = this.fpsMode;
        if (fpsMode != 1 && fpsMode != 3 && this.fps != fps) {
            this.fps = fps;
            this.renderHeartbeat.setFps(fps);
        }
    }

    @Override
    public void setRenderProfile(@NonNull RenderProfile profile) {
        // Ignored when detached. A profile threshold of 0 or less keeps the current threshold,
        // which may come from an earlier profile rather than the default.
        if (this.attached) {
            this.renderProfile = profile;
            int profileTime = profile.getSlowFrameThreshold();
            if (profileTime > 0) {
                this.slowFrameThreshold = profileTime;
            }

        }
    }

    @Override
    public boolean isAvailable() {
        return this.attached;
    }

    @Override
    @NonNull
    public GLInstrumentation getInstrumentation() {
        return this.instrumentation;
    }

    @MainThread
    public boolean dispatchTouchEvent(@NonNull MotionEvent event) {
        // Delegates to the touch dispatcher, which was given this root and the engine at
        // construction.
        return this.touchDispatcher.dispatchTouchEvent(event);
    }

    /**
     * Returns a copy taken under the lock, so callers can iterate it while views are added or
     * removed.
     */
    public GLView[] getViews() {
        synchronized (this.views) {
            GLView[] array = new GLView[this.views.size()];
            GLView[] renders = this.views.toArray(array);
            return renders;
        }
    }

    @Override
    public boolean submitRenderTask(@NonNull RenderTask task) {
        // The task is queued only when attached and a renderer exists; otherwise it is dropped and
        // false is returned.
        if (attached) {
            MapRender render = this.mapRender;
            if (render != null) {
                render.queueRenderEvent(task);
                return true;
            }
        }
        return false;
    }

    @Override
    @Nullable
    public <T> Future<T> submit(@NonNull Callable<T> callable) {
        // Wraps the callable in a FutureTask queued on the renderer; returns null when detached or
        // without a renderer, and captureBitmap, dumpInspectInfo and the instrumentation pass that
        // null on.
        if (attached && mapRender != null) {
            FutureTask<T> event =
                    new FutureTask<T>(callable);
            this.mapRender.queueEvent(event);
            return event;
        }
        return null;
    }

    @Override
    public void destroy() {
        // Teardown order matters: views are detached first, the virtual map is destroyed on the
        // calling thread, the new heartbeat is shut down, and removeAllViews is submitted while
        // attached is still true, because submit refuses work once it is false.
        this.checkState(2);
        synchronized (this.views) {
            Iterator<GLView> i = this.views.iterator();
            while (i.hasNext()) {
                GLView view = i.next();
                view.mParent = null;
            }
        }

        if (virtualMap != null) {
            virtualMap.destroy();
            virtualMap = null;
        }

        if (useNewHeartbeat) {
            this.renderHeartbeat.shutDown();
        }
        Future<Integer> future = this.submit(new Callable<Integer>() {


            public Integer call() throws Exception {
                removeAllViews();
                return 0;
            }
        });

        // Waits at most 800 ms for removeAllViews; a timeout or failure is printed and teardown
        // continues, and attached is cleared in every case.
        try {
            future.get(800, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.attached = false;
        }

        this.attached = false;
        // Engine and GL context release continue on a separate thread, so destroy does not wait
        // for them.
        new CleanUpThread(this).start();
    }

    @MainThread
    public GLViewRootImpl(@NonNull MapRender render,
                          @NonNull GLBaseMapFactory baseMapFactory, @NonNull GLHttpClient httpClient) {
        // Defaults: no accessibility bridge, newEngine false, and not headless.
        this(render, baseMapFactory, httpClient, null, false, false);
    }

    @MainThread
    public GLViewRootImpl(@NonNull MapRender render, @NonNull GLBaseMapFactory baseMapFactory,
                          @NonNull GLHttpClient httpClient, AccessibilityBridge accessibilityBridge,
                          boolean newEngine, boolean headless) {
        this.virtualMap = null;
        this.useNewHeartbeat = ApolloHawaii.isUseNewRenderHeartBeat();
        this.lastNetworkCheckTime = 0L;
        // Each resource update is handed to the render queue; if the root is detached at that
        // moment the update is dropped.
        this.mapResourceObserver = new Observer() {
            public void update(Observable observable, Object arg) {
                submitRenderTask(new RenderTask() {
                    public void run() {
                        String path = (String) arg;
                        HWLog.info("hw", "UpdateMapResource: " + path);
                        mapEngine.updateMapResource(path);
                    }
                });
            }
        };
        this.instrumentation = new GLInstrumentation() {
            @Override
            public <T> Future<T> submit(@NonNull GLInstrumentation.GLInstrumentationFutureTask<T> task) {
                // Returns whatever submit gives, which is null when the root cannot accept work.
                return GLViewRootImpl.this.submit(new Callable<T>() {
                    public T call() throws Exception {
                        return task.call(GLViewRootImpl.this.mapEngine,
                                GLViewRootImpl.this.mapCanvas);
                    }
                });

            }

            @Override
            public boolean post(@NonNull GLInstrumentation.GLInstrumentationTask task) {
                return GLViewRootImpl.this.submitRenderTask(new RenderTask() {
                    @Override
                    public void run() {
                        task.run(GLViewRootImpl.this.mapEngine,
                                GLViewRootImpl.this.mapCanvas);
                    }
                });
            }
        };
        this.accessibilityBridge = accessibilityBridge;
        this.headless = headless;
        // 记录创建线程
        this.mainThread = Thread.currentThread();
        // 创建Map的上下文
        this.mapContext = MapContextImpl.create(render.getContext(), httpClient);
        // 初始化赋值
        this.mapRender = render;
        // A failure to initialise the alert helper is printed and construction continues.
        try {
            PlatformAlertHelper.init(render.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The EGL context factory is copied into the map context only when the renderer is a
        // MapHostView.
        if (this.mapRender instanceof MapHostView) {
            this.mapContext.eglContextFactory = ((MapHostView) render).mEGLContextFactory;
        }

        // One MapEngineImpl serves as both mapEngine and mapCanvas; later code casts mapCanvas
        // back to MapEngine.
        final MapEngineImpl engine = new MapEngineImpl(newEngine);
        this.mapEngine = engine;
        this.mapCanvas = (MapCanvas) this.mapEngine;


        /* 主线程 Handler */
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.baseMapView = baseMapFactory.create(this);

        // The virtual map delegate and the map key both come from the base map view, so they are
        // set only after it is created.
        this.virtualMapDelegate = new VirtualMapDelegate(this.baseMapView);
        this.mapContext.mapKey = this.baseMapView.mapKey;
        // 将引擎绑定到 basemapview
        this.baseMapView.setMapEngine((MapEngine) this.mapCanvas);
        // 初始化Views
        this.views = new ArrayList<>(10);
        this.bubbleOverlays = new SparseArray<>();
        // 触摸事件的分发
        this.touchDispatcher = new TouchDispatcher(this, (MapEngine) this.mapCanvas);
        // 渲染的回调
        RenderListener renderListener = new RenderListener() {
            @Override
            public void invokeRequestRender() {
                requestRenderIfReady();
            }
        };

        // Heartbeat requests flow through requestRenderIfReady, which drops them when detached or
        // without a renderer.
        this.renderHeartbeat =
                this.useNewHeartbeat
                        ? new RenderHeartbeatV2(renderListener)
                        : new RenderHeartbeatV1(renderListener);
        this.fps = 1;
        // The heartbeat is not started here; it starts at the current fps, 1 at this point, only
        // when the base map view reports creation.
        this.baseMapView.setOnBaseMapCreateCallback(new OnBaseMapCreateCallback() {
            @Override
            public void onCreate() {
                renderHeartbeat.start(fps);
            }
        });

        // Must be true before the addView calls below, because addView refuses every view while
        // detached.
        this.attached = true;

        // Startup work is collected in one transaction in this order: load map resources and start
        // update checks, add the base map view, set texture rendering, and add the locator unless
        // headless; commit then applies it.
        SetTransaction transaction = new SetTransaction(null, this);

        transaction.add(new Runnable() {
            public void run() {
                boolean loaded = mapEngine.loadMapResources(
                        mapContext.getResourceUpdater().getConfig().getResourcePath());
                mapContext.getResourceUpdater().checkUpdate(loaded, GLViewRootImpl.this.mapResourceObserver);
            }
        });

        this.addView(this.baseMapView, transaction);
        transaction.add(new Runnable() {
            public void run() {
                engine.setTextureRender(render.isTextureRender());
            }
        });

        // When headless the locator stays null and that null is passed to the base map view.
        GLLocator locator = null;
        if (!headless) {
            locator = new GLLocator(this, (MapEngine) this.mapCanvas);
            this.addView(locator, transaction);
        }

        transaction.commit();
        this.baseMapView.setLocator(locator);
    }

    @NonNull
    public static DMapNetworkType getCurrentNetworkType() {
        String networkType = HWSystem.getNetworkType();
        DMapNetworkType dMapNetWorkType = DMapNetworkType.DMapNetworkType_Unknown;
        if (!"UNKNOWN".equals(networkType)) {
            if (!"2G".equals(networkType)) {
                if (!"3G".equals(networkType)) {
                    if (!"4G".equals(networkType)) {
                        if (!"5G".equals(networkType)) {
                            if ("WIFI".equals(networkType)) {
                                dMapNetWorkType = DMapNetworkType.DMapNetworkType_Wifi;
                            }
                        } else {
                            dMapNetWorkType = DMapNetworkType.DMapNetworkType_5G;
                        }
                    } else {
                        dMapNetWorkType = DMapNetworkType.DMapNetworkType_4G;
                    }
                } else {
                    dMapNetWorkType = DMapNetworkType.DMapNetworkType_3G;
                }
            } else {
                dMapNetWorkType = DMapNetworkType.DMapNetworkType_2G;
            }
        }
        return dMapNetWorkType;
    }

    /**
     * Only stored; it leaves the current fps as it is and affects later setFps calls.
     */
    @Override
    public void setFpsMode(int mode) {
        this.fpsMode = mode;
    }

    @ViewDebug.ExportedProperty(deepExport = true)
    @NonNull
    @Override
    public GLBaseMapView getBaseMapView() {
        return baseMapView;
    }

    @NonNull
    @Override
    public MapContext getMapContext() {
        return this.mapContext;
    }

    @Override
    public HWBSManager getBsManager() {
        return mapEngine.getBsManager();
    }

    @Override
    public long createMapHandle() {

        // Builds the virtual map once from the engine's world and business handles and the current
        // size, which is -1 by -1 if setScreenSize has not run yet; later calls skip this block
        // and only return its map.
        if (virtualMap == null) {
            long pWorld = mapEngine.getWorldHandle();
            long nSelf = mapEngine.getBusinessHandle();
            HWLog.info("vm", "world = " + pWorld + " , business = " + nSelf);
            this.virtualMap = new VirtualMap(pWorld,
                    nSelf, this.mapRender, virtualMapDelegate, width, height);

            baseMapView.setLocatorChangedListener(new GLBaseMapView.LocatorChangedListener() {
                @Override
                public void onAngleChanged(final float angle) {
                    // Locator changes are posted to the main thread, and the virtual map is
                    // re-checked there because destroy may have cleared it in the meantime.
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (virtualMap != null) {
                                virtualMap.RaiseOnLocatorAngleChange(angle);
                            }
                        }
                    });
                }

                @Override
                public void onPositionChanged(final double latitude, final double longitude) {
                    mainHandler.post(new Runnable() {
                        public void run() {
                            if (virtualMap != null) {
                                virtualMap.RaiseOnLocatorPositionChange(latitude,
                                        longitude);
                            }
                        }
                    });
                }
            });


            // Each gesture is forwarded to the virtual map when it exists, and every boolean
            // handler returns false; onCancle forwards nothing.
            this.baseMapView.setAllGestureListener(new BaseMapAllGestureListener() {
                @Override
                public boolean onTwoFingerSingleTap(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnTwoFingerSingleTap(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onSingleTap(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnTap(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTap(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnDoubleTap(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onLongPress(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnLongPress(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onFling(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnFling(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onScroll(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnScroll(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onDown(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnDown(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onUp(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnUp(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onMove(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnMove(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onCancle(float x, float y) {
                    return false;
                }

                @Override
                public boolean onTwoFingerDown() {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnTwoFingerDown();
                    }
                    return false;
                }

                @Override
                public boolean onTwoFingerMoveAgainst(PointF pivotP, PointF targetP, double scale,
                                                      double angle) {
                    if (virtualMap != null) {
                        // Null points are replaced with the origin so the virtual map always
                        // receives coordinates.
                        if (pivotP == null) {
                            pivotP = new PointF(0, 0);
                        }

                        if (targetP == null) {
                            targetP = new PointF(0, 0);
                        }

                        virtualMap.RaiseOnTwoFingerMoveAgainst(pivotP.x, pivotP.y,
                                targetP.x, targetP.y, scale, angle);
                    }

                    return false;
                }

                @Override
                public boolean onTwoFingerMoveHorizontal(float distance) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnTwoFingerMoveHorizontal(distance);
                    }
                    return false;
                }

                @Override
                public boolean onTwoFingerMoveVertical(float distance) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnTwoFingerMoveVertical(distance);
                    }
                    return false;
                }

                @Override
                public boolean onTwoFingerRotate(PointF pivotP, PointF targetP, float rotation) {
                    if (virtualMap != null) {
                        if (pivotP == null) {
                            pivotP = new PointF(0, 0);
                        }

                        if (targetP == null) {
                            targetP = new PointF(0, 0);
                        }

                        virtualMap.RaiseOnTwoFingerRotate(pivotP.x, pivotP.y,
                                targetP.x, targetP.y, rotation);
                    }

                    return false;
                }

                @Override
                public boolean onTwoFingerUp() {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnTwoFingerUp();
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapUp(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnDoubleTapUp(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapDown(float x, float y) {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnDoubleTapDown(x, y);
                    }
                    return false;
                }

                @Override
                public boolean onDoubleTapMove(float x, float y) {
                    // A double-tap move is reported to the virtual map as an ordinary move.
                    if (virtualMap != null) {
                        virtualMap.RaiseOnMove(x, y);
                    }
                    return false;
                }

                @Override
                public void onMapStable() {
                    if (virtualMap != null) {
                        virtualMap.RaiseOnMapStable();
                    }
                }
            });

            baseMapView.setOnMapScaleChangedListener(new OnMapScaleChangedListener() {
                @Override
                public void onScaleChanged(OnMapScaleChangedListener.ScaleChangedType type) {
                    // Any scale change pushes the base map's current scale and then a camera
                    // change, whatever the change type.
                    if (virtualMap != null) {
                        virtualMap.OnScaleChange(baseMapView.getScale());
                        virtualMap.OnCameraChanged();
                    }
                }
            });


        }
        return virtualMap.getMap();
    }

    @Override
    public Future<Bitmap> captureBitmap() {
        // Captured on the render queue at the current width and height in ARGB_8888; null when the
        // root cannot accept work.
        return this.submit(new Callable<Bitmap>() {
            public Bitmap call() throws Exception {
                return mapEngine.captureScreen(width, height,
                        Bitmap.Config.ARGB_8888);
            }
        });
    }

    @Override
    public Future<Boolean> dumpInspectInfo(final DumpFile file, final BubbleManager manager) {
        // The future yields false when dumping the views or the bubble manager throws an IO or
        // JSON error, true otherwise; the bubble dump is skipped if the view dump fails.
        return this.submit(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                try {
                    GLViewDebug.dump(GLViewRootImpl.this, null, file);
                    manager.dumpInspectInfo(file);
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Runs on the render queue during destroy. Overlays get display id -2 before performRemove,
     * other views except the base map view are removed in the loop, and the base map view is
     * removed last, after the list is cleared.
     */
    public final void removeAllViews() {
        synchronized (this.views) {
            Iterator<GLView> i = this.views.iterator();
            while (i.hasNext()) {
                GLView view = i.next();
                if (view instanceof GLOverlayView) {
                    ((GLOverlayView) view).mDisplayId = -2;
                    view.performRemove();
                } else if (!(view instanceof GLBaseMapView)) {
                    view.performRemove();
                }
            }

            this.views.clear();
            this.baseMapView.performRemove();
        }
    }
}
