/*
 * Checks that a one-shot locate, with the GPS and network providers enabled but no GPS location
 * ever supplied, is answered with a location built from an HTTP reply. The test points
 * DIDINLPRequester's static serverUrl at a MockWebServer and seeds the Wi-Fi shadow with one scan
 * result. It then starts locating with a listener that collects every delivered location. The
 * checks cover the outgoing request body, the single delivered location, the manager's last known
 * location and that the manager stops afterwards.
 */
package com.didichuxing.bigdata.dp.locsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDINLPRequester;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A one-shot locate with no GPS fix goes through the location strategy to the network-location server. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.didichuxing.bigdata.dp.locsdk.impl.v3"})
public class NetworkLocateTest {
    // The BSSID placed in the Wi-Fi scan and the one the dispatcher looks for in request bodies,
    // so an answered location proves the scan data was sent.
    private static final String AP = "11:22:33:44:55:66";
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void oneShotLocateWithoutGpsFixIsAnsweredByTheNetworkLocationServer() throws Exception {
        // the server locates by the access points the request carries
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // clone() reads a copy of the body buffer; the same RecordedRequest is later
                // returned by takeRequest and read again, which would find it empty if this read
                // consumed the original.
                String body = request.getBody().clone().readUtf8();
                // A request without the access point gets ret_code 1, so a location can only reach
                // the listener if the SDK sent the scanned BSSID.
                if (!body.contains(AP)) {
                    return new MockResponse().setBody("{\"ret_code\":1,\"ret_msg\":\"unknown\"}");
                }
                return new MockResponse().setBody("{\"ret_code\":0,\"locations\":[{\"lon_gcj\":116.3975,"
                        + "\"lat_gcj\":39.9087,\"accuracy\":40.0,\"loc_provider\":\"android_didi_wifi\"}]}");
            }
        });
        server.start();
        // Set before startLocate so the first network request goes to the mock server.
        DIDINLPRequester.serverUrl = server.url("/location/nlp").toString();

        Application app = RuntimeEnvironment.getApplication();
        // Permission and both providers are switched on through Robolectric shadows; no GPS
        // location is pushed, so only the network path can produce a result.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // BSSID carries the access point; SSID, level -50 dBm and 2412 MHz (2.4 GHz channel 1)
        // fill out an ordinary-looking scan entry.
        ScanResult ap = new ScanResult();
        ap.BSSID = AP;
        ap.SSID = "office";
        ap.level = -50;
        ap.frequency = 2412;
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(ap));

        final List<DIDILocation> got = new ArrayList<>();
        DIDILocationManager manager = DIDILocationManager.getInstance(app);
        // 0 is the expected return of an accepted start.
        assertEquals(0, manager.startLocate(new DIDILocationListener() {
            @Override
            public void onLocationChanged(DIDILocation location) {
                got.add(location);
            }

            @Override
            public void onLocationError(int errCode, ErrInfo errInfo) {
            }

            @Override
            public void onStatusUpdate(String name, int status, String desc) {
            }
        }, "test"));

        // Waits up to 5 seconds; null means no request was sent, which fails the next assertion.
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertNotNull(sent);
        JSONObject body = new JSONObject(sent.getBody().readUtf8());
        // The first element of the "wifis" array must carry the scanned BSSID under "mac".
        assertEquals(AP, body.getJSONArray("wifis").getJSONObject(0).getString("mac"));
        // Up to 250 rounds of 20 ms, about 5 seconds, idling the main looper each round so
        // callbacks posted to it run; the loop ends as soon as one location arrives.
        for (int i = 0; i < 250 && got.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // Exactly one location: a one-shot listener must not be called a second time.
        assertEquals(1, got.size());
        DIDILocation loc = got.get(0);
        // Source, latitude, longitude and GCJ02 type all trace back to the dispatcher's success
        // body (lat_gcj 39.9087, lon_gcj 116.3975, loc_provider android_didi_wifi).
        assertEquals(DIDILocation.SOURCE_NLP_WIFI, loc.getSource());
        assertEquals(39.9087, loc.getLatitude(), 1e-9);
        assertEquals(116.3975, loc.getLongitude(), 1e-9);
        assertEquals(DIDILocation.COORDINATE_TYPE_GCJ02, loc.getCoordinateType());
        // The delivered fix is also kept as the manager's last known location.
        assertEquals(39.9087, manager.getLastKnownLocation().getLatitude(), 1e-9);
        // the one-shot listener is done: locating stops
        assertTrue(!manager.isRunning());
    }
}
