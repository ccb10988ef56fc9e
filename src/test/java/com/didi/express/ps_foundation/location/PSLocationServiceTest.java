/*
 * Checks PSLocationService against the platform LocationManager shadow and a local POI server
 * loaded from a JSON resource. setUp resets process-wide singletons by reflection before each
 * test: the POI client's base URL and instance, the service's cached instance, and both location
 * SDK instances. This lets each test start with its own application. Each test grants the location
 * permission, turns on both providers, starts the service and feeds it simulated network fixes.
 * The city arrives asynchronously, so waitFor keeps idling the main looper until the expected city
 * id shows up or five seconds pass. The second test checks that a later start looks the city up
 * again for the newest fix.
 */
package com.didi.express.ps_foundation.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.express.ps_foundation.core.DataProvider;
import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.express.ps_foundation.utils.PSSingletonFactory;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationListener;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import localpoi.LocalPoiServer;

/** Starting location gets a fix from the location facade and the city it lies in from the POI server. */
@RunWith(RobolectricTestRunner.class)
public class PSLocationServiceTest {

    /**
     * Started fresh in setUp and stopped in tearDown, so each test has its own POI server.
     */
    private LocalPoiServer server;

    @Before
    public void setUp() throws Exception {
        // The resource is expected to place 31.2401/121.4899 in city 4, named "Shanghai", and
        // 39.9055/116.3976 in city 1, named "Beijing", as the assertions below rely on.
        server = LocalPoiServer.fromStream(getClass().getResourceAsStream("/localpoi/places.json"));
        server.start();
        // the POI client is package-private: point it at the local server and drop any earlier one
        Class<?> poiApi = Class.forName("com.sdk.poibase.PoiBaseApiImpl");
        // getField finds only public fields, so baseUrl and instance are public static fields;
        // setAccessible is still needed because the class itself is not public.
        Field baseUrl = poiApi.getField("baseUrl");
        baseUrl.setAccessible(true);
        baseUrl.set(null, server.url());
        Field instance = poiApi.getField("instance");
        instance.setAccessible(true);
        // Nulling the cached client makes the next POI call build a new one that reads the base
        // URL just set.
        instance.set(null, null);
        // a fresh service: an earlier test may have started the shared one
        PSSingletonFactory.instances.remove(PSLocationService.class);
        // the location SDK keeps the first application it saw; each test has a new one
        for (String name : new String[]{"com.didichuxing.bigdata.dp.locsdk.DIDILocationManager",
                "com.didichuxing.bigdata.dp.locsdk.impl.v3.DIDILocationManagerImpl"}) {
            // getDeclaredField is used here because these instance fields may not be public;
            // static fields are set with a null target.
            Field sdk = Class.forName(name).getDeclaredField("instance");
            sdk.setAccessible(true);
            sdk.set(null, null);
        }
        Application app = RuntimeEnvironment.getApplication();
        // The provider gives zero coordinates, empty user values and a non-debug android platform;
        // the tests only need PulsarContext to be set up.
        PulsarContext.init(app, new DataProvider() {
            @Override public double getLat() { return 0; }
            @Override public double getLng() { return 0; }
            @Override public String getToken() { return ""; }
            @Override public String getUid() { return ""; }
            @Override public String phone() { return ""; }
            @Override public String getLoginSource() { return ""; }
            @Override public int getEnv() { return 0; }
            @Override public String getPlatform() { return "android"; }
            @Override public boolean isDebug() { return false; }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a fix for the given provider and stamps both the wall-clock time and the
     * elapsed-realtime time with current values, so a reader checking either clock sees a new fix.
     */
    private static Location fix(String provider, double lat, double lng, float acc) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(acc);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /**
     * Polls the condition for up to five seconds of wall-clock time, idling the main looper and
     * sleeping 20 ms between checks so that background work and posted callbacks can move on; it
     * throws AssertionError on timeout.
     */
    private static void waitFor(Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void firstFixGivesPositionAndCity() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        PSLocationService service = PSLocationService.getInstance();
        service.startLocation();
        // A network fix with 30 m accuracy, delivered to listeners through the shadow.
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.2401, 121.4899, 30f));
        ShadowLooper.idleMainLooper();
        // The first idle delivers the fix; advancing the looper clock by two seconds runs any
        // delayed tasks the location flow has scheduled.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        // Latitude and longitude are read at once after the looper runs, but the city still needs
        // waitFor because it comes from the POI server.
        assertEquals(31.2401, service.getLatitude(), 1e-6);
        assertEquals(121.4899, service.getLongitude(), 1e-6);
        waitFor(() -> service.getCityId() == 4);
        assertEquals("Shanghai", service.getCityName());
    }

    @Test
    public void startingAgainAfterTheFirstFixGivesTheLatestPosition() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // another part of the app (the map, say) keeps the location SDK running
        DIDILocationManager.getInstance(app).startLocationUpdates(new DIDILocationListener() {
            @Override public void onLocationChanged(DIDILocation location) { }
            @Override public void onLocationError(int errCode, ErrInfo errInfo) { }
            @Override public void onStatusUpdate(String name, int status, String desc) { }
        }, null);

        PSLocationService service = PSLocationService.getInstance();
        service.startLocation();
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 31.2401, 121.4899, 30f));
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitFor(() -> service.getCityId() == 4);

        // the user has moved since; a later start (a sign-in) asks for the position again
        shadowOf(lm).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 39.9055, 116.3976, 30f));
        // Advancing two seconds lets the SDK take in the Beijing fix before the service is started
        // again.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        service.startLocation();
        // Only a new city lookup for the latest fix turns city id 4 into 1; a cached result would
        // leave Shanghai and time out.
        waitFor(() -> service.getCityId() == 1);
        assertEquals("Beijing", service.getCityName());
    }
}
