/*
 * Runs one reverse lookup of the departure pin for a departure controller and publishes the
 * outcome through the shared DepartureLocationStore. The two performNewTask entry points build a
 * task from the controller's current param, pin, location and business id. One goes straight to
 * the network; the other first tries to reuse the stored address. Each stage compares the task id
 * with the controller's last id, so a superseded task neither fetches nor publishes. A successful
 * answer goes to handleResult, which picks an adsorption point and informs both the store and the
 * controller; a failure or a null answer dispatches an error event carrying the pin.
 */
package com.didi.sdk.map.mappoiselect;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.store.FetchCallback;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.List;

/**
 * One reverse lookup of the default departure controller's pin. Each task carries the id the
 * controller handed out for it; a task whose id is no longer the controller's last one drops its
 * result, so a slow answer never overwrites a newer pin.
 */
public class DepartureLoadingTask {
    private static final String TAG = "departuretask";

    private final DepartureController mDepartureController;
    private final IDepartureParamModel mDepartureParam;
    private final DepartureLatLngInfo pinLatLng;
    private final Location currentLocation;
    private final int taskId;
    private final int bizId;
    /** Whether an adsorption point found for this pin moves the camera onto it. */
    private final boolean mMove2AdsorbPoint;
    /**
     * Passed through to every notifyDepartureAddressChanged call this task makes; the
     * forced-lookup entry point always sets it true.
     */
    private final boolean mNeedNotify;

    /** A forced lookup of the given point (or of the pin when null), without the cache check. */
    public static void performNewTask(DepartureLatLngInfo pinLatLng, DepartureController controller,
                                      boolean autoMove, int taskId, boolean move2AdsorbPoint) {
        // Nothing is built and no event is sent in this case, because the constructor reads the
        // param and the business id from the controller.
        if (controller == null || controller.getDepartureParam() == null) {
            return;
        }
        new DepartureLoadingTask(pinLatLng, controller, taskId, autoMove, move2AdsorbPoint, true)
                .reverseDepartureLocation();
    }

    /** The lookup after the map stopped: the stored address is reused when it lies under the pin. */
    public static void performNewTask(DepartureLatLngInfo pinLatLng, DepartureController controller,
                                      boolean autoMove, int taskId, boolean move2AdsorbPoint,
                                      boolean needNotify) {
        if (controller == null || controller.getDepartureParam() == null) {
            return;
        }
        new DepartureLoadingTask(pinLatLng, controller, taskId, autoMove, move2AdsorbPoint, needNotify)
                .start();
    }

    /**
     * Takes a snapshot of the controller's param, business id, location and pin, so later changes
     * on the controller do not affect this task. A null pinLatLng falls back to the marker's
     * position. autoMove true with move2AdsorbPoint false still gives mMove2AdsorbPoint true.
     */
    private DepartureLoadingTask(DepartureLatLngInfo pinLatLng, DepartureController controller, int taskId,
                                 boolean autoMove, boolean move2AdsorbPoint, boolean needNotify) {
        this.mDepartureController = controller;
        this.mDepartureParam = controller.getDepartureParam();
        this.bizId = controller.getBusinessIdInt();
        this.taskId = taskId;
        this.pinLatLng = pinLatLng == null ? controller.getDepartureMarkerLatLng() : pinLatLng;
        this.currentLocation = controller.getCurrentLocation();
        this.mMove2AdsorbPoint = autoMove || move2AdsorbPoint;
        this.mNeedNotify = needNotify;
    }

    /**
     * Returns the first entry with is_recommend_absorb == 1, or null for a null or empty list.
     */
    public static RpcPoi findRecommendAdsorbPoint(List<RpcPoi> recommendPois) {
        if (recommendPois != null) {
            for (RpcPoi rpcPoi : recommendPois) {
                // List order decides the result, so with two flagged entries the earlier one is
                // returned; null entries and entries without base_info are skipped.
                if (rpcPoi != null && rpcPoi.base_info != null && rpcPoi.base_info.is_recommend_absorb == 1) {
                    return rpcPoi;
                }
            }
        }
        return null;
    }

    /** Returns the first POI lying on latLng, or null. */
    public static RpcPoi findSameAddr(List<RpcPoi> rpcPois, LatLng latLng) {
        if (latLng == null || rpcPois == null) {
            return null;
        }
        for (RpcPoi poi : rpcPois) {
            if (poi != null && poi.base_info != null
                    && LatLngUtil.isSameLatLng(new LatLng(poi.base_info.lat, poi.base_info.lng), latLng)) {
                return poi;
            }
        }
        return null;
    }

    private boolean isLatestTask() {
        // This check runs on entry to start, again before the fetch, and again inside each
        // callback. The task is stale as soon as the controller hands out a newer id.
        return taskId == mDepartureController.getLastLoadingTaskId();
    }

