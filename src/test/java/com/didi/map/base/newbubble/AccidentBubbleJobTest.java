/*
 * Drives an accident bubble end to end on a laid-out MapView from MapViewFixture. A map element
 * listener on the wrapper Map and an AccidentBubbleManager listener on the underlying DidiMap each
 * store what reaches them in an AtomicReference. A bubble is then added for one
 * TrafficEventRoutePoint. The test reads the bubble marker's screen rectangle, taps its centre
 * through the fixture, and checks that both listeners got the event and that the manager no longer
 * holds a bubble. The camera and the listeners are set up before addBubble, so the marker is
 * placed in the current view and the tap has receivers.
 */
package com.didi.map.base.newbubble;

import static com.didi.common.map.MapViewFixture.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.MapViewFixture;
import com.didi.common.map.bubble.BaseClickBubbleParam;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.MapAnnotation;
import com.didi.common.map.model.MapTrafficIcon;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.accident.AccidentBubbleManager;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

/**
 * A page shows an accident on its map: the accident bubble is drawn from its layout at the event
 * point, a tap on it reaches the page's map element listener as a traffic icon click and the
 * bubble's own listener, and the bubble is gone afterwards.
 */
@RunWith(RobolectricTestRunner.class)
public class AccidentBubbleJobTest {

    @Test
    public void accidentBubbleShowsAndTapReachesListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = MapViewFixture.laidOut(activity);

        Map map = mapView.getMap();
        // Zoom 16 is above the point's minShowLevel of 10, and the camera centre sits close to the
        // event position, so the assertions below expect the bubble to be visible.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new com.didi.common.map.model.LatLng(39.9087, 116.3975), 16));
        final AtomicReference<MapTrafficIcon> clickedIcon = new AtomicReference<>();
        // Only onTrafficIconClick records anything; the other callbacks are required by the
        // interface and left empty.
        map.addMapElementClickListener(new Map.OnMapElementClickListener() {
            @Override
            public void onElementClick(String tagId) {
            }

            @Override
            public void onBubbleClick(BaseClickBubbleParam param) {
            }

            @Override
            public void onTrafficIconClick(MapTrafficIcon icon) {
                clickedIcon.set(icon);
            }

            @Override
            public void onAnnotationClick(MapAnnotation annotation) {
            }
        });

        // The manager works on the DidiMap reached by casting the wrapper's real map view, while
        // the listener above sits on the wrapper Map. The tap must therefore reach both layers.
        DidiMap didiMap = ((com.didi.map.outer.map.MapView) map.getRealMapView()).getMap();
        final AtomicReference<TrafficEventRoutePoint> bubbleClicked = new AtomicReference<>();
        AccidentBubbleManager manager = new AccidentBubbleManager(activity, didiMap,
                new AccidentBubbleManager.AccidentBubbleListener() {
                    @Override
                    public void onClick(TrafficEventRoutePoint point) {
                        bubbleClicked.set(point);
                    }
                });

        TrafficEventRoutePoint point = new TrafficEventRoutePoint();
        // 7001 is the id the traffic icon click must report back as mId.
        point.eventId = 7001L;
        point.mType = 101;
        point.pos = new LatLng(39.9100, 116.4000);
        point.minShowLevel = 10;
        point.bubbleText = Arrays.asList("前方路口", "车辆追尾");
        // After this call the manager holds this point as its current bubble.
        manager.addBubble(point);

        assertTrue(manager.isBubbleExist());
        assertSame(point, manager.getCurrentTrafficEventRoutePoint());

        // The bubble is drawn from its layout at the event point.
        android.graphics.Rect rect = manager.curMarker.getScreenRect();
        assertTrue(manager.curMarker.isVisible());
        // A zero width or height would mean the marker had no on-screen bounds, and tapping its
        // centre could miss it.
        assertTrue(rect.width() > 0 && rect.height() > 0);
        tap(mapView, rect.centerX(), rect.centerY());

        assertNotNull(clickedIcon.get());
        assertEquals(7001L, clickedIcon.get().mId);
        // The bubble listener gets the same point object that was added, not a copy.
        assertSame(point, bubbleClicked.get());
        // Once the tap has been handled, the manager no longer reports a bubble.
        assertFalse(manager.isBubbleExist());
    }
}
