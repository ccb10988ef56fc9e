/*
 * Draws at most one filled circle on the map round a given point and removes it on request. A
 * transient show also schedules the removal on a main-looper handler after the configured period.
 * Every show first cancels any pending removal and drops the previous circle. Because of this, a
 * newer circle is never removed by an older timer, and isShow reflects whether one is on the map.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.R;

/**
 * The ring drawn round a recommended boarding point the pin is sensing. A transient ring removes
 * itself after its period.
 */
public class DepartureSensingCircles {
    /** How long a transient ring stays, in ms. */
    public static final int TIME_TRANSIEN_PERIOD = 1500;
    /**
     * Passed as the circle's radius when the short constructor is used.
     */
    private static final int DEFAULT_RADIUS_PX = 36;

    private final Context context;
    private final Map map;
    private final int color;
    private final int period;
    private final int radiusPx;
    private Circle circle;
    /**
     * Bound to the main looper, so the delayed hide runs on the main thread whatever thread
     * showTransientCircles was called from.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DepartureSensingCircles(Context context, Map map) {
        this(context, map, R.color.mappoiselect_departure_sensing_circle, TIME_TRANSIEN_PERIOD, DEFAULT_RADIUS_PX);
    }

    public DepartureSensingCircles(Context context, Map map, int colorRes, int period, int radiusPx) {
        this.context = context;
        this.map = map;
        // Without a context the resource cannot be resolved, so the circle falls back to gray.
        this.color = context != null ? ContextCompat.getColor(context, colorRes) : Color.GRAY;
        this.period = period;
        this.radiusPx = radiusPx;
    }

    public boolean isShow() {
        return circle != null;
    }

    public void show(LatLng latLng) {
        if (map == null || latLng == null) {
            return;
        }
        // Cancels a hide scheduled by an earlier transient show; otherwise that timer would remove
        // this new circle early.
        handler.removeCallbacksAndMessages(null);
        hide();
        CircleOptions options = new CircleOptions()
                .setCenter(latLng)
                .setRadius(radiusPx)
                .setFillColor(color)
                .setStrokeColor(color)
                .setStrokeWidth(1f);
        // The returned circle is kept so hide can remove it and isShow can report it.
        circle = map.addCircle(options);
    }

    public void hide() {
        if (circle != null) {
            // Clearing the field after removal makes repeated hide calls do nothing.
            map.removeElement(circle);
            circle = null;
        }
    }

    public void showTransientCircles(LatLng latLng) {
        show(latLng);
        // show already cancelled older timers, so only this hide is pending. With the default
        // period the circle is removed after 1500 ms.
        handler.postDelayed(this::hide, period);
    }
}
