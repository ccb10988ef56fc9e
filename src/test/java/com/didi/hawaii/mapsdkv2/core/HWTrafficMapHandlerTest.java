/*
 * Each test builds a map root on a MapRender stub, drives HWTrafficMapHandler against one
 * MockWebServer shared by the class, and then checks both the request the server recorded and what
 * MapEngineImpl holds afterwards. The host property is set in the class setup, before any test
 * creates a map, and it is cleared again after the last test. Because the engine receives the
 * response on another thread, the tests poll the engine against a deadline instead of reading it
 * once.
 */
package com.didi.hawaii.mapsdkv2.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.annotation.NonNull;

import com.didi.hawaii.basic.HWContextProvider;
import com.didi.hawaii.mapsdkv2.HWGLHttpClient;
import com.didi.hawaii.mapsdkv2.MapRender;
import com.didi.hawaii.mapsdkv2.view.RenderTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The base map asks the traffic-render server for a dynamic layer and hands the answer to the
 * engine; a request that needs a login is not sent without one. The host setting points at a
 * local server (its own sandbox, so the URL constants are built with it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.didi.map.constant"})
public class HWTrafficMapHandlerTest {
    // Shared by every test in the class; responses are served in enqueue order, so each test that
    // expects a request enqueues exactly one response before it triggers that request.
    private static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The host carries the port that start() picked, so it has to be set after the server
        // starts.
        System.setProperty("hawaii.trafficRenderHost", "http://127.0.0.1:" + server.getPort());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Cleared before shutdown so the setting does not outlive this class in the same JVM.
        System.clearProperty("hawaii.trafficRenderHost");
        server.shutdown();
    }

    // Builds a map root whose render callbacks run on the calling thread, so no GL thread or
    // surface is needed.
    private static GLViewRootImpl newMap() {
        final Context context = RuntimeEnvironment.getApplication();
        HWContextProvider.setContextIfNecessary(context);
        MapRender render = new MapRender() {
            @NonNull
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public boolean isTextureRender() {
                return false;
            }

            @Override
            public void queueEvent(@NonNull Runnable event) {
                // Runs each queued event at once on the caller's thread instead of deferring it.
                event.run();
            }

            @Override
            public void queueRenderEvent(@NonNull RenderTask task) {
                task.run();
            }

            // Left empty because nothing is drawn in these tests.
            @Override
            public void requestRender() {
            }
        };
        return new GLViewRootImpl(render, GLBaseMapView::new, new HWGLHttpClient());
    }

    @Test
    public void dynamicLayerGoesFromServerToEngine() throws Exception {
        GLViewRootImpl root = newMap();
        MapEngineImpl engine = (MapEngineImpl) root.mapEngine;
        // Arbitrary binary bytes, so the check below compares the raw payload and not some parsed
        // form of it.
        byte[] layer = {1, 2, 3, 4};
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(layer)));

        // The first argument is false, so no login is required; the third test shows that true
        // without a login sends nothing.
        new HWTrafficMapHandler(root.getBaseMapView()).checkDynamicLayer(false, "layer=traffic");

        // Returns null if no request arrives within 5 seconds, and the assertNotNull then fails.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        // The caller's query string is appended after appversion and followed by src, e.g.
        // "layer=traffic" gives "...&layer=traffic&src=ddbasemapsdk".
        assertTrue(request.getPath(), request.getPath().startsWith("/dynamic/layer?appversion="));
        assertTrue(request.getPath(), request.getPath().contains("&layer=traffic&src=ddbasemapsdk"));
        // Polls every 20 ms for up to 5 s; if the layer never arrives, the assertion below fails
        // on null.
        long deadline = System.currentTimeMillis() + 5000;
        while (engine.getDynamicLayer("layer=traffic") == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertArrayEquals(layer, engine.getDynamicLayer("layer=traffic"));
    }

    @Test
    public void tileAnswerGoesToTheEngineTilesNotItsLayers() throws Exception {
        GLViewRootImpl root = newMap();
        MapEngineImpl engine = (MapEngineImpl) root.mapEngine;
        byte[] tile = {5, 6, 7};
        server.enqueue(new MockResponse().setBody(new okio.Buffer().write(tile)));

        // getDynamicLayer takes the same kind of query plus a byte array, and its answer is
        // expected to go to the tile endpoint, not the layer endpoint.
        new HWTrafficMapHandler(root.getBaseMapView()).getDynamicLayer(false, "tile=traffic", new byte[] {9});

        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(request);
        assertTrue(request.getPath(), request.getPath().startsWith("/dynamic/tile2?appversion="));
        // The tile map is private, so the test reads it by reflection; renaming the field breaks
        // this test.
        Field tilesField = MapEngineImpl.class.getDeclaredField("dynamicTiles");
        tilesField.setAccessible(true);
        Map<?, ?> tiles = (Map<?, ?>) tilesField.get(engine);
        long deadline = System.currentTimeMillis() + 5000;
        // Stops as soon as the answer shows up in either store, so the null check on layers below
        // proves where the answer went and does not depend on timing.
        while (engine.getDynamicLayer("tile=traffic") == null && !hasKey(engine, tiles, "tile=traffic")
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertNull(engine.getDynamicLayer("tile=traffic"));
        // Reads the map while holding the engine's monitor, just as hasKey does.
        synchronized (engine) {
            assertArrayEquals(tile, (byte[]) tiles.get("tile=traffic"));
        }
    }

    // Checks the key while holding the engine's monitor so that the check does not race the thread
    // that stores the tile.
    private static boolean hasKey(MapEngineImpl engine, Map<?, ?> tiles, String key) {
        synchronized (engine) {
            return tiles.containsKey(key);
        }
    }

    @Test
    public void layerNeedingLoginIsNotRequestedWithoutOne() throws Exception {
        GLViewRootImpl root = newMap();
        // The server is shared, so the count is compared against its value before the call instead
        // of against zero.
        int before = server.getRequestCount();

        // true marks the layer as needing a login, and no login is set up here.
        new HWTrafficMapHandler(root.getBaseMapView()).checkDynamicLayer(true, "layer=private");

        // A short wait is enough because no request is expected at all.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
        assertEquals(before, server.getRequestCount());
        assertNull(((MapEngineImpl) root.mapEngine).getDynamicLayer("layer=private"));
    }
}
