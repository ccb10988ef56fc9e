/*
 * Handles a tap on a recommended pickup marker. On the UI thread it publishes the marker's POI as
 * the new departure through SyncDepartureLocationStore, labelled as a click_poi operation with
 * frontend adsorption, then animates the camera to the point and starts the pin's adsorb animation
 * with a fixed delay.
 */
package com.didi.sdk.map.common.syncdeparture.listener;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.common.syncdeparture.SyncDepartureLocationStore;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.model.RpcPoi;

/**
 * 点击推荐上车点：把该点设为出发点，地图移过去，大头针做一次吸附跳动。
 */
public class DepartureRDMarkClickListener implements CommonRecommendPoiMarker.OnRDMarkClickListener {
    private static final long ADSORB_ANIMATION_DELAY = 500;

    private final CommonSelectorParamConfig mConfig;
    private final HpNewCommonPoiMarker mPinMarker;

    public DepartureRDMarkClickListener(CommonSelectorParamConfig config, HpNewCommonPoiMarker pinMarker) {
        mConfig = config;
        mPinMarker = pinMarker;
    }

    @Override
    public void onClick(final CommonRecommendPoiMarker marker) {
        // Posting queues the work on the UI thread, so the map calls run there and onClick returns
        // at once.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMarkerClick(marker);
            }
        });
    }

    private void handleMarkerClick(CommonRecommendPoiMarker marker) {
        // A marker without an address or base_info is ignored.
        if (marker == null || marker.getAddress() == null || marker.getAddress().base_info == null
                || mConfig == null) {
            return;
        }
        RpcPoi poi = marker.getAddress();
        LatLng latLng = new LatLng(poi.base_info.lat, poi.base_info.lng);
        // The store is updated before the camera moves, and carries the current language tag along
        // with the operation and absorb labels.
        SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(poi, true, latLng,
                LocaleCodeHolder.getInstance().getCurrentLang(), "click_poi", "frontend");
        PinActionUtil.animateCamera(mConfig.getMap(), latLng);
        // The tapped marker is passed along with the pin, so the animation has both the source and
        // the target.
        PinActionUtil.startAdsorbRecommendAnimation(mConfig.getMap(), mPinMarker, marker, ADSORB_ANIMATION_DELAY);
    }
}
