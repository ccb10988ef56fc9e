package com.didi.common.map;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

/** The map view the map tests draw on: the DiDi engine's, filling the activity at 1080x1920; and a tap on it. */
public final class MapViewFixture {

    private MapViewFixture() {
    }

    /** Puts a map view in the activity, measured and laid out, with the main looper idle after. */
    public static MapView laidOut(Activity activity) {
        MapView mapView = new MapView(activity);
        mapView.setMapVendor(MapVendor.DIDI);
        activity.setContentView(mapView);
        mapView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 1080, 1920);
        ShadowLooper.idleMainLooper();
        return mapView;
    }

    /** A finger down and up at (x, y) of the view, then the main looper idle. */
    public static void tap(View view, float x, float y) {
        long down = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        e = MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
        ShadowLooper.idleMainLooper();
    }
}
