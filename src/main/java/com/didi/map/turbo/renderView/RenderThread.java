/*
 * Runs one EGL context on a dedicated HandlerThread and draws to several window surfaces keyed by
 * integer ids, working with a native renderer reached through nativePtr. Other threads queue
 * Handler messages. Surface creation and destruction hold a lock from before the send until the
 * condition await, and the render thread signals only after taking that lock, so the signal cannot
 * be missed. A render heartbeat runs while at least one surface exists and calls the native draw
 * through invokeRequestRender. A reference count lets several views share one instance, and
 * teardown happens only when it reaches zero. Gesture animator managers live on the main thread
 * through uiHandler posts.
 */
package com.didi.map.turbo.renderView;

import android.animation.Animator;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.didi.map.turbo.renderView.egl.EglHelper;
import com.didi.map.turbo.renderView.vsync.RenderHeartbeat;
import com.didi.map.turbo.renderView.vsync.RenderHeartbeatImpl;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLSurface;

@Keep
public class RenderThread implements RenderHeartbeat.RenderListener {
    /**
     * Message codes dispatched by handleMessage; the binary literals are simply the distinct
     * values 1 to 9.
     */
    private static final int Message_Prepare_Context = 0b1;
    private static final int Message_Destroy_Context = 0b10;
    private static final int Message_Create_EglSurface = 0b11;
    private static final int Message_Destroy_EglSurface = 0b100;
    private static final int Message_Draw_Frame = 0b101;
    private static final int Message_Swap_Buffer = 0b110;
    private static final int Message_Process_Event = 0b111;
    private static final int Message_Switch_And_Draw_EglSurface = 0b1000;
    private static final int Message_FirstFrame_EglSurface = 0b1001;
    /**
     * The instance shared by views in shared mode; destroy clears it when the last reference to
     * this instance goes away.
     */
    public static RenderThread renderThreadShared = null;
    private final HandlerThread handlerThread;
    private final Handler handler;
    private final Handler uiHandler;
    private final EglHelper eglHelper = new EglHelper();
    private ReentrantLock lock = new ReentrantLock();
    private Condition createCondition = lock.newCondition();
    private Condition destroyCondition = lock.newCondition();
    private Condition firstFrameCondition = lock.newCondition();
    private RenderHeartbeatImpl renderHeartbeat;
    /**
     * Surface id to EGLSurface; a concurrent map because caller threads read it while the render
     * thread writes it.
     */
    private ConcurrentHashMap<Integer, EGLSurface> surfaceIds = new ConcurrentHashMap<>();
    /**
     * Holds the draw job last queued per surface; that job object is the token used to remove the
     * still-pending message, so each surface has at most one queued draw.
     */
    private ConcurrentHashMap<Integer, NativeRunnable> surfaceIdDrawTokens = new ConcurrentHashMap<>();
    /**
     * Surfaces whose first-frame callback should run after their next switch-and-draw message.
     */
    private ConcurrentHashMap<Integer, SurfaceWithId> waitDrawSurface = new ConcurrentHashMap<>();
    private int currentSurfaceId = -1;
    private long nativePtr = CommonType.defaultValue;
    /**
     * Starts at 1 for the creating view; refIncrement adds sharers and destroy subtracts.
     */
    private AtomicInteger refCount = new AtomicInteger(1);
    /**
     * Native cleanup run on the render thread before the EGL surfaces and context are destroyed.
     */
    private NativeRunnable destroyTask = null;

    private HashMap<Integer, GestureAnimatorManager> gestureAnimatorManagers = new HashMap<>();

