/*
 * Robolectric tests of the map plugin as a mini-program page sees it. A host activity is started
 * before each test, a page is launched through a navigator, and each bridge call to the page's web
 * view carries a callback id whose answer is awaited by that same id. The first test takes one map
 * component through insert, property update, centre query, marker tap, marker move, marker removal
 * and an update whose markers value is malformed. The other two cover the map-app chooser dialog
 * and the open-location page.
 */
package com.bralavan.dimina.bridge.plugin.map;

import static com.didi.common.map.MapViewFixture.tap;
import static com.didi.dimina.container.MiniProgramHost.CONTAINER_ID;
import static com.didi.dimina.container.MiniProgramHost.awaitCallback;
import static com.didi.dimina.container.MiniProgramHost.callBridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.Marker;
import com.bralavan.dimina.plugin.bridge.map.R;
import com.didi.dimina.container.MiniProgramHost;
import com.didi.dimina.container.mina.DefaultDMNavigator;
import com.didi.dimina.container.page.DMPage;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.webview.dmwebview.DMWebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * A mini-program page with a map component, driven by the page's own bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MapPluginTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // Each test gets a fresh host activity, so pages and components are not shared between
        // tests.
        activity = MiniProgramHost.start();
    }

    private DMPage launchPage() throws InterruptedException {
        // The navigator places pages in the host's container, and its current page is the one the
        // bridge calls below are sent to.
        DefaultDMNavigator navigator = new DefaultDMNavigator(activity.getSupportFragmentManager(), CONTAINER_ID);
        MiniProgramHost.launch(activity, navigator);
        return navigator.getCurrentPage().getPage();
    }

    /**
     * Fills a 40 by 40 image with one opaque colour and returns it as a PNG data URL, so the
     * marker icons need no file or network load.
     */
    private static String pngDataUrl() throws Exception {
        BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, 0xffe64a19);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    @Test
    public void pageMapShowsMarkersLinesAndBubbleMovesCameraAndHearsMarkerTap() throws Exception {
        DMPage page = launchPage();
        DMWebView webView = (DMWebView) page.getWebViewEngine();

        callBridge(webView, "insertCustomComponent",
                "{\"type\":\"map\",\"id\":\"map1\",\"x\":0,\"y\":0,\"width\":360,\"height\":640}", "1");
        assertTrue(awaitCallback(webView, "1").getBoolean("success"));
        MapComponent component = (MapComponent) ComponentManager.getComponent(page, "map1");
        View mapView = component.getView();
        // The view is measured and laid out by hand at 1080 by 1920, so the map has a real size
        // for the screen projection and the tap used later.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        // Runs the main-thread work the insert queued, so the map is ready before the properties
        // arrive.
        shadowOf(Looper.getMainLooper()).idle();

        // the page hands the map its markers (one with a bubble), a line and the camera
        JSONObject properties = new JSONObject("{\"id\":\"map1\",\"latitude\":39.9087,\"longitude\":116.3975,\"scale\":16,"
                + "\"polyline\":[{\"id\":\"route\",\"points\":[{\"latitude\":39.90,\"longitude\":116.39},"
                + "{\"latitude\":39.91,\"longitude\":116.40}],\"color\":\"#2E6EE6\",\"width\":4}]}");
        // Marker 7 carries a callout with display ALWAYS, which the check below expects to show as
        // an open info window; marker 8 adds a second marker with collision set.
        properties.put("markers", new org.json.JSONArray().put(new JSONObject()
                .put("id", "7").put("latitude", 39.9100).put("longitude", 116.4000).put("iconPath", pngDataUrl())
                .put("callout", new JSONObject().put("content", "上车点").put("display", "ALWAYS")))
                .put(new JSONObject().put("id", "8").put("latitude", 39.905).put("longitude", 116.395)
                        .put("iconPath", pngDataUrl()).put("collision", true)));
        callBridge(webView, "updateCustomComponent", properties.toString(), "2");
        assertTrue(awaitCallback(webView, "2").getBoolean("success"));

        Map map = component.map.getMap();
        assertNotNull(map);
        // The camera must match the update exactly: latitude, longitude and a scale of 16 read
        // back as zoom, each within 1e-6.
        CameraPosition camera = map.getCameraPosition();
        assertEquals(39.9087, camera.target.latitude, 1e-6);
        assertEquals(116.3975, camera.target.longitude, 1e-6);
        assertEquals(16, camera.zoom, 1e-6);
        // Elements are found by tag, which is the id from the page's JSON: the polyline id for the
        // line and the marker id as a string.
        List<IMapElement> lines = map.getElementsByTag("route");
        assertEquals(1, lines.size());
        assertEquals(2, ((Line) lines.get(0)).getPoints().size());
        List<IMapElement> markers = map.getElementsByTag("7");
        assertEquals(1, markers.size());
        Marker marker = (Marker) markers.get(0);
        assertEquals(39.9100, marker.getPosition().latitude, 1e-6);
        assertTrue("the callout bubble is open", marker.isInfoWindowShown());

        // the page asks where the map centre is
        callBridge(webView, "getCenterLocation", "{}", "3");
        JSONObject center = awaitCallback(webView, "3");
        assertEquals(39.9087, center.getDouble("latitude"), 1e-6);

        // a tap on the marker goes back to the page as bindmarkertap
        PointF point = map.getProjection().toScreenLocation(marker.getPosition());
        // The tap goes 10 pixels above the marker's projected position; the event the page
        // receives is then read from the last script the web view evaluated.
        tap(mapView, point.x, point.y - 10);
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.contains("\"bindmarkertap\"") && script.contains("\"markerId\":\"7\""));

        // the page moves the marker, then takes it off the map
        callBridge(webView, "translateMarker", "{\"markerId\":\"7\",\"destination\":{\"latitude\":39.92,\"longitude\":116.41},"
                + "\"autoRotate\":true,\"rotate\":90}", "4");
        assertTrue(awaitCallback(webView, "4").getBoolean("success"));
        // The marker object found earlier is checked again, so the move has to update that same
        // marker, ending at latitude 39.92 and rotation 90.
        assertEquals(39.92, marker.getPosition().latitude, 1e-6);
        assertEquals(90, marker.getRotation(), 1e-6);
        // markerIds holds the number 7 while the marker was added with the string id "7", and the
        // removal must still match it.
        callBridge(webView, "removeMarkers", "{\"markerIds\":[7]}", "5");
        assertTrue(awaitCallback(webView, "5").getBoolean("success"));
        List<IMapElement> left = map.getElementsByTag("7");
        // A tag with no elements may give null or an empty list, so either passes.
        assertTrue(left == null || left.isEmpty());

        // a markers value that is no list is passed over; the rest of the update still applies
        callBridge(webView, "updateCustomComponent", "{\"id\":\"map1\",\"markers\":\"none\",\"latitude\":39.95,\"longitude\":116.45}", "6");
        assertTrue(awaitCallback(webView, "6").getBoolean("success"));
        // Only the camera is checked: the new latitude 39.95 must apply even though markers was a
        // string.
        assertEquals(39.95, map.getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void mapAppSheetAnswersOnceWhenTheChosenAppIsMissing() throws Exception {
        DMWebView webView = (DMWebView) launchPage().getWebViewEngine();
        // Coordinates go in as strings here, unlike the numbers used for the map component.
        callBridge(webView, "openMapApp", "{\"latitude\":\"39.9087\",\"longitude\":\"116.3975\",\"destination\":\"西单\"}", "1");
        // Clicks one app row in the chooser dialog the call opened; that app is not installed
        // under the test, so the call has to fail.
        ShadowDialog.getLatestDialog().findViewById(R.id.dimina_open_gaode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The failure comes back on the same callback id 1, carrying the error message text.
        assertEquals("未安装高德地图", awaitCallback(webView, "1").getString("errMsg"));
    }

    @Test
    public void openLocationPageShowsThePlaceOnTheMap() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenLocationActivity.class);
        // Name, address, latitude, longitude and zoom 15 travel in the intent as one MapParameter,
        // and the page must show the name, the address and a camera at those values.
        intent.putExtra(OpenLocationActivity.EXTRA_OPEN_LOCATION_PARAMS,
                new OpenLocationActivity.MapParameter("西单", "北京市西城区", 39.9087, 116.3975, 15));
        OpenLocationActivity page = Robolectric.buildActivity(OpenLocationActivity.class, intent).setup().get();
        // Idling runs the map's queued work before the camera is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("西单", ((TextView) page.findViewById(R.id.tv_location_name)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_location_address).getVisibility());
        CameraPosition camera = page.mapView.getMap().getCameraPosition();
        assertEquals(39.9087, camera.target.latitude, 1e-6);
        assertEquals(116.3975, camera.target.longitude, 1e-6);
        assertEquals(15, camera.zoom, 1e-6);
    }
}
