/*
 * Runs one reverse lookup of a departure pin for the 60 and 80 controllers, reaching the
 * controller through DepartureTaskHost. Subclasses supply the log tag, the controller type and
 * marker(). It follows the same flow as DepartureLoadingTask and reuses its two static POI
 * finders. start tries the stored address and falls back to reverseDepartureLocation. That method
 * sends the operation into fetchDepartureLocation60 and, in its callbacks, discards any answer
 * whose task id is no longer the controller's last. Unlike the V5 task, each fresh result also
 * draws or removes the parking line before the adsorption point is chosen.
 */
package com.didi.sdk.map.mappoiselect;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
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
 * One reverse lookup of a departure controller's pin (the start-point request), shared by the 60
 * and 80 controllers' tasks. Each task carries the id the controller handed out for it; a task
 * whose id is no longer the controller's last one drops its result, so a slow answer never
 * overwrites a newer pin.
 */
abstract class DepartureStartPointTask {
    /**
     * Log tag given by the subclass and used for every log line of this task.
     */
    private final String tag;
    /**
     * Passed to the store with every published address and used to build storeInfo, so the store
     * can tell which controller the address came from.
     */
    private final DepartureControllerType controllerType;
    private final DepartureTaskHost mDepartureController;
    private final IDepartureParamModel mDepartureParam;
    private final DepartureLatLngInfo pinLatLng;
    private final Location currentLocation;
    private final int taskId;
    private final int bizId;
    /** Whether an adsorption point found for this pin moves the camera onto it. */
    private final boolean mMove2AdsorbPoint;
    private final boolean mNeedNotify;

    /**
     * Snapshots the host's param, business id, location and pin when the task is created. A null
     * pinLatLng falls back to the host's marker position. mMove2AdsorbPoint is true when either
     * autoMove or move2AdsorbPoint is true.
     */
    DepartureStartPointTask(String tag, DepartureControllerType controllerType, DepartureLatLngInfo pinLatLng,
                            DepartureTaskHost controller, int taskId, boolean autoMove, boolean move2AdsorbPoint,
                            boolean needNotify) {
        this.tag = tag;
        this.controllerType = controllerType;
        this.mDepartureController = controller;
        this.mDepartureParam = controller.getDepartureParam();
        this.bizId = controller.getBusinessIdInt();
        this.taskId = taskId;
        this.pinLatLng = pinLatLng == null ? controller.getDepartureMarkerLatLng() : pinLatLng;
        this.currentLocation = controller.getCurrentLocation();
        this.mMove2AdsorbPoint = autoMove || move2AdsorbPoint;
        this.mNeedNotify = needNotify;
    }

    /** The controller's pin marker as it is now. */
    abstract HpNewCommonPoiMarker marker();

    /**
     * The host's counter is compared on entry to each stage and inside each callback.
     */
    private boolean isLatestTask() {
        return taskId == mDepartureController.getLastLoadingTaskId();
    }

    /** A line type with an adsorption point draws the parking line; anything else removes it. */
    private void handleParkingLine(ReverseStationsInfo result) {
        DepartureController60.DepartureParkingCallBack callBack = mDepartureController.getDepartureParkingCallBack();
        if (callBack == null) {
            return;
        }
        // A null or empty lineType removes the line even if the result has an adsorption POI. A
        // non-empty lineType with a null getAdsorbPoi also removes it.
        RpcPoi parkingPoi = TextUtils.isEmpty(result.lineType) ? null : result.getAdsorbPoi();
        if (parkingPoi != null) {
            callBack.onGetParkingLine(parkingPoi);
        } else {
            callBack.onRemoveParkingLine();
        }
    }