    public RenderThread(String name) {
        uiHandler = new Handler(Looper.getMainLooper());

        handlerThread = new HandlerThread(name) {
            @Override
            public void run() {
                // 在线程开始处理消息队列前初始化 EGL
                eglHelper.initialize();
                super.run();
            }
        };
        // The thread must be started before getLooper, which waits until the looper is prepared.
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case Message_Prepare_Context:
                        eglHelper.initialize();
                        break;
                    case Message_Destroy_Context:

                        // Runs first, while the context and surfaces still exist, so the native
                        // cleanup can still use them.
                        if (destroyTask != null) {
                            destroyTask.run();
                        }

                        for (HashMap.Entry<Integer, EGLSurface> integerEGLSurfaceEntry : surfaceIds.entrySet()) {
                            eglHelper.destroySurfaceSafely(integerEGLSurfaceEntry.getValue());
                        }
                        surfaceIds.clear();

                        eglHelper.destroy();
                        break;
                    case Message_Create_EglSurface:

                        SurfaceWithId surfaceWithId = (SurfaceWithId) msg.obj;
                        EGLSurface eglSurface = eglHelper.createWindowSurface(surfaceWithId.surface);

                        // Checked before the put, so this is true only when no surface was
                        // registered yet: the heartbeat resumes and this surface becomes current.
                        if (surfaceIds.isEmpty()) { // 在第一次Surface时make current
                            renderHeartbeat.resume(1);
                            eglHelper.makeCurrent(eglSurface);
                        }

                        if (eglSurface != null) {
                            surfaceIds.put(surfaceWithId.surfaceId, eglSurface);

                        }

                        // Taking the lock blocks until the waiting caller is inside await, so the
                        // signal always reaches it.
                        lock.lock();
                        createCondition.signal();
                        lock.unlock();
                        break;
                    case Message_Destroy_EglSurface:

                        // msg.obj is the boxed surface id sent by destroySurfaceWithId.
                        EGLSurface surface = surfaceIds.get(msg.obj);
                        if (surface != null) {
                            eglHelper.destroySurface(surface);
                            surfaceIds.remove(msg.obj);
                            surfaceIdDrawTokens.remove(msg.obj);
                        }
                        // Pauses the heartbeat whenever no surface is left, even if the id was
                        // unknown.
                        if (surfaceIds.isEmpty()) {
                            renderHeartbeat.pause();
                        }
                        lock.lock();
                        destroyCondition.signal();
                        lock.unlock();
                        break;
                    case Message_Draw_Frame:
                        NativeRunnable drawJobNative = (NativeRunnable) msg.obj;
                        drawJobNative.run();
                        eglHelper.swapBuffers();
                        break;
                    case Message_Swap_Buffer:
                        eglHelper.swapBuffers();
                        break;
                    case Message_Process_Event:
                        NativeRunnable queenJobNative = (NativeRunnable) msg.obj;
                        queenJobNative.run();
                        break;
                    case Message_Switch_And_Draw_EglSurface:

                        // arg1 carries the surface id; if that surface is gone the draw job is
                        // dropped, but a first-frame waiter below is still released.
                        EGLSurface drawSurface = surfaceIds.get(msg.arg1);

                        if (drawSurface != null) {

                            eglHelper.makeCurrent(drawSurface);
                            currentSurfaceId = msg.arg1;
                            // The job's boolean result decides whether this frame is swapped to
                            // the screen.
                            boolean needSwapBuffer = ((NativeRunnable) msg.obj).run();
                            if (needSwapBuffer) {
                                // 只有需要绘制的时候才交换
                                eglHelper.swapBuffers();
                            }
                        }

                        // A callback registered by waitFirstFrameFinish runs on the render thread
                        // after this draw attempt and then wakes a waiter.
                        SurfaceWithId userData = waitDrawSurface.get(msg.arg1);
                        if (userData != null) {
                            Runnable task = userData.firstFrameCallback;
                            if (task != null) {
                                task.run();
                            }
                            lock.lock();

                            firstFrameCondition.signal();
                            lock.unlock();

                            // The two-argument remove drops the entry only if it is still this
                            // same object, so a waiter registered meanwhile is kept.
                            waitDrawSurface.remove(msg.arg1, userData);
                        }
                        break;
                    case Message_FirstFrame_EglSurface:
                        {
                            // Clears the surface if it is registered, then runs the callback on
                            // the render thread; only when there is no callback does it signal
                            // firstFrameCondition.
                            SurfaceWithId firstFrameSurface = (SurfaceWithId) msg.obj;
                            EGLSurface drawFirstFrameSurface = surfaceIds.get(firstFrameSurface.surfaceId);

                            if (drawFirstFrameSurface != null) {
                                eglHelper.drawClear(drawFirstFrameSurface);
                            }

                            Runnable task = firstFrameSurface.firstFrameCallback;
                            if (task != null) {
                                task.run();
                            } else {
                                lock.lock();
                                firstFrameCondition.signal();
                                lock.unlock();
                            }
                        }
                        break;
                }
            }
        };
        // Posted so that the heartbeat is built and started on the render thread.
        handler.post(this::prepareEglContext);
        // Assigned on the constructing thread; invokeRequestRender and dispatchGesture check for
        // defaultValue, so they skip the native call until this is set.
        nativePtr = initRenderThread();

    }

    private void prepareEglContext() {
        renderHeartbeat = new RenderHeartbeatImpl(this);
        renderHeartbeat.start(1);
    }

    public void createEglSurface(SurfaceWithId surface) {
        // Zero means destroy has already torn this instance down, so no surface is created.
        if (refCount.get() == 0) {
            return;
        }
        lock.lock();
        // Sent to the front of the queue so the surface is registered before any draw messages
        // already queued.
        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, Message_Create_EglSurface, surface));
        try {
            createCondition.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        lock.unlock();
    }

    public void destroy() {

        // Example: two views share the thread, so refCount is 2; the first destroy leaves 1 and
        // returns, and the second reaches 0 and tears down.
        int count = refCount.decrementAndGet();
        new StringBuilder().append(handlerThread.getName()).append(" , count = ").append(count);

        if (count > 0) {
            return;
        }


        if (!handlerThread.isAlive()) {
            return;
        }

        // Order matters: stop the heartbeat so no new frames are requested, drop queued draws,
        // queue the context teardown, then quitSafely, which still handles that already-queued
        // teardown before the loop ends.
        renderHeartbeat.shutDown();

        handler.removeMessages(Message_Switch_And_Draw_EglSurface);

        handler.sendEmptyMessage(Message_Destroy_Context);

        handlerThread.quitSafely();

        if (this == renderThreadShared) {
            renderThreadShared = null;
        }
        try {
            // Waits for the render thread to finish, so the native object is freed only after its
            // last use on that thread.
            handlerThread.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        } finally {
            if (nativePtr != CommonType.defaultValue) {
                freeRenderThread(nativePtr);
            }
            nativePtr = CommonType.defaultValue;

            // Drops every pending main-thread post of this instance, including queued
            // interruptGesture tasks, before clearing the animator managers there.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler.post(() -> {
                gestureAnimatorManagers.clear();
            });

        }
    }

    public void destroySurfaceWithId(int surfaceId) {
        // Unknown ids and instances already torn down return at once without blocking.
        if (surfaceIds.get(surfaceId) == null) {
            return;
        }
        if (refCount.get() == 0) {
            return;
        }
        lock.lock();
        Object token = surfaceIdDrawTokens.remove(surfaceId);
        if (token != null) {
            // A queued draw for this surface is cancelled so it cannot run after the surface is
            // gone.
            handler.removeMessages(Message_Switch_And_Draw_EglSurface, token);
        }

        handler.sendMessageAtFrontOfQueue(Message.obtain(handler, Message_Destroy_EglSurface, surfaceId));
        try {
            destroyCondition.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        lock.unlock();
    }

    /**
     * @param destroyTask 销毁渲染线程时执行的native任务
     */
    public void destroyWithId(int surfaceId, NativeRunnable destroyTask) {

        this.destroyTask = destroyTask;
        destroy();
    }

    public void dispatchGesture(int eventId, int state, float x, float y, float distanceX, float distanceY, float velocity) {
        if (refCount.get() <= 0) {
            return;
        }
        // Runs on the render thread and reads nativePtr when it runs, so a gesture arriving after
        // teardown is skipped.
        handler.post(() -> {
            long ptr = nativePtr;
            if (ptr != CommonType.defaultValue) {
                dispatchGesture(ptr, eventId, state, x, y, distanceX, distanceY, velocity);
            }
        });
    }

    @Override
    public void invokeRequestRender() {
        if (nativePtr != CommonType.defaultValue) {
            renderThreadDrawFrame(nativePtr);
        }
    }

    public void queenEvent(NativeRunnable queenJob) {
        // Appended in normal order, behind any messages already queued.
        handler.sendMessage(Message.obtain(handler, Message_Process_Event, queenJob));
    }

    public native void renderThreadDrawFrame(long nativePtr);

    public native long initRenderThread();

    public native void freeRenderThread(long ptr);

    public native void dispatchGesture(long nativePtr, int eventId, int state, float x, float y, float distanceX, float distanceY, float velocity);

    /**
     * 增加一个线程Loop的引用，在RenderTextureView共享渲染线程时增加
     */
    public void refIncrement() {
        // Called for each extra view that joins the shared thread, so destroy needs one call per
        // view before teardown.
        refCount.incrementAndGet();
    }

    /**
     * Coalesces draws per surface. Example: two calls for surface 5 before the render thread runs;
     * the second removes the first message by its job token, so only the second job draws. Unknown
     * surface ids are ignored.
     */
    public void switchAndDrawSurfaceWithId(int surfaceId, NativeRunnable drawJob) {

        if (surfaceIds.get(surfaceId) == null) {
            return;
        }
        Object token = surfaceIdDrawTokens.remove(surfaceId);
        if (token != null) {
            handler.removeMessages(Message_Switch_And_Draw_EglSurface, token);
        }

        Message msg = Message.obtain(handler, Message_Switch_And_Draw_EglSurface, surfaceId, surfaceId, drawJob);
        handler.sendMessage(msg);
        surfaceIdDrawTokens.put(surfaceId, drawJob);
    }

    /**
     * Pairs a surface id with the window object handed to createWindowSurface, such as a view's
     * SurfaceTexture.
     */
    public static class SurfaceWithId {
        public int surfaceId;
        public Object surface;
        public Runnable firstFrameCallback;

        public SurfaceWithId(int surfaceId, Object surface) {
            this.surfaceId = surfaceId;
            this.surface = surface;

        }

        public void setFirstFrameCallback(Runnable firstFrameCallback) {
            this.firstFrameCallback = firstFrameCallback;
        }
    }

    /**
     * Keeps one running and one queued animator per gesture; starting the next animator cancels
     * the running one.
     */
    public static class GestureAnimatorManager {
        public Animator runningAnimator = null;
        public Animator nextAnimator = null;
        public void setNextAnimator(Animator next) {
            nextAnimator = next;
        }

        public void startNextAnimator() {
            if (runningAnimator != null) {
                runningAnimator.cancel();
            }
            runningAnimator = nextAnimator;
            nextAnimator = null;
            if (runningAnimator != null) {
                // The manager itself is the animator's target.
                runningAnimator.setTarget(this);
                runningAnimator.start();
            }
        }

        /**
         * Cancels only when the animator is running, but always drops the reference.
         */
        public void cancelAnimator() {
            if (runningAnimator != null) {
                if (runningAnimator.isRunning()) {
                    runningAnimator.cancel();
                }
                runningAnimator = null;
            }
        }

    }

    /**
     * With currentThreadWait, a first-frame message goes to the front of the queue and the task
     * runs on the render thread after the surface is cleared. Otherwise the task waits for the
     * surface's next switch-and-draw, and any earlier waiting task for that id runs at once on the
     * calling thread, so no callback is lost.
     */
    public void waitFirstFrameFinish(SurfaceWithId surface, Runnable task, boolean currentThreadWait) {
        if (currentThreadWait) {
            surface.setFirstFrameCallback(task);
            handler.sendMessageAtFrontOfQueue(Message.obtain(handler, Message_FirstFrame_EglSurface, surface));

        } else {
            SurfaceWithId lastTaskSurface = waitDrawSurface.remove(surface.surfaceId);
            if (lastTaskSurface != null) {
                Runnable lastTask = lastTaskSurface.firstFrameCallback;
                if (lastTask != null) {
                    lastTask.run();
                }
            }
            surface.setFirstFrameCallback(task);
            waitDrawSurface.put(surface.surfaceId, surface);
        }
    }

    /**
     * Always creates a new manager and replaces any existing one for eventId; the replaced
     * manager's animator is not cancelled here.
     */
    public GestureAnimatorManager getGestureAnimatorManager(int eventId) {
        GestureAnimatorManager manager = new GestureAnimatorManager();
        gestureAnimatorManagers.put(eventId, manager);
        return  manager;
    }

    public void interruptGesture(int eventId) {
        // Runs on the main thread; an eventId with no manager is a no-op.
        uiHandler.post(() -> {
            if (gestureAnimatorManagers.containsKey(eventId)) {
                gestureAnimatorManagers.get(eventId).cancelAnimator();
            }

        });
    }

    public long getNativePtr() {
        // Equals CommonType.defaultValue before the native object exists and after destroy frees
        // it.
        return nativePtr;
    }
}
