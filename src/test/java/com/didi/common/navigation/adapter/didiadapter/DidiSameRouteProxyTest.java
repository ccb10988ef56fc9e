/*
 * Checks the DiDi same-route proxy in both directions. Once matching starts, createNavigationData
 * returns a downloader whose route request carries the driver's id, plate, GPS fix and target
 * point. The proxy's planner stays null until a route answer is fed to that same downloader. A
 * DriverOrderRouteRes fed in becomes the planner's point list and navigation node.
 */
package com.didi.common.navigation.adapter.didiadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.didi.map.outer.model.LatLng;
import com.didi.map.sdk.proto.driver.DiffGeoPoints;
import com.didi.map.sdk.proto.driver.DoublePoint;
import com.didi.map.sdk.proto.driver.DriverOrderRouteRes;
import com.didi.map.travel.DriverProperty;
import com.didi.navi.outer.json.DriverRouteParamReq;
import com.didi.navi.outer.json.OnNavigationDataDownloaderJson;
import com.didi.navi.outer.navigation.NavigationGpsDescriptor;
import com.didi.navi.outer.navigation.OnNavigationPlanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DidiSameRouteProxyTest {

    @Test
    public void driverPositionGoesIntoRequestAndRouteAnswerBecomesPlanner() throws Exception {
        DidiSameRouteProxy proxy = new DidiSameRouteProxy(RuntimeEnvironment.getApplication());
        NavigationGpsDescriptor gps = new NavigationGpsDescriptor();
        gps.latitude = 39.9;
        gps.longitude = 116.4;
        DriverProperty driver = new DriverProperty();
        driver.driverId = "d1";
        driver.carPlate = "A12345";

        proxy.startMatching();
        // The waypoint list is empty, so only the GPS fix and the target (39.91, 116.41) feed the
        // request.
        OnNavigationDataDownloaderJson downloader = proxy.createNavigationData(gps, new LatLng(39.91, 116.41),
                Collections.<LatLng>emptyList(), driver);
        assertNull(proxy.getPlanner());

        DriverRouteParamReq req = downloader.buildRouteParam();
        assertEquals("d1", req.driverId);
        assertEquals("A12345", req.plateNumber);
        assertEquals(39.9, req.gpsPoint.latitude, 1e-9);
        // positionPoint comes from the LatLng passed in (116.41), not from the GPS fix (116.4).
        assertEquals(116.41, req.positionPoint.longitude, 1e-9);

        // The base is in hundred-thousandths of a degree, so 3990000 gives 39.9. Each delta is in
        // ten-millionths and adds to the point before it: lat 150 gives 39.900015, then 250 more
        // gives 39.90004; lng -200 gives 116.39998.
        DiffGeoPoints geo = new DiffGeoPoints.Builder()
                .base(new DoublePoint.Builder().lat(3990000f).lng(11640000f).build())
                .dlats(Arrays.asList(150, 250))
                .dlngs(Arrays.asList(-200, 100))
                .build();
        byte[] answer = new DriverOrderRouteRes.Builder().ret(0).msg("ok")
                .routeGeos(Collections.singletonList(geo)).curDstRouteGeoIndex(2).build().toByteArray();
        downloader.onRouteDataDownloaded(answer);

        OnNavigationPlanner planner = proxy.getPlanner();
        List<LatLng> points = planner.getLatLngs();
        // Three points: the base plus one for each of the two deltas.
        assertEquals(3, points.size());
        assertEquals(39.9, points.get(0).latitude, 1e-9);
        assertEquals(39.900015, points.get(1).latitude, 1e-9);
        assertEquals(116.39998, points.get(1).longitude, 1e-9);
        assertEquals(39.90004, points.get(2).latitude, 1e-9);
        // The node's target is the very point object at index 2, not a copy of it.
        assertSame(points.get(2), planner.getNavigationNodes().get(0).targetPoint);
    }
}
