/*
 * Moves a map camera to a given coordinate and runs a delayed marker animation sequence. Each
 * animateCamera overload does nothing for a null map or coordinate. Otherwise it stops any running
 * animation, then either jumps the camera or animates it over 100 ms; the overloads differ only in
 * how they choose the zoom. startAdsorbRecommendAnimation posts work to the UI thread and plays a
 * jump animation on one marker. When that animation finishes, it shows transient circles on the
 * recommended marker only if the camera is still centred on that marker's point.
 */
package com.didi.sdk.map.common.base.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerView;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.PoiBaseLog;

public class PinActionUtil {
    private static final String TAG = "PinActionUtil";

    public static void animateCamera(Map map, com.didi.common.map.model.LatLng latLng) {
        // Animated move that keeps the current zoom level, done through the boolean overload with
        // no default zoom.
        animateCamera(map, latLng, true, false);
    }

    public static void animateCamera(Map map, com.didi.common.map.model.LatLng latLng, boolean isAnimate, float zoom) {
        if (latLng != null) {
            if (map != null) {
                // Stopping first keeps an earlier camera animation from carrying on past the new
                // target.
                map.stopAnimation();

                if (!isAnimate) {
                    // On a direct move, a zoom of zero or below keeps the current zoom; for
                    // example, zoom 0 calls newLatLng only.
                    if (zoom > 0f) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
                    } else {
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                } else {
                    LatLng target = map.getCameraPosition().target;
                    // When animating, a zoom of zero or below falls back to 15 instead, so zoom 0
                    // animates to 15 while zoom 12 animates to 12.
                    if (zoom > 0f) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom), 100, null);
                    }else{
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15f), 100, null);
                    }

                    PoiBaseLog.log(TAG, "map center before moveCamera--target：" + target + "--- latLng：" + latLng);

                }
            }
        }
    }

    public static void animateCamera(Map map, com.didi.common.map.model.LatLng latLng, boolean isAnimate, boolean useDefaultZoomLevel) {
        if (latLng != null) {
            if (map != null) {
                map.stopAnimation();

                if (!isAnimate) {
                    // useDefaultZoomLevel fixes the zoom at 18 on both the direct and the animated
                    // path; false keeps the current zoom.
                    if (useDefaultZoomLevel) {
                        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f));
                    } else {
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    }
                } else {

                    Logger.t(TAG).d("animateCamera " + latLng);

                    LatLng centerBefore = map.getCameraPosition().target;
                    Logger.t(TAG).d("map center before moveCamera:" + centerBefore);

                    if (useDefaultZoomLevel) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18f), 100, null);
                    } else {
                        map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 100, null);
                    }

                    // The target is read straight after the animation call is made, and is used
                    // only for the log.
                    LatLng centerAfter = map.getCameraPosition().target;
                    Logger.t(TAG).d("map center after moveCamera:" + centerAfter);
                }
            }
        }
    }

    //MD地图移动视角
    public static void animateCamera(Map map, LatLng latLng, boolean isAnimate) {
        // Same null handling and stop-first order as the other overloads, but the zoom is never
        // changed.
        if (latLng != null) {
            if (map != null) {
                map.stopAnimation();
                if (!isAnimate) {
                    map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                } else {
                    LatLng target = map.getCameraPosition().target;
                    map.animateCamera(CameraUpdateFactory.newLatLng(latLng), 100, null);
                    PoiBaseLog.log(TAG, "map center before moveCamera--target：" + target + "--- latLng：" + latLng);
                }
            }
        }
    }


    // 操作地图可以被打断的气泡推荐动画
    public static void startAdsorbRecommendAnimation(
            final Map map,
            HpNewCommonPoiMarker hpCommonPoiMarker,
            final CommonRecommendPoiMarker rdMarker,
            long timeoffset) {

        // The runnable runs on the UI thread after timeoffset milliseconds; a null
        // hpCommonPoiMarker makes it do nothing.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hpCommonPoiMarker != null) {
                    hpCommonPoiMarker.startJumpAnimation(new NewCommonMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {
                            LatLng recommendPointLatLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);

                            LatLng mapCenter = map.getCameraPosition().target;
                            // If the map was moved while the jump animation played, the centre no
                            // longer matches the recommended point within tolerance, so the
                            // circles are skipped. They also require rdMarker to be showing.
                            if (mapCenter != null && LatLngUtil.isSameLatLng(recommendPointLatLng, mapCenter)) {
                                if (rdMarker.isShowMarker()) {
                                    rdMarker.showTransientCircles();
                                }
                            }
                        }
                    });
                }
            }
        }, timeoffset);
    }
}