    /**
     * This is used only on the cache-hit path; the network path passes the departure type and
     * DEPARTURE_V5 separately.
     */
    private DepartureStoreInfo storeInfo() {
        return DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(),
                DepartureControllerType.DEPARTURE_V5, false);
    }

    private void start() {
        // Without a pin there is nothing to look up, so the task ends silently with no event.
        if (!isLatestTask() || pinLatLng == null || pinLatLng.latLng == null) {
            return;
        }
        DepartureLocationStore store = DepartureLocationStore.getInstance();
        DepartureAddress cached = store.getDepartureAddress();
        // The stored address is reused only if the language is unchanged and its coordinates match
        // the pin. It is then republished with the current language, the store's operation and
        // "frontend", without a request.
        if (DepartureUtil.isSameLanguage() && cached != null && cached.getAddress() != null
                && cached.getAddress().base_info != null
                && LatLngUtil.isSameLatLng(pinLatLng.latLng,
                new LatLng(cached.getAddress().base_info.lat, cached.getAddress().base_info.lng))) {
            L.print(TAG, "task_start_departure same point move to %s", cached.getAddress().toString());
            store.notifyDepartureAddressChanged(cached.getAddress(), cached.isRecommendPoi(), pinLatLng.latLng,
                    bizId, mNeedNotify, LocaleCodeHolder.getInstance().getCurrentLang(), store.getOperation(),
                    "frontend", storeInfo());
            return;
        }
        // Any miss, such as no stored address, a different language or a different point, falls
        // through to the network lookup.
        reverseDepartureLocation();
    }

    private void reverseDepartureLocation() {
        if (!isLatestTask() || pinLatLng == null || pinLatLng.latLng == null) {
            return;
        }
        // The loading animation started here is set back to normal in the callbacks only when this
        // task is still the latest one.
        if (mDepartureController.getHpDepartureMarker() != null) {
            mDepartureController.getHpDepartureMarker().startLoadingAnimation();
        }
        // Read before the request so the published result carries the operation that was current
        // when the lookup began, even if the store's operation changes while the request is in
        // flight.
        final String operation = DepartureLocationStore.getInstance().getOperation();
        mDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng, pinLatLng.coordinateType);
        DepartureLocationStore.getInstance().fetchDepartureLocation(mDepartureParam, pinLatLng, currentLocation,
                mDepartureController.getBusinessCallerId(), mDepartureController.getBusinessExtendParams(),
                new FetchCallback<ReverseStationsInfo>() {
                    @Override
                    public void onSuccess(ReverseStationsInfo result) {
                        // A stale answer is dropped without touching the marker or the store.
                        if (!isLatestTask()) {
                            return;
                        }
                        if (mDepartureController.getHpDepartureMarker() != null) {
                            mDepartureController.getHpDepartureMarker().setNormal();
                        }
                        // A null answer sends the error event but, unlike onFail, leaves the
                        // store's contents in place.
                        if (result == null) {
                            DepartureLocationStore store = DepartureLocationStore.getInstance();
                            store.dispatchEvent(new DefaultEvent<>(store.getEventType(mDepartureParam.getDepartureType()),
                                    DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
                            return;
                        }
                        handleResult(operation, result);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // The log line comes before the staleness check, so failures of superseded
                        // tasks are still logged.
                        L.print(TAG, "error code %d", errorCode);
                        if (!isLatestTask()) {
                            return;
                        }
                        if (mDepartureController.getHpDepartureMarker() != null) {
                            mDepartureController.getHpDepartureMarker().setNormal();
                        }
                        DepartureLocationStore store = DepartureLocationStore.getInstance();
                        // The store is cleared before the error event is dispatched; a null
                        // success answer skips this step.
                        store.clear();
                        store.dispatchEvent(new DefaultEvent<>(store.getEventType(mDepartureParam.getDepartureType()),
                                DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
                    }
                });
    }

    /**
     * Publishes the answer: a recommended point lying under the pin first, then the point the
     * server marks for adsorption, otherwise the reverse-geocoded place at the pin.
     */
    private void handleResult(String operation, ReverseStationsInfo result) {
        DepartureLocationStore store = DepartureLocationStore.getInstance();
        // The recommend list is read back from the store below, after this result has been set.
        store.setReverseResult(result);
        if (mDepartureController.getFenceController() != null) {
            // Fences are drawn or removed only when the controller has a fence controller.
            mDepartureController.getFenceController().fenceDrawOrRemove(result.startFenceInfo, result.fenceList);
        }
        List<RpcPoi> recommends = store.getRecommendDepartureAddressList();
        // If the pin sits on a recommended point, that point is chosen and tagged "frontend".
        // Otherwise the first point flagged is_recommend_absorb == 1 is chosen, tagged "backend".
        // If neither exists, the pin itself is published as "none".
        RpcPoi adsorb = findSameAddr(recommends, pinLatLng.latLng);
        String absorb = "frontend";
        if (adsorb == null) {
            adsorb = findRecommendAdsorbPoint(recommends);
            absorb = "backend";
        }
        if (adsorb != null) {
            // The address is published at the adsorption point's coordinates, not at the pin's.
            LatLng adsorbLatLng = new LatLng(adsorb.base_info.lat, adsorb.base_info.lng);
            store.notifyDepartureAddressChanged(result, adsorbLatLng, adsorb, result.specialPoiList, bizId,
                    mNeedNotify, operation, absorb, mDepartureParam.getDepartureType(),
                    DepartureControllerType.DEPARTURE_V5);
            L.print(TAG, "handleResult absorb move to %s", adsorb.toString());
            // The camera moves onto the point only when mMove2AdsorbPoint is set.
            mDepartureController.updateRecommendDepartureMarksAndAdsorb(adsorb, null, mMove2AdsorbPoint, null);
            return;
        }
        store.notifyDepartureAddressChanged(result, pinLatLng.latLng, result.specialPoiList, bizId, mNeedNotify,
                operation, "none", mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_V5);
        L.print(TAG, "handleResult no_absorb at %s", pinLatLng.latLng.toString());
        // With no adsorption point, the controller is updated with nulls and no camera move.
        mDepartureController.updateRecommendDepartureMarksAndAdsorb(null, null, false, null);
    }
}
