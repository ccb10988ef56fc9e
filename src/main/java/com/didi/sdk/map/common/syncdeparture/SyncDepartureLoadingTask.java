/*
 * Turns the map pin's position into departure data and redraws the departure UI from the result.
 * The static performNewTask builds one task per pin position, tagged with a caller-supplied id.
 * The task starts the marker's loading animation, asks the shared SyncDepartureLocationStore
 * singleton to fetch a ReverseStationsInfo, and then updates the store, the map element
 * controller, the recommend markers and the parking callback. Each callback first checks that its
 * id still equals the controller's last loading task id, so only the newest task changes shared
 * state. On success, handleDistanceLlegal picks what the departure adsorbs to in a fixed order of
 * fallbacks.
 */
package com.didi.sdk.map.common.syncdeparture;

import android.os.Bundle;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.CommonPoiSelectorTrackUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.common.syncdeparture.listener.DepartureStartMarkClickListener;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;

import java.util.List;

public class SyncDepartureLoadingTask {
    private final String TAG = SyncDepartureLoadingTask.class.getSimpleName();
    private SyncDepartureController mSyncDepartureController;
    /**
     * The position being resolved; the constructor falls back to the controller's center marker
     * position when it is given null.
     */
    private CommonLatLngInfo pinLatLng;
    private CommonLocation currentCommonLocation;
    /**
     * Compared against controller.getLastLoadingTaskId(); once the controller hands out a newer
     * id, this task's callbacks stop doing anything.
     */
    private int taskId;

    private CommonSelectorParamConfig mDepartureConfig;


