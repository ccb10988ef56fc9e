/*
 * Checks that getOnPosition follows the fixes the system LocationManager delivers. A local POI
 * server is started from the places.json resource and its URL is passed through a property. The
 * app's location permissions are granted before the start. The position is read three times:
 * before any fix all fields are zero, after a GPS fix the coordinates are set, and after a network
 * fix the city id and name are set too. The finally block stops the server and clears the
 * property.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.express.ps_foundation.location.PSLocationService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import localpoi.LocalPoiServer;

/** The position the home page reads (getOnPosition) follows the fixes the system's LocationManager gets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalSocketImpl.class, instrumentedPackages = "start.location")
public class LocationStartTest {

    /**
     * Builds a fix at fixed coordinates with 10 m accuracy, stamped with the current wall-clock
     * and elapsed-realtime times so that it is current on either clock.
     */
    private static Location fix(String provider) {
        Location fix = new Location(provider);
        fix.setLatitude(31.2397);
        fix.setLongitude(121.4998);
        fix.setAccuracy(10f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void homePositionFollowsAGpsThenANetworkFix() throws Exception {
        LocalPoiServer poi = new LocalPoiServer(new InputStreamReader(
                getClass().getResourceAsStream("/localpoi/places.json"), StandardCharsets.UTF_8));
        poi.start();
        // Set before the driver is created so that the app sees this address when it starts.
        System.setProperty("poi.base.url", poi.url());
        try {
            AppDriver driver = new AppDriver(new PrintStream(OutputStream.nullOutputStream()), null);
            // the user allows location: the system grants the location permissions the app declares
            for (String permission : driver.app.getPackageManager().getPackageInfo(driver.app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (permission.endsWith("_LOCATION")) {
                    shadowOf(driver.app).grantPermissions(permission);
                }
            }
            Activity home = driver.start();

            // Before any fix, lat, lng and city_id all read 0.
            JSONObject none = driver.call(AppDriver.page(home), "FreightBridgeModule.getOnPosition", "{}");
            assertEquals(0, none.getDouble("lat"), 0);
            assertEquals(0, none.getDouble("lng"), 0);
            assertEquals(0, none.getInt("city_id"));

            LocationManager system = (LocationManager) driver.app.getSystemService(Context.LOCATION_SERVICE);
            shadowOf(system).simulateLocation(fix(LocationManager.GPS_PROVIDER));
            // a GPS fix waits up to a second for the fusion engine
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            JSONObject gps = driver.call(AppDriver.page(home), "FreightBridgeModule.getOnPosition", "{}");
            assertEquals(31.2397, gps.getDouble("lat"), 1e-6);
            assertEquals(121.4998, gps.getDouble("lng"), 1e-6);

            shadowOf(system).simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
            // The city id is filled in after the fix arrives, so await polls until it is 4 before
            // the page reads the position.
            driver.await("the city of the fix", () -> PSLocationService.getInstance().getCityId() == 4);
            JSONObject net = driver.call(AppDriver.page(home), "FreightBridgeModule.getOnPosition", "{}");
            assertEquals(31.2397, net.getDouble("lat"), 1e-6);
            assertEquals(121.4998, net.getDouble("lng"), 1e-6);
            assertEquals(4, net.getInt("city_id"));
            assertEquals("Shanghai", net.getString("city_name"));
        } finally {
            // Runs even when an assertion fails, so neither the server nor the property outlives
            // the test.
            poi.stop();
            System.clearProperty("poi.base.url");
        }
    }
}
