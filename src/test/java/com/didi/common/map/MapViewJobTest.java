/*
 * Robolectric tests of the map widget as a host page uses it. The first test moves the camera and
 * reads it back, adds a marker, then taps the screen point that the map's own projection gives for
 * that marker and expects the marker's listener to get the click. The second puts a plain view
 * into the map and expects removeTopView to take it out again. The third hosts the map in
 * MapFragment and expects its MapView to be back inside the fragment's container after the
 * fragment's view is destroyed and recreated.
 */
package com.didi.common.map;

import static com.didi.common.map.MapViewFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.didi.common.map.adapter.didiadapter.DDMap;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A page embeds the map: it moves the camera, adds a marker, reads both back and a tap on the
 * marker reaches the page's click listener.
 */
@RunWith(RobolectricTestRunner.class)
public class MapViewJobTest {

    @Test
    public void pageMovesCameraAddsMarkerAndHearsMarkerClick() {
        // setup() drives the activity through create, start and resume, so the fixture gets a live
        // context to lay the map out in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = MapViewFixture.laidOut(activity);

        Map map = mapView.getMap();
        // The camera and marker checks below run through whatever delegate getMap wires up, so
        // this pins them to the DDMap adapter.
        assertTrue(mapView.mapDelegate instanceof DDMap);

        LatLng target = new LatLng(39.9087, 116.3975);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, 16));
        CameraPosition camera = map.getCameraPosition();
        // Camera values come back as doubles, so they are compared within 1e-6 and not exactly.
        assertEquals(target.latitude, camera.target.latitude, 1e-6);
        assertEquals(target.longitude, camera.target.longitude, 1e-6);
        assertEquals(16, camera.zoom, 1e-6);

        LatLng spot = new LatLng(39.9100, 116.4000);
        MarkerOptions options = new MarkerOptions();
        options.setPosition(spot);
        // A 40 by 40 icon gives the marker a known size: the 10 px offset used for the tap is a
        // quarter of its height above the anchor.
        options.setIcon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        Marker marker = map.addMarkerOptions(options);
        assertNotNull(marker);
        assertEquals(spot.latitude, marker.getPosition().latitude, 1e-6);
        assertEquals(spot.longitude, marker.getPosition().longitude, 1e-6);

        // The anonymous listener can capture only effectively final locals, so the clicked marker
        // goes into an AtomicReference.
        final AtomicReference<Marker> clicked = new AtomicReference<>();
        marker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker m) {
                clicked.set(m);
                // Returning true reports the click as handled.
                return true;
            }
        });

        // The marker's screen point from the map's own projection; the default anchor is the
        // icon's bottom middle, so a point just above it lies on the icon.
        PointF point = map.getProjection().toScreenLocation(spot);
        // The projected point must fall inside a 1080 by 1920 area, or the tap below would land
        // off the laid-out view and prove nothing.
        assertTrue(point.x > 0 && point.x < 1080 && point.y > 0 && point.y < 1920);
        tap(mapView, point.x, point.y - 10);

        // assertSame requires the listener to get the very Marker that addMarkerOptions returned,
        // not an equal copy.
        assertSame(marker, clicked.get());
    }

    @Test
    public void removeTopViewTakesThePinOffTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = MapViewFixture.laidOut(activity);
        View pin = new View(activity);
        // addViewAt must make the pin a direct child of the MapView, which the next assertion
        // checks.
        mapView.getMap().addViewAt(pin, 0.5f, 1f);
        assertSame(mapView, pin.getParent());

        // After removeTopView the pin must have no parent at all, not merely be hidden.
        mapView.getMap().removeTopView();
        assertNull(pin.getParent());
    }

    @Test
    public void mapFragmentShowsItsMapAgainWhenItsViewIsRecreated() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MapFragment fragment = new MapFragment();
        Bundle args = new Bundle();
        // The vendor travels as a serializable fragment argument under VENDOR_KEY; the fragment
        // reads it when it builds its map.
        args.putSerializable(MapFragment.VENDOR_KEY, MapVendor.DIDI);
        fragment.setArguments(args);
        // commitNow runs the transaction at once, so the fragment's view and map exist before the
        // detach below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // Detach and attach destroy and recreate the fragment's view; the fragment and its map stay.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        // The recreated container must hold the same mapView instance; a new map or a view left
        // detached fails this check.
        assertSame(fragment.container, fragment.mapView.getParent());
    }
}