    /**
     * Reports a parking line only when the result has a non-empty lineType, an adsorb POI and a
     * registered parking callback. Every other case, including a null result, ends in
     * onRemoveParkingLine, so a line left from an earlier position is cleared. The early return
     * keeps the two callbacks mutually exclusive.
     */
    private void handleNeedRequestParkingArea(ReverseStationsInfo reverseStationsInfo) {
        if (reverseStationsInfo != null && !TextUtils.isEmpty(reverseStationsInfo.lineType)) {
            RpcPoi adsorbPoint = reverseStationsInfo.getAdsorbPoi();
            if (adsorbPoint != null && mSyncDepartureController != null && mSyncDepartureController.getDepartureParkingCallBack() != null) {
                L.print("syncdeparturetask", "handleNeedRequestParkingArea--onGetParkingLine--lineType==" + reverseStationsInfo.lineType + "---adsorbPoint=" + adsorbPoint );
                mSyncDepartureController.getDepartureParkingCallBack().onGetParkingLine(adsorbPoint);
                return;
            }

        }
        if (mSyncDepartureController != null  && mSyncDepartureController.getDepartureParkingCallBack() != null) {
            L.print("syncdeparturetask", "handleNeedRequestParkingArea--onRemoveParkingLine()" );
            mSyncDepartureController.getDepartureParkingCallBack().onRemoveParkingLine();
        }
    }




    
    /**
     * Last fallback when nothing is adsorbed. It overwrites the result's start POI coordinates
     * with the pin's, so the store publishes the exact dragged position with no adsorb POI and the
     * source "none". The result object passed in is changed in place, and its start POI must be
     * non-null. The camera pans only when its target differs from the pin, which avoids a
     * redundant animation.
     */
    private void moveOrNotifyGeoResult(ReverseStationsInfo reverseStationsInfo, String operation) {
        reverseStationsInfo.getStartPoi().base_info.lat = pinLatLng.latLng.latitude;
        reverseStationsInfo.getStartPoi().base_info.lng = pinLatLng.latLng.longitude;
        SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, pinLatLng.latLng, null, operation, "none");
        if (!LatLngUtil.isSameLatLng(pinLatLng.latLng, mDepartureConfig.getMap().getCameraPosition().target)) {
            PinActionUtil.animateCamera(mDepartureConfig.getMap(), pinLatLng.latLng);
        }
    }


    /**
     * Returns the first POI flagged isOriginStartPoint == 1. It searches recStartPoints first,
     * then each function area's recommend list in stationInfoV3, and stamps the hit with the
     * result's searchId. Example: if no recStartPoints entry is flagged but the second area's
     * first POI is, that POI is returned. If neither list has a flagged POI, the drag border
     * center is returned.
     */
    private RpcPoi findOrderStartFromRecCommendPoiList(ReverseStationsInfo reverseStationsInfo) {
        if (reverseStationsInfo == null) {
            return null;
        }
        List<RpcPoi> recStartPoints = reverseStationsInfo.recStartPoints;
        if (!CollectionUtil.isEmpty(recStartPoints)) {
            for (RpcPoi rpcPoi : recStartPoints) {
                if (rpcPoi != null && rpcPoi.extend_info != null && rpcPoi.extend_info.isOriginStartPoint == 1) {
                    rpcPoi.searchId = reverseStationsInfo.searchId;
                    return rpcPoi;
                }
            }
        }

        StationV3Info stationInfoV3 = reverseStationsInfo.stationInfoV3;
        if (stationInfoV3 != null && !CollectionUtil.isEmpty(stationInfoV3.functionAreaList)) {
            for (StationV3FunctionArea stationV3FunctionArea : stationInfoV3.functionAreaList) {
                if (stationV3FunctionArea != null) {
                    List<RpcPoi> recommendPois = stationV3FunctionArea.getRecommendPois();
                    if (!CollectionUtil.isEmpty(recommendPois)) {
                        for (RpcPoi rpcPoi : recommendPois) {
                            if (rpcPoi != null && rpcPoi.extend_info != null &&
                                    rpcPoi.extend_info.isOriginStartPoint == 1) {
                                rpcPoi.searchId = reverseStationsInfo.searchId;
                                return rpcPoi;
                            }
                        }
                    }
                }
            }
        }

        // 没有找到原始起点时退回到拖动范围的中心点
        return reverseStationsInfo.dragBorderInfo.centerPos;
    }

    /**
     * The result counts as hitting the force-transfer fence only when the drag border center
     * carries extend_info.inAbsorbFence == 1. A null result gives false.
     */
    private boolean isHitForceTransferFence(ReverseStationsInfo reverseStationsInfo) {
        return reverseStationsInfo != null && reverseStationsInfo.dragBorderInfo.centerPos != null &&
                reverseStationsInfo.dragBorderInfo.centerPos.extend_info != null && reverseStationsInfo.dragBorderInfo
                .centerPos.extend_info.inAbsorbFence == 1;
    }

    /**
     * Example: a task created with id 3 after the controller has moved to id 4 returns false here,
     * so its late response is dropped.
     */
    private boolean isLatestTask() {
        return  taskId == mSyncDepartureController.getLastLoadingTaskId();
    }

    /**
     * Replaces the drag border center with the origin start point, when one is found. It copies
     * the old center's inAbsorbFence value onto the replacement so the fence flag survives the
     * swap. It leaves the result untouched when the center has no extend_info.
     */
    private void replenishCenterPos(ReverseStationsInfo reverseStationsInfo) {
        if (reverseStationsInfo != null && reverseStationsInfo.dragBorderInfo != null &&
                reverseStationsInfo.dragBorderInfo.centerPos != null) {
            RpcPoi centerPos = reverseStationsInfo.dragBorderInfo.centerPos;
            if (centerPos.extend_info == null) {
                return;
            }
            RpcPoi rpcPoi = findOrderStartFromRecCommendPoiList(reverseStationsInfo);
            if (rpcPoi != null) {
                reverseStationsInfo.dragBorderInfo.centerPos = rpcPoi;
                if (rpcPoi.extend_info != null) {
                    rpcPoi.extend_info.inAbsorbFence = centerPos.extend_info.inAbsorbFence;
                }
            }
        }
    }




    private void reverseDepartureLocation() {
        // A stale task neither starts the animation nor issues a fetch.
        if (!isLatestTask()) {
            Logger.t(TAG).i("isLatestTask == false return.");
            return;
        }
        if (mSyncDepartureController.getHpCommonPoiMarker() != null) {
            mSyncDepartureController.getHpCommonPoiMarker().startLoadingAnimation();
            Logger.t("departureController").i("startLoadingAnimation");
        }

        // Taken before the asynchronous call, so most branches below report the operation as it
        // was when the request was made, even if the store's value changes meanwhile.
        final String operation = SyncDepartureLocationStore.getInstance().getOperation();
        reverseDepartureLocation(new FetchCallback<ReverseStationsInfo>() {
            @Override
            public void onFail(int errNo) {
                L.print(TAG, "error code %d", errNo);
                Logger.t(TAG).i("reverseDepartureLocation failed.");
                if (!isLatestTask()) {
                    return;
                }
                // On failure, clears the fence flag, stops the marker animation, clears the store
                // and the recommend markers, and draws the network-failure circle around the
                // stored order start point.
                SyncDepartureLocationStore.getInstance().setHitForceTransferFence(false);
                if (mSyncDepartureController.getHpCommonPoiMarker() != null) {
                    mSyncDepartureController.getHpCommonPoiMarker().setNormal();
                }
                SyncDepartureLocationStore.getInstance().clear();
                mSyncDepartureController.getCommonRecommendMarkerController().removeRecommendMarks();
                mSyncDepartureController.getDepartureMapElementController()
                        .drawNetworkFailureDepartureCircle(SyncDepartureLocationStore.getInstance().getOrderStartPoint());
                // A pin outside the distance circle is treated like an outer-circle drag: the
                // start element is drawn, the circle is matted, and drag-outer-circle listeners
                // are notified.
                if (mSyncDepartureController.getDepartureMapElementController().isOverDistanceCircle(pinLatLng.latLng)) {
                    mSyncDepartureController.getDepartureMapElementController().drawStartLatLngElement(
                            SyncDepartureLocationStore.getInstance().getOrderStartPoint(), true,
                            new DepartureStartMarkClickListener(mDepartureConfig,
                                    mSyncDepartureController.getDepartureMapElementController()));
                    mSyncDepartureController.getDepartureMapElementController().mattingCircle();
                    mSyncDepartureController.dispatchOnDragOuterCircle(pinLatLng.latLng,
                            SyncDepartureLocationStore.getInstance().getOperation());
                } else {
                    Logger.t(TAG).d("地址获取失败");

                    // Stays false when there is no stored order start point with base info, so the
                    // start element is then drawn with the flag true.
                    boolean isSameLatlng = false;
                    RpcPoi orderStartPoi = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
                    if (orderStartPoi != null && orderStartPoi.base_info != null) {
                        isSameLatlng = LatLngUtil.isSameLatLng(pinLatLng.latLng,
                                new LatLng(orderStartPoi.base_info.lat, orderStartPoi.base_info.lng));
                    }

                    mSyncDepartureController.getDepartureMapElementController().drawStartLatLngElement(
                            SyncDepartureLocationStore.getInstance().getOrderStartPoint(), !isSameLatlng,
                            new DepartureStartMarkClickListener(mDepartureConfig,
                                    mSyncDepartureController.getDepartureMapElementController())
                    );

                    // Notifies listeners of the failed drag with WHAT_RESPONSE_ERROR_FROM_DRAG and
                    // the pin position, and carries the snapshot operation under "operation_key".
                    DefaultEvent event = new DefaultEvent("com.didi.passenger.ACTION_MODIFY_DEPARTURE_ADDRESS",
                            SyncDepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng);
                    Bundle bundle = new Bundle();
                    bundle.putString("operation_key", operation);
                    event.setData(bundle);
                    SyncDepartureLocationStore.getInstance().dispatchEvent(event);
                }
                // A QR-scan modification is tracked as unsuccessful in both failure branches.
                if (TextUtils.equals(operation, "scan_QR_poi")) {
                    CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(false);
                }
            }

            @Override
            public void onSuccess(ReverseStationsInfo reverseStationsInfo) {
                // Checked again because the response can arrive after a newer task has started.
                if (!isLatestTask()) {
                    Logger.t(TAG).i("isLatestTask2 == false return.");
                    return;
                }
                // The marker is reset before the null check, so a null result still stops the
                // loading animation.
                if (mSyncDepartureController.getHpCommonPoiMarker() != null) {
                    Logger.t(TAG).i("stop Departure animation");
                    mSyncDepartureController.getHpCommonPoiMarker().setNormal();
                }
                if (reverseStationsInfo == null) {
                    return;
                }
                handleDistanceLlegal(operation, reverseStationsInfo);
            }
        });
    }

    /**
     * 处理距离合法后的地图更新：更新围栏、绘制出发点拟合圈、绘制中心点
     */
    public void handleDistanceLlegal(String operation, ReverseStationsInfo reverseStationsInfo) {
        // Repeated here because this method is public and can be called outside the fetch
        // callback.
        if (!isLatestTask()) {
            L.print(TAG, "handleDistanceLlegal taskid is same operation: " + operation);
            return;
        }
        Logger.t(TAG).i("handleDistanceLlegal.");

        // Computed once and stored before anything else, so later readers of the store see this
        // response's fence state.
        boolean hitForceTransferFence = isHitForceTransferFence(reverseStationsInfo);

        SyncDepartureLocationStore.getInstance().setHitForceTransferFence(hitForceTransferFence);
        // The stored order start point changes only when the center has base_info. Otherwise the
        // previous value stays, and the draws below use it.
        if (reverseStationsInfo.dragBorderInfo.centerPos == null || reverseStationsInfo.dragBorderInfo.centerPos.base_info == null) {
            L.print(TAG, "handleDistanceLlegal dragBorderInfo is null: " + reverseStationsInfo.dragBorderInfo);
        } else {
            // In the fence case the center is first swapped for the origin start point, so that
            // POI becomes the stored order start point.
            if (hitForceTransferFence) {
                replenishCenterPos(reverseStationsInfo);
            }
            // A missing config gives page hash 0.
            int pageHash = mDepartureConfig != null ? mDepartureConfig.getPageHash() : 0;
            SyncDepartureLocationStore.getInstance().setOrderStartPoint(pageHash, reverseStationsInfo.dragBorderInfo.centerPos);
        }

        // 是否需要停车
        handleNeedRequestParkingArea(reverseStationsInfo);

        // Fence branch: saves the result, copies bubbleTopLabel from the origin start point onto
        // the stored order start point, draws the start element, and removes the intersect fetch
        // and the departure circle. The fence controller then draws or removes startFenceInfo.
        // This branch then falls through to the adsorb selection below.
        if (hitForceTransferFence) {
            SyncDepartureLocationStore.getInstance().setReverseResult(reverseStationsInfo);
            RpcPoi rpcPoi = findOrderStartFromRecCommendPoiList(reverseStationsInfo);
            if (rpcPoi != null && rpcPoi.extend_info != null) {
                RpcPoi orderStartPoint = SyncDepartureLocationStore.getInstance().getOrderStartPoint();
                if (orderStartPoint != null && orderStartPoint.extend_info != null) {
                    orderStartPoint.extend_info.bubbleTopLabel = rpcPoi.extend_info.bubbleTopLabel;
                }
            }

            mSyncDepartureController.getDepartureMapElementController().drawStartLatLngElement(
                    SyncDepartureLocationStore.getInstance().getOrderStartPoint(), true,
                    new DepartureStartMarkClickListener(mDepartureConfig,
                            mSyncDepartureController.getDepartureMapElementController()));

            mSyncDepartureController.getDepartureMapElementController().removeIntersectFetch();
            mSyncDepartureController.getDepartureMapElementController().removeDepartureCircle();
            mSyncDepartureController.getFenceController().fenceDrawOrRemove(reverseStationsInfo.startFenceInfo);

        } else {
            // Non-fence branch: draws the start element, then the departure circle from
            // dragBorderInfo and the intersect fetch for the start fence.
            mSyncDepartureController.getDepartureMapElementController().drawStartLatLngElement(
                    SyncDepartureLocationStore.getInstance().getOrderStartPoint(), true,
                    new DepartureStartMarkClickListener(mDepartureConfig,
                            mSyncDepartureController.getDepartureMapElementController()));

            mSyncDepartureController.getDepartureMapElementController().drawDepartureCircle(reverseStationsInfo.dragBorderInfo,
                    SyncDepartureLocationStore.getInstance().getOrderStartPoint());
            mSyncDepartureController.getDepartureMapElementController().drawIntersectFetch(reverseStationsInfo.startFenceInfo);
            // Pin inside the start fence: records the fence, clears the recommend markers and
            // list, dispatches the fetch event with fenceBubbleDesc (empty when there is no fence
            // info), tracks QR success and stops.
            if (CommonFenceController.positionIsInFence(reverseStationsInfo.startFenceInfo, pinLatLng.latLng, mDepartureConfig.getMap())) {
                L.print(TAG, "handleDistanceLlegal reverseStationsInfo move to fetch...");
                SyncDepartureLocationStore.getInstance().setCurrentFenceInfo(reverseStationsInfo.startFenceInfo);
                String bubbleDesc = reverseStationsInfo.startFenceInfo != null ? reverseStationsInfo.startFenceInfo.fenceBubbleDesc : "";
                mSyncDepartureController.getCommonRecommendMarkerController().removeRecommendMarks();
                SyncDepartureLocationStore.getInstance().clearRecommendPoiList();
                mSyncDepartureController.dispatchOnDepartureAddressChangedFetch(bubbleDesc, pinLatLng.latLng,
                        SyncDepartureLocationStore.getInstance().getOperation());
                if (TextUtils.equals(operation, "scan_QR_poi")) {
                    CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(true);
                }
                return;
            } else {
                L.print(TAG, "handleDistanceLlegal reverseStationsInfo not move to fetch...");
                // Pin outside the distance circle: mattes the circle, dispatches the outer-circle
                // drag, tracks QR failure and stops. Inside it, the circle is reset, the result is
                // saved, and adsorb selection continues.
                if (mSyncDepartureController.getDepartureMapElementController().isOverDistanceCircle(pinLatLng.latLng)) {
                    L.print(TAG, "handleDistanceLlegal center is over circle...");
                    mSyncDepartureController.getDepartureMapElementController().mattingCircle();
                    mSyncDepartureController.dispatchOnDragOuterCircle(pinLatLng.latLng, operation);

                    if (TextUtils.equals(operation, "scan_QR_poi")) {
                        CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(false);
                    }
                    return;
                } else {
                    mSyncDepartureController.getDepartureMapElementController().resetCircle();
                    SyncDepartureLocationStore.getInstance().setReverseResult(reverseStationsInfo);
                }
            }


        }

        // Every path that reaches adsorb selection tracks the QR modification as unsuccessful,
        // including the fence branch.
        if (TextUtils.equals(operation, "scan_QR_poi")) {
            CommonPoiSelectorTrackUtil.trackScanQRModifyDeparture(false);
        }

        // First choice: a recommended POI from the response that findSameAddr matches to the pin.
        // The store is notified with the source "backend".
        RpcPoi pickSamePoi = CommonPoiSelectUtil.findSameAddr(reverseStationsInfo.getRecommendPoiList(), pinLatLng.latLng);
        if (pickSamePoi != null) {
            SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo, pinLatLng.latLng,
                    pickSamePoi, operation, "backend");
            L.print(TAG, "handleDistanceLlegal just_same_absorb move to " + pickSamePoi);
            mSyncDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(pickSamePoi, operation);
            return;
        }

        // 否则
        RpcPoi startAdsorbPoi = isStartAdsorbPoint(reverseStationsInfo);
        if (startAdsorbPoi != null) {
            mSyncDepartureController.getDepartureMapElementController().drawStartLatLngElement(
                    SyncDepartureLocationStore.getInstance().getOrderStartPoint(), false,
                    new DepartureStartMarkClickListener(mDepartureConfig, mSyncDepartureController.getDepartureMapElementController()));
            SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo,
                    new LatLng(startAdsorbPoi.base_info.lat, startAdsorbPoi.base_info.lng), startAdsorbPoi, operation,
                    "backend");
            L.print(TAG, "handleDistanceLlegal adsorb start move to " + startAdsorbPoi);
            mSyncDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(startAdsorbPoi, operation);
            return;
        }

        // 否则
        RpcPoi recommendAdsorb = findRecommendAdsorbPoint(SyncDepartureLocationStore.getInstance().getRecommendDepartureAddressList());
        if (recommendAdsorb != null) {
            SyncDepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseStationsInfo,
                    new LatLng(recommendAdsorb.base_info.lat, recommendAdsorb.base_info.lng), recommendAdsorb, operation,
                    "backend");
            L.print(TAG, "handleDistanceLlegal absorb_by_server move to " + recommendAdsorb);
            mSyncDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(recommendAdsorb, operation);
            return;
        }

        // 否则
        moveOrNotifyGeoResult(reverseStationsInfo, operation);
        RpcPoi startPoi = reverseStationsInfo.getStartPoi();
        L.print(TAG, "handleDistanceLlegal no_absorb move to " + startPoi);
        mSyncDepartureController.updateRecommendDepartureMarksAndAdsorbByLevel(recommendAdsorb, operation);
    }

    /**
     * Returns the first POI whose base_info.is_recommend_absorb equals 1. Example: flags [0, 1, 1]
     * return the second entry. A null or empty list returns null. Each element and its base_info
     * must be non-null.
     */
    public static RpcPoi findRecommendAdsorbPoint(List<RpcPoi> middlePosInfo) {
        if (middlePosInfo != null && !middlePosInfo.isEmpty()) {
            for (RpcPoi rpcPoi : middlePosInfo) {
                if (1 == rpcPoi.base_info.is_recommend_absorb) {
                    return rpcPoi;
                }
            }
        }
        return null;
    }

    /**
     * 检查返回结果中是否是起点吸附点
     */
    private RpcPoi isStartAdsorbPoint(ReverseStationsInfo reverseStationsInfo) {
        // Returns the center POI itself, not a boolean. Any missing link in the chain gives null.
        if (reverseStationsInfo != null  && reverseStationsInfo.dragBorderInfo != null  && reverseStationsInfo.dragBorderInfo.centerPos != null  && reverseStationsInfo.dragBorderInfo.centerPos.base_info != null && reverseStationsInfo.dragBorderInfo.centerPos.base_info.is_recommend_absorb == 1) {
            return reverseStationsInfo.dragBorderInfo.centerPos;
        }
        return null;
    }

    /**
     * Takes a snapshot of the controller's location and config when the task is created.
     * currentCommonLocation stays null when the controller has no location.
     */
    private SyncDepartureLoadingTask(CommonLatLngInfo commonLatLngInfo, SyncDepartureController controller,
                                    int taskId) {
        this.taskId = taskId;
        this.mSyncDepartureController = controller;
        pinLatLng = commonLatLngInfo == null ? controller.getCenterMarkerLatLng() : commonLatLngInfo;
        if (controller.getCurrentLocation() != null) {
            currentCommonLocation = controller.getCurrentLocation();
        }
        this.mDepartureConfig = controller.getParamConfig();
    }

    /**
     * Creates no task when the controller or its config is missing. The caller's taskId must equal
     * the controller's last loading task id for the task to have any effect. Example: two calls
     * with ids 7 and 8 leave only task 8's response applied.
     */
    public static void performNewTask(CommonLatLngInfo commonLatLngInfo,
                                      SyncDepartureController controller, int taskId) {
        if (controller == null || controller.getParamConfig() == null) {
            return;
        }
        SyncDepartureLoadingTask task = new SyncDepartureLoadingTask(
                commonLatLngInfo, controller, taskId);
        task.reverseDepartureLocation();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Dispatches the loading event with the pin's coordinate type, then hands the fetch to the
     * store with the config, location and pin. The store invokes the callback. Unlike the private
     * overload, this one does not check whether the task is still the latest.
     */
    public void reverseDepartureLocation(FetchCallback<ReverseStationsInfo> callback) {
        if (mSyncDepartureController == null) {
            return;
        }
        mSyncDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng, pinLatLng.coordinateType);
        SyncDepartureLocationStore.getInstance().fetchDeparturePoiInfo(mDepartureConfig,
                currentCommonLocation, pinLatLng, callback);
    }

    /**
     * Builds a POI holding only the center marker's latitude and longitude. It returns null when
     * the controller has no center marker position.
     */
    private RpcPoi createRpcPoiByNetworkFailure() {
        LatLng latLng;
        if (mSyncDepartureController.getCenterMarkerLatLng() != null) {
            latLng = mSyncDepartureController.getCenterMarkerLatLng().latLng;
        } else {
            return null;
        }
        RpcPoi rpcPoi = new RpcPoi();
        RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
        rpcPoi.base_info = baseInfo;
        rpcPoi.base_info.lng = latLng.longitude;
        rpcPoi.base_info.lat = latLng.latitude;
        return rpcPoi;
    }
    

}
