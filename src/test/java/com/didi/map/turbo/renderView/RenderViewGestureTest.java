/*
 * Hosts the map render view inside a script-UI page and checks two things: finger touches on it
 * reach the engine as pan and pinch gestures, and pausing one render heartbeat leaves another one
 * rendering. setUp routes to a page built from a temporary bundle, asks that page's view manager
 * for a map view, lays it out at 320x400, and then resets the shadow engine's recorded gestures
 * and camera. touch builds MotionEvents that share downTime. awaitEngine blocks on the gestures
 * list until a given gesture state appears; the render thread fills that list and notifies it. The
 * MapEngine fields are static and are shared between the render thread and the test thread, so
 * each read and write here takes the list's lock.
 */
package com.didi.map.turbo.renderView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.drn.DRNEngine;
import com.didi.drn.container.DRNActivity;
import com.didi.drn.router.adapter.DRNRouterInspector;
import com.didi.drouter.store.RouterStore;
import com.didi.map.turbo.renderView.egl.EglHelper;
import com.didi.map.turbo.renderView.gesture.Gesture;
import com.didi.map.turbo.renderView.vsync.RenderHeartbeatImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The map view of script-UI pages: a page's instance gets it from the render view package the
 * page host collects, and touches on it reach the map engine as gestures.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.didi.map.turbo.renderView", shadows = {RenderViewGestureTest.MapEngine.class, RenderViewGestureTest.DeviceEgl.class})
public class RenderViewGestureTest {

    /**
     * The native map engine behind the render thread (its JNI entries): the camera the gestures
     * move, as pan offset and zoom scale.
     */
    @Implements(RenderThread.class)
    public static class MapEngine {
        /**
         * Each entry stores state, x, y and velocity as floats, and awaitEngine casts entry 0 back
         * to int to match a gesture state. The list is static and outlives a test, which is why
         * setUp clears it.
         */
        static final List<float[]> gestures = new ArrayList<>();
        /**
         * Running pan total: each ACTION_SCROLL adds its x and y, so a drag ends with the sum of
         * every scroll delta the render thread passed.
         */
        static float panX;
        static float panY;
        /**
         * Each ACTION_SCALE multiplies this by its velocity, so it ends as the product of the step
         * factors; it starts at 1 so that a run with no scaling leaves it at 1.
         */
        static float scale = 1f;

        @Implementation
        protected long initRenderThread() {
            // Any nonzero handle works here; the render thread passes it back as nativePtr to the
            // other entries, and these shadows ignore it.
            return 42L;
        }

        @Implementation
        protected void dispatchGesture(long nativePtr, int eventId, int state, float x, float y,
                                       float distanceX, float distanceY, float velocity) {
            // This runs on the render thread, and the lock pairs with awaitEngine's wait so that
            // notifyAll wakes the test as soon as a gesture lands.
            synchronized (gestures) {
                gestures.add(new float[]{state, x, y, velocity});
                if (state == Gesture.ACTION_SCROLL) {
                    panX += x;
                    panY += y;
                } else if (state == Gesture.ACTION_SCALE) {
                    scale *= velocity;
                }
                gestures.notifyAll();
            }
        }

        /**
         * Drawing does nothing, so the render thread's frame loop runs without any GPU work.
         */
        @Implementation
        protected void renderThreadDrawFrame(long nativePtr) {
        }

        @Implementation
        protected void freeRenderThread(long ptr) {
        }
    }

    /** The device's EGL (GPU driver), which the JVM has not: nothing to set up. */
    @Implements(EglHelper.class)
    public static class DeviceEgl {
        @Implementation
        protected void initialize() {
        }
    }

    private View mapView;
    private long downTime;

    @Before
    public void setUp() throws Exception {
        RouterStore.loadModule("host", true);
        DRNEngine.init(RuntimeEnvironment.getApplication());
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
        // The bundle is a one-line script that registers the component 'Map'. Its path goes
        // URL-encoded into drnURLs, and drnPage names that component.
        File bundle = File.createTempFile("map", ".bundle");
        try (FileWriter out = new FileWriter(bundle)) {
            out.write("AppRegistry.registerComponent('Map', () => Map);");
        }
        assertTrue(DRNRouterInspector.routeToDRNPageWithURL(launcher,
                "drn://router/page?drnURLs=" + Uri.encode(bundle.getPath()) + "&drnPage=Map", null));
        // This idle lets the router start the page activity. DRNActivity is then built from the
        // started intent, and a second idle lets the page finish setup before its React context is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        DRNActivity page = Robolectric.buildActivity(DRNActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // the page's script mounts the component "RenderView": the renderer asks its view manager
        ReactApplicationContext instance = (ReactApplicationContext) page.getReactHost().getCurrentReactContext();
        ViewManager manager = instance.getViewManager(RenderViewManager.NAME);
        // The cast holds only if the manager registered under RenderViewManager.NAME is a
        // RenderViewManager.
        mapView = ((RenderViewManager) manager).createViewInstance(new ThemedReactContext(instance, page));
        FrameLayout root = new FrameLayout(page);
        root.addView(mapView, new FrameLayout.LayoutParams(320, 400));
        page.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing after layout drops any gestures that setup itself produced, so the assertions
        // see only the test's own touches.
        synchronized (MapEngine.gestures) {
            MapEngine.gestures.clear();
            MapEngine.panX = MapEngine.panY = 0;
            MapEngine.scale = 1f;
        }
        // Every touch uses this as its down time until the pinch sets a new one.
        downTime = SystemClock.uptimeMillis();
    }

