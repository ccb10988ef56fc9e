package com.didi.sdk.map;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.ArrayList;

/**
 * Controls locating and the my-location marker on one map. In Location, marker calls made before
 * addLocationMarker or after removeMyLocationMarker do nothing.
 */
public interface ILocation {
    interface ILocateStatusListener {
        void onStatusUpdate(String name, int status, String desc);
    }

    interface ILocationChangedListener {
        /**
         * The location may be null. Location drops a null fix and leaves the marker at its last
         * position.
         */
        void onLocationChanged(@Nullable DIDILocation location);
    }

    interface ILocationErrorListener {
        /**
         * The error detail may be null, so callers must not rely on it being present alongside
         * errno.
         */
        void onLocationError(int errno, @Nullable ErrInfo error);
    }

    /**
     * Start locating.
     */
    void start(@NonNull Context context);

    /**
     * Stop locating.
     */
    void stop();

    /**
     * stop locating with self.
     */
    void stopSelfLocation();

    /**
     * Return true if there's a locating process running.
     */
    boolean isStarted();

    /**
     * Use alternative style of location.
     */
    void useNewLocationStyle(boolean newStyle);

    /**
     * Register the location listener again.
     */
    void refreshLocationListener();

    /**
     * Add my location marker.
     */
    void addLocationMarker(@NonNull Context context, @NonNull Map map);

    /**
     * Remove my location marker.
     */
    void removeMyLocationMarker();

    /**
     * Set visibility of my location marker.
     */
    void setLocationMarkerVisible(boolean visible);

    /**
     * Set visibility of my location accuracy circle.
     */
    void setLocationCircleVisible(boolean visible);

    /**
     * Set on info window click listener.
     */
    void setOnInfoWindowClickListener(@Nullable Map.OnInfoWindowClickListener listener);

    /**
     * Show bubble on my location marker with interactive effect.
     */
    void showBubble(@Nullable View... bubble);

    /**
     * Hide bubble if any.
     */
    void hideBubble();

    /**
     * Return my location marker to show it or do something more.
     */
    @Nullable ArrayList<Marker> getMyLocationMarker();
}
