/*
 * Handles a tap on a departure start-point marker by posting the work to the UI thread, then
 * making the tapped POI the new departure in the shared SyncDepartureLocationStore and animating
 * the map camera to it. When the store reports a hit on the force-transfer fence, the store's
 * fence info and recommended POI are first replaced from a station function area. That area is
 * found by scanning the stored departure address for the first area whose recommended POIs include
 * one flagged as the origin start point.
 */
package com.didi.sdk.map.common.syncdeparture.listener;

import androidx.annotation.Nullable;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.util.CollectionUtil;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.common.syncdeparture.SyncDepartureLocationStore;
import com.didi.sdk.map.common.syncdeparture.element.DepartureMapElementController;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.UiThreadHandler;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.List;

public class DepartureStartMarkClickListener implements DepartureMapElementController.OnSMarkClickListener {
    private CommonSelectorParamConfig mConfig;
    private DepartureMapElementController departureMapElementController;

    public DepartureStartMarkClickListener(
            CommonSelectorParamConfig config,
            DepartureMapElementController departureMapElementController) {
        mConfig = config;
        this.departureMapElementController = departureMapElementController;
    }

    @Override
    public void onClick(RpcPoi poi) {
        // Handling is posted instead of run inline, so the store updates and camera move happen on
        // the UI thread after onClick has returned.
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                handleMarkerClick(poi);
            }
        });
    }

    /**
     * Returns null when there is no departure address, no station info, an empty area list, or no
     * flagged POI. Null areas and null POIs are skipped.
     */
    @Nullable
    private StationV3FunctionArea findStationV3FunctionArea() {
        CommonAddressResult commonAddressResult =
                SyncDepartureLocationStore.getInstance().getDepartureAddress();
        if (commonAddressResult == null) {
            return null;
        }
        StationV3Info stationV3Info = commonAddressResult.getStationV3Info();
        if (stationV3Info != null && !CollectionUtil.isEmpty(stationV3Info.functionAreaList)) {
            for (StationV3FunctionArea statAreaV3 : stationV3Info.functionAreaList) {
                if (statAreaV3 == null) {
                    continue;
                }
                List<RpcPoi> recommendPois = statAreaV3.getRecommendPois();
                if (!CollectionUtil.isEmpty(recommendPois)) {
                    for (RpcPoi rpcPoi : recommendPois) {
                        if (rpcPoi != null && rpcPoi.extend_info != null) {
                            // Only the first matching area is returned, even if later areas also
                            // hold a flagged POI.
                            if (rpcPoi.extend_info.isOriginStartPoint == 1) {
                                return statAreaV3;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private void handleMarkerClick(RpcPoi rpcPoi) {
        if (rpcPoi != null && rpcPoi.base_info != null) {
            final LatLng latLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
            // If no area matches, the store keeps its previous fence info and recommended POI.
            if (SyncDepartureLocationStore.getInstance().isHitForceTransferFence()) {
                StationV3FunctionArea statAreaV3 = findStationV3FunctionArea();
                if (statAreaV3 != null) {
                    SyncDepartureLocationStore.getInstance().setCurrentFenceInfo(statAreaV3.fenceInfo);
                    SyncDepartureLocationStore.getInstance()
                            .setCurrentRecommendPoi(statAreaV3.areaRecPoi);
                }
            }
            // The store is told about the new departure before the camera moves.
            SyncDepartureLocationStore.getInstance()
                    .notifyDepartureAddressChanged(
                            rpcPoi, false, latLng, LocaleCodeHolder.getInstance().getCurrentLang(),
                            "click_poi", "frontend");
            // Defaults to false when the controller, config, map, camera position or camera target
            // is missing. Otherwise the current camera target, taken before the animation, is
            // checked against the controller's distance circle.
            boolean isOverDistanceCircle = false;
            if (departureMapElementController == null || mConfig == null || mConfig.getMap() == null
                    || mConfig.getMap().getCameraPosition() == null
                    || mConfig.getMap().getCameraPosition().target == null) {
                isOverDistanceCircle = false;
            }
            else {
                isOverDistanceCircle = departureMapElementController.isOverDistanceCircle(
                        mConfig.getMap().getCameraPosition().target);
            }
            if (mConfig != null) {
                PinActionUtil.animateCamera(mConfig.getMap(), latLng, true, isOverDistanceCircle);
            }
        }
    }
}
