/*
 * Inserts a map component named map1 into the home page through insertCustomComponent and adds two
 * markers through addMarkers. Both calls answer JSON with success. The test then finds the page's
 * DMWebView, looks up map1 in ComponentManager by the page's DmPage, and checks the markers on the
 * underlying map by tag.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bralavan.dimina.bridge.plugin.map.MapComponent;
import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.webview.dmwebview.DMWebView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.io.PrintStream;

/** The home page puts a map in and adds markers to it through the map plugin. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.mapmarkers")
public class MapMarkersStartTest {

    /** A 1x1 PNG: each marker needs its icon (iconPath). */
    private static final String ICON = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";

    @Test
    public void markersAddedByTheHomePageAreOnItsMap() throws Exception {
        AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
        Activity home = driver.start();

        // The component id map1 is the key used to look the map up again below.
        JSONObject inserted = driver.call(AppDriver.page(home), "insertCustomComponent",
                "{\"type\":\"map\",\"id\":\"map1\",\"x\":0,\"y\":0,\"width\":360,\"height\":640}");
        assertTrue(inserted.toString(), inserted.getBoolean("success"));
        // Each marker's id becomes the tag that getElementsByTag finds below, and both markers
        // share the same icon.
        JSONArray markers = new JSONArray()
                .put(new JSONObject().put("id", "start").put("latitude", 31.24).put("longitude", 121.49).put("iconPath", ICON))
                .put(new JSONObject().put("id", "end").put("latitude", 31.1946).put("longitude", 121.327).put("iconPath", ICON));
        JSONObject added = driver.call(AppDriver.page(home), "addMarkers", new JSONObject().put("markers", markers).toString());
        assertTrue(added.toString(), added.getBoolean("success"));

        // Finds the page's DMWebView in the home window's view tree; its DmPage is the scope the
        // component was registered in.
        DMWebView page = AppDriver.find(home.getWindow().getDecorView(), DMWebView.class);
        Map map = ((MapComponent) ComponentManager.getComponent(page.getDmPage(), "map1")).map.getMap();
        // Exactly one element carries the tag start, so adding the markers did not add them twice.
        assertEquals(1, map.getElementsByTag("start").size());
        Marker end = (Marker) map.getElementsByTag("end").get(0);
        // A tolerance of 1e-6 degrees allows for rounding while the position passes through the
        // map.
        assertEquals(31.1946, end.getPosition().latitude, 1e-6);
        assertEquals(121.327, end.getPosition().longitude, 1e-6);
    }
}
