/*
 * Moves the map camera to a point and plays the departure pin's adsorb feedback. animateCamera
 * stops any running camera animation, then either animates over 100 ms or jumps, optionally
 * resetting zoom to 18. The two startAdsorbRecommendAnimation overloads differ only in marker
 * type. Both post to the UI thread after a delay and run the pin's jump animation. When it
 * finishes, they show the recommended marker's transient circles if the camera is still centred on
 * that marker.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.L;

public class PinActionUtil {
    private static final String TAG = PinActionUtil.class.getSimpleName();
    public static void animateCamera(Map map, LatLng lngLat) {
        // Default form: animated, keeping the current zoom level.
        animateCamera(map, lngLat, true, false);
    }

    public static void startAdsorbRecommendAnimation(Map map, HpDepartureMarker hpDepartureMarker, final RecommendDepartureMarker rdMarker, long adsorbDelayed) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The centre check runs only after the delay and the jump animation have finished.
                // Circles appear only if the camera target still equals the recommended point and
                // the marker is showing; if the map moved in the meantime, nothing is shown. A
                // null pin marker skips everything.
                if (hpDepartureMarker != null) {
                    hpDepartureMarker.startJumpAnimation(new DepartureMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            final LatLng recommendLatLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);
                            final LatLng pin = map.getCameraPosition().target;
                            if (pin != null && LatLngUtil.isSameLatLng(recommendLatLng, pin) && rdMarker.isShowMarker())
                                rdMarker.showTransientCircles();
                        }
                    });
                }
            }
        }, adsorbDelayed);
    }

    public static void animateCamera(Map map, LatLng lngLat, boolean withAnimation, boolean resetLevel) {
        // A null point or map returns without touching the camera.
        if (lngLat == null || map == null)
            return;

        // Stopping the current animation first keeps an earlier camera move from continuing
        // alongside this one.
        map.stopAnimation();
        if (withAnimation) {

            L.info(TAG, "animateCamera " + lngLat);
            L.info(TAG, "map center before moveCamera:" + map.getCameraPosition().target);
            if (resetLevel) {
                // With resetLevel, the zoom is also set to 18; otherwise only the centre changes.
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(lngLat, 18.0F), 100, null);

            } else {
                map.animateCamera(CameraUpdateFactory.newLatLng(lngLat), 100, null);
            }
            final LatLng latLng = map.getCameraPosition().target;
            Logger.t(TAG).d("map center after moveCamera:" + latLng);
        } else {
            if (resetLevel)
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(lngLat, 18.0F));
            else
                map.moveCamera(CameraUpdateFactory.newLatLng(lngLat));
        }
    }

    public static void startAdsorbRecommendAnimation(Map map, HpNewCommonPoiMarker hpDepartureMarker, final RecommendDepartureMarker rdMarker, long adsorbDelayed) {
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Same flow as the HpDepartureMarker overload, with a lambda as the finish
                // callback.
                if (hpDepartureMarker != null) {
                    hpDepartureMarker.startJumpAnimation(
                            () -> {
                                final LatLng recommendLatLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);
                                final LatLng pin = map.getCameraPosition().target;
                                if (pin != null && LatLngUtil.isSameLatLng(recommendLatLng, pin) && rdMarker.isShowMarker())
                                    rdMarker.showTransientCircles();
                            }
                    );
                }
            }
        }, adsorbDelayed);
    }
}