    @After
    public void tearDown() {
        ((RenderTextureView) mapView).renderThread.destroy();
    }

    private void touch(int action, float... xy) {
        // xy holds x,y pairs, one per pointer, and pointer ids follow their order:
        // (140,200,180,200) puts pointer 0 at x=140 and pointer 1 at x=180. Integer division drops
        // an odd trailing value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
            coords[i].size = 1f;
        }
        // Sleeping 16 ms before each event moves uptimeMillis forward, so consecutive events carry
        // increasing event times after the shared down time.
        SystemClock.sleep(16);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1f, 1f, 0, 0, 0, 0);
        // Touch handling runs on the test thread, but gestures reach the engine later from the
        // render thread, which is why the test waits with awaitEngine.
        mapView.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Waits until the render thread has handed the gesture of this action to the engine. */
    private static void awaitEngine(int action) throws InterruptedException {
        // The deadline is five seconds, polled in 100 ms waits; if a matching state is already
        // recorded, the method returns without waiting.
        long end = System.currentTimeMillis() + 5000;
        synchronized (MapEngine.gestures) {
            while (System.currentTimeMillis() < end) {
                for (float[] g : MapEngine.gestures) {
                    if ((int) g[0] == action) {
                        return;
                    }
                }
                MapEngine.gestures.wait(100);
            }
        }
        // On timeout, the error lists every state recorded so far, in arrival order, to show what
        // did reach the engine.
        StringBuilder seen = new StringBuilder();
        for (float[] g : MapEngine.gestures) {
            seen.append((int) g[0]).append(' ');
        }
        throw new AssertionError("no gesture " + action + " reached the engine: " + seen);
    }

    @Test
    public void panAndPinchOnThePageMapMoveTheEngineCamera() throws Exception {
        // inside the default 320x470 screen, away from its edges (touches there count as sloppy)
        touch(MotionEvent.ACTION_DOWN, 60, 200);
        // Nine moves from x=80 to x=240 in 20 px steps keep y at 200. That is 180 px of travel
        // from the down point, so panX must exceed 100 of it while panY stays at 0.
        for (int x = 80; x <= 240; x += 20) {
            touch(MotionEvent.ACTION_MOVE, x, 200);
        }
        touch(MotionEvent.ACTION_UP, 240, 200);
        awaitEngine(Gesture.ACTION_UP);
        synchronized (MapEngine.gestures) {
            assertTrue("pan right moves the camera right: " + MapEngine.panX, MapEngine.panX > 100);
            assertEquals(0f, MapEngine.panY, 0.01f);
        }

        // A fresh down time makes the pinch a separate gesture from the pan.
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, 140, 200);
        // Pointer index 1 is encoded into the action's index bits, and the event carries both
        // pointers, 40 px apart.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 200, 180, 200);
        // Each of the 20 steps moves both fingers 5 px further out, from 40 px apart up to 240 px
        // apart at d=100, and the assertion requires the resulting scale to be above 2.
        for (int d = 5; d <= 100; d += 5) {
            touch(MotionEvent.ACTION_MOVE, 140 - d, 200, 180 + d, 200);
        }
        touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 40, 200, 280, 200);
        touch(MotionEvent.ACTION_UP, 40, 200);
        // awaitEngine scans the whole list, so the second call returns at once if the scale
        // gestures were recorded before the multi-finger-up.
        awaitEngine(Gesture.ACTION_MULTI_FINGER_UP);
        awaitEngine(Gesture.ACTION_SCALE);
        synchronized (MapEngine.gestures) {
            assertTrue("pinch out zooms in: " + MapEngine.scale, MapEngine.scale > 2f);
        }
    }

    @Test
    public void pausingOneHeartbeatOfAThreadKeepsTheOtherRendering() {
        ShadowChoreographer.setPaused(true); // frames come as the clock moves
        int[] renders = new int[1];
        // The paused heartbeat's callback does nothing; only the other one counts frames, in a
        // one-element array so that the lambda can increment it.
        RenderHeartbeatImpl paused = new RenderHeartbeatImpl(() -> { });
        RenderHeartbeatImpl other = new RenderHeartbeatImpl(() -> renders[0]++);
        // Both heartbeats resume before one is paused, so the test covers pausing one while the
        // other is already running.
        paused.resume(1);
        other.resume(1);
        paused.pause();
        // Resetting here makes only the frames from the 200 ms of advanced clock count.
        renders[0] = 0;
        // With the choreographer paused, idleFor moves the clock 200 ms and delivers the frame
        // callbacks due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        paused.shutDown();
        other.shutDown();
        assertTrue("the running heartbeat still renders: " + renders[0], renders[0] > 0);
    }
}