    private DepartureStoreInfo storeInfo() {
        // This is used only when the stored address is reused; the false flag is passed unchanged
        // to getDepartureStoreInfo.
        return DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), controllerType, false);
    }

    /** The lookup after the map stopped: the stored address is reused when it lies under the pin. */
    void start() {
        // A missing pin ends the task silently, with no event.
        if (!isLatestTask() || pinLatLng == null || pinLatLng.latLng == null) {
            return;
        }
        DepartureLocationStore store = DepartureLocationStore.getInstance();
        DepartureAddress cached = store.getDepartureAddress();
        // The stored address is reused only if the language is unchanged and its coordinates match
        // the pin. It is republished with "frontend" and sends no request.
        if (DepartureUtil.isSameLanguage() && cached != null && cached.getAddress() != null
                && cached.getAddress().base_info != null
                && LatLngUtil.isSameLatLng(pinLatLng.latLng,
                new LatLng(cached.getAddress().base_info.lat, cached.getAddress().base_info.lng))) {
            L.print(tag, "task_start_departure same point move to %s", cached.getAddress().toString());
            store.notifyDepartureAddressChanged(cached.getAddress(), cached.isRecommendPoi(), pinLatLng.latLng,
                    bizId, mNeedNotify, LocaleCodeHolder.getInstance().getCurrentLang(), store.getOperation(),
                    "frontend", storeInfo());
            return;
        }
        reverseDepartureLocation();
    }

    /** A forced lookup, without the cache check. */
    void reverseDepartureLocation() {
        if (!isLatestTask() || pinLatLng == null || pinLatLng.latLng == null) {
            return;
        }
        // marker() is called anew each time, so the callbacks act on whatever marker the subclass
        // returns at that moment.
        if (marker() != null) {
            marker().startLoadingAnimation();
        }
        // Read once and used for both the request and the published result, so a later change to
        // the store's operation does not affect this task.
        final String operation = DepartureLocationStore.getInstance().getOperation();
        mDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng, pinLatLng.coordinateType);
        DepartureLocationStore.getInstance().fetchDepartureLocation60(operation, mDepartureParam, pinLatLng, currentLocation,
                mDepartureController.getBusinessCallerId(), mDepartureController.getBusinessExtendParams(),
                new FetchCallback<ReverseStationsInfo>() {
                    @Override
                    public void onSuccess(ReverseStationsInfo result) {
                        if (!isLatestTask()) {
                            return;
                        }
                        if (marker() != null) {
                            marker().setNormal();
                        }
                        // A null answer sends the error event without clearing the store; onFail
                        // clears it.
                        if (result == null) {
                            DepartureLocationStore store = DepartureLocationStore.getInstance();
                            store.dispatchEvent(new DefaultEvent<>(store.getEventType(mDepartureParam.getDepartureType()),
                                    DepartureController60.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
                            return;
                        }
                        handleResult(operation, result);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // Logged before the staleness check, so failures of superseded tasks still
                        // show in the log.
                        L.print(tag, "error code %d", errorCode);
                        if (!isLatestTask()) {
                            return;
                        }
                        if (marker() != null) {
                            marker().setNormal();
                        }
                        DepartureLocationStore store = DepartureLocationStore.getInstance();
                        // The store is emptied before listeners receive the error event for this
                        // pin.
                        store.clear();
                        store.dispatchEvent(new DefaultEvent<>(store.getEventType(mDepartureParam.getDepartureType()),
                                DepartureController60.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
                    }
                });
    }

    /**
     * Publishes the answer: a recommended point lying under the pin first, then the point the
     * server marks for adsorption, otherwise the reverse-geocoded place at the pin.
     */
    private void handleResult(String operation, ReverseStationsInfo result) {
        DepartureLocationStore store = DepartureLocationStore.getInstance();
        store.setReverseResult(result);
        if (mDepartureController.getFenceController() != null) {
            mDepartureController.getFenceController().fenceDrawOrRemove(result.startFenceInfo, result.fenceList);
        }
        // Runs for every fresh result, before the adsorption point is chosen and whether or not
        // one exists.
        handleParkingLine(result);
        List<RpcPoi> recommends = store.getRecommendDepartureAddressList();
        // The priority is the same as in the V5 task: a recommended point on the pin ("frontend"),
        // then the first flagged point ("backend"), otherwise the pin itself ("none").
        RpcPoi adsorb = DepartureLoadingTask.findSameAddr(recommends, pinLatLng.latLng);
        String absorb = "frontend";
        if (adsorb == null) {
            adsorb = DepartureLoadingTask.findRecommendAdsorbPoint(recommends);
            absorb = "backend";
        }
        if (adsorb != null) {
            LatLng adsorbLatLng = new LatLng(adsorb.base_info.lat, adsorb.base_info.lng);
            store.notifyDepartureAddressChanged(result, adsorbLatLng, adsorb, result.specialPoiList, bizId,
                    mNeedNotify, operation, absorb, mDepartureParam.getDepartureType(), controllerType);
            L.print(tag, "handleResult absorb move to %s", adsorb.toString());
            // The camera moves onto the chosen point only when mMove2AdsorbPoint is set.
            mDepartureController.updateRecommendDepartureMarksAndAdsorb(adsorb, null, mMove2AdsorbPoint, null);
            return;
        }
        store.notifyDepartureAddressChanged(result, pinLatLng.latLng, result.specialPoiList, bizId, mNeedNotify,
                operation, "none", mDepartureParam.getDepartureType(), controllerType);
        L.print(tag, "handleResult no_absorb at %s", pinLatLng.latLng.toString());
        mDepartureController.updateRecommendDepartureMarksAndAdsorb(null, null, false, null);
    }
}
