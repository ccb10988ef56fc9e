/*
 * Resolves a dragged destination pin into a minibus destination address. A task snapshots the
 * controller's pin position, current location, config and biz id, then starts at once. It first
 * reuses the stored destination when that address already sits at the pin and was resolved in the
 * current language; otherwise it asks the location store to fetch destination info for the pin.
 * Results are dropped whenever the task id no longer equals the controller's last loading task id.
 * On success the first recommended end point, or else the first result point, is pushed to the
 * store; when neither exists or the fetch fails, the store is cleared and an error event is
 * dispatched.
 */
package com.didi.sdk.map.common.minibus;

import android.os.Bundle;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.model.CommonAddressResult;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.common.base.util.PinActionUtil;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;

import java.util.List;

public class MiniBusDestinationLoadingTask {

    private final String TAG = MiniBusDestinationLoadingTask.class.getSimpleName();

    private MiniBusDestinationController mDestinationController;
    /**
     * Pin position the task resolves; when the caller passes null it falls back to the
     * controller's center marker position at construction time.
     */
    private CommonLatLngInfo pinLatLng;
    /**
     * Stays null when the controller reports no current location, and is then passed to the fetch
     * as null.
     */
    private CommonLocation currentCommonLocation;
    private CommonSelectorParamConfig mDestinationConfig;

    /**
     * Compared with the controller's last loading task id to drop stale work, and also bounds how
     * many fetches start() allows.
     */
    private int taskId;
    private int bizId;


    /**
     * Forwarded as the notify flag to every backend or geo-result notification made by this task.
     */
    private boolean mNeedNotify = true;

    private MiniBusDestinationLoadingTask(CommonLatLngInfo latlng,
                                          MiniBusDestinationController controller,
                                          int taskId, boolean needMove, boolean notify) {
        mDestinationController = controller;
        this.taskId = taskId;
        pinLatLng = latlng == null ? controller.getCenterMarkerLatLng() : latlng;
        if (controller.getCurrentLocation() != null) {
            currentCommonLocation = controller.getCurrentLocation();
        }
        mDestinationConfig = controller.getParamConfig();
        bizId = mDestinationConfig.getBizId();
        mNeedNotify = notify;
        // needMove overrides notify, so notify=false with needMove=true still notifies.
        if (needMove) {
            mNeedNotify = true;
        }
    }

    /**
     * Returns without doing anything when the controller or its param config is null, because the
     * constructor reads the biz id from that config. needNotifyOperation is passed as the
     * constructor's needMove flag.
     */
    public static void performNewTask(CommonLatLngInfo latLngInfo, MiniBusDestinationController controller, boolean needNotifyOperation, int taskId, boolean needNotify) {
        if (null == controller || controller.getParamConfig() == null) {
            return;
        }
        MiniBusDestinationLoadingTask task = new MiniBusDestinationLoadingTask(
                latLngInfo, controller, taskId, needNotifyOperation,needNotify);
        task.start();
    }

    private void start() {
        if (!isLatestTask()) {
            return;
        }
        // The stored address is reused only if it was resolved in the current language and the
        // last operation was not a suggestion or recommendation pick.
        boolean isSameLang = CommonPoiSelectUtil
                .isSameLanguage(MiniBusDestinationLocationStore.getInstance().getCurrentStoreLang());
        boolean findSame = false;
        if (isSameLang && !MiniBusDestinationLocationStore.getInstance().isSugOrRecOperation()) {
            CommonAddressResult result = MiniBusDestinationLocationStore.getInstance().getDestinationAddress();
            if (result != null && result.getMiniBusStationInfo() != null) {
                RpcPoi rpcPoi = result.getAddress();
                if (rpcPoi.base_info != null) {
                    LatLng latLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                    if (LatLngUtil.isSameLatLng(pinLatLng.latLng, latLng)) {
                        // The stored POI is re-notified as a frontend result with notify forced to
                        // true, and no fetch is made.
                        MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(rpcPoi,
                                result.isRecommendPoi(), pinLatLng.latLng, bizId, true,
                                LocaleCodeHolder.getInstance().getCurrentLang(),
                                MiniBusDestinationLocationStore.getInstance().getOperation(), "frontend");
                        L.print(TAG, "task_start_destination same point move to %s", rpcPoi.toString());
                        findSame = true;
                    }
                }
            }
        }
        // Caps fetches by task id; with a maximum of 3, task ids 0 to 2 may fetch and id 3 or
        // higher does not.
        boolean inTime = taskId + 1 <= mDestinationController.maxReverseDepartureCnt();
        if (!findSame && inTime) {
            reverseDestinationLocation();
        }
    }

    /**
     * Stores the reverse result and logs it, then picks the adsorb point. That point is notified
     * as a backend result and the controller frames it; if no point exists, the failure path runs.
     */
    public void handleDistanceLegal(String operation, RpcPoi sugRpcPoi, DestinationPointInfo departureInfo) {
        if (!isLatestTask()) {
            L.print(TAG, "handleDistanceLlegal taskid is same operation: " + operation);
            return;
        }
        L.print(TAG, "handleDistanceLlegal." );
        if (departureInfo == null) {
            return;
        }
        MiniBusDestinationLocationStore.getInstance().setReverseResult(departureInfo);
        logRecEnds(departureInfo);

        RpcPoi adsorbRpcPoi = findAdsorbPoint(departureInfo.getRecEndPoints(), departureInfo.getResult());

        if (adsorbRpcPoi != null) {
            LatLng adsorbPoint = new LatLng(adsorbRpcPoi.base_info.lat, adsorbRpcPoi.base_info.lng);
            MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(departureInfo, adsorbPoint, adsorbRpcPoi,bizId,
                    mNeedNotify,operation, "backend");
            L.print(TAG, "handleDistanceLlegal just_same_absorb move to " +adsorbRpcPoi);
            mDestinationController.doDepartureBestView(adsorbRpcPoi);
        } else {
            // Neither the recommended end list nor the result list had an entry, so this is
            // treated as a failed reverse.
            L.print(TAG, "地址获取成功，但是没有推荐点也没有反解点" );
            dispatchReverseFailed(operation);
        }
    }

    /**
     * Starts the marker loading animation and reads the operation and suggestion POI before the
     * fetch, so the callback uses the values from request time.
     */
    private void reverseDestinationLocation() {
        if (!isLatestTask()) {
            Logger.t(TAG).i("isLatestTask == false return.");
            return;
        }

        if (mDestinationController.getHpDestinationMarker() != null) {
            mDestinationController.getHpDestinationMarker().startLoadingAnimation();
            Logger.t("destinationController").i("startLoadingAnimation");
        }
        String operation =  MiniBusDestinationLocationStore.getInstance().getOperation();
        RpcPoi sugRpcPoi = MiniBusDestinationLocationStore.getInstance().getSugRpcPoi();
        reverseDestinationLocation(new FetchCallback<DestinationPointInfo>() {

            @Override
            public void onSuccess(DestinationPointInfo destinationInfo) {
                // A newer task may have started while the fetch was in flight; in that case the
                // animation is left for that task to manage.
                if (!isLatestTask()) {
                    Logger.t(TAG).i("isLatestTask2 == false return.");
                    return;
                }

                if (mDestinationController.getHpDestinationMarker() != null) {
                    Logger.t(TAG).i("stop Departure animation");
                    mDestinationController.getHpDestinationMarker().setNormal();
                }
                //mode为n的时候
                if ("n".equals(MiniBusDestinationLocationStore.getInstance().getMode())) {
                    L.print(TAG, "handleDistanceLlegal mode N..." );
                    handleReverseGuideResultSuccess(operation,destinationInfo);
                } else {
                    L.print(TAG, "handleDistanceLlegal mode O..." );
                    checkDistance(operation, sugRpcPoi, destinationInfo);
                }
            }

            @Override
            public void onFail(int errno) {
                L.print(TAG, "error code %d", errno);
                Logger.t(TAG).i("reverseDestinationLocation failed.");
                // The failure is logged before the staleness check, but only the latest task
                // clears the store and dispatches the error event.
                if (!isLatestTask()) {
                    return;
                }
                Logger.t(TAG).d("地址获取失败");
                dispatchReverseFailed(operation);
            }
        });
    }

    /**
     * Called only from onSuccess after its staleness check. Stores the result as a guide result
     * rather than a reverse result and removes the destination marker before notifying.
     */
    private void handleReverseGuideResultSuccess(String operation, DestinationPointInfo destinationInfo) {
        if (destinationInfo == null) {
            return;
        }
        MiniBusDestinationLocationStore.getInstance().setReverseGuideResult(destinationInfo);
        logRecEnds(destinationInfo);
        mDestinationController.removeDestinationMarker();

        RpcPoi adsorbRpcPoi = findAdsorbPoint(destinationInfo.getRecEndPoints(), destinationInfo.getResult());
        if (adsorbRpcPoi != null) {
            LatLng adsorbPoint = new LatLng(adsorbRpcPoi.base_info.lat, adsorbRpcPoi.base_info.lng);
             MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(destinationInfo,adsorbPoint,adsorbRpcPoi,bizId,mNeedNotify,operation, "backend");
            L.print(TAG, "handleReverseGuideResultSuccess absorb server move to: " + adsorbRpcPoi);
        } else {
            Logger.t(TAG).d("地址获取成功，但是没有推荐点也没有反解点2");
            dispatchReverseFailed(operation);
        }
    }

    /**
     * Task ids identify drags; any task whose id differs from the controller's current one is
     * treated as superseded.
     */
    private boolean isLatestTask() {
        return (this.taskId == this.mDestinationController.getLastLoadingTaskId());
    }

    /**
     * Re-checks staleness and then hands off to handleDistanceLegal, which checks it once more.
     */
    private void checkDistance(String operation, RpcPoi sugRpcPoi, DestinationPointInfo departureInfo) {
        if (!isLatestTask()) {
            L.print(TAG, "checkDistance taskid is same operation: " + operation);
            return;
        }
        handleDistanceLegal(operation, sugRpcPoi, departureInfo);
    }

    /**
     * Resets the marker, clears the stored destination, then dispatches the drag-error event. The
     * event carries the pin position and the operation under "operation_key", so listeners can
     * tell which operation failed.
     */
    private void dispatchReverseFailed(String operation) {
        if (mDestinationController.getHpDestinationMarker() != null) {
            mDestinationController.getHpDestinationMarker().setNormal();
        }
        MiniBusDestinationLocationStore.getInstance().clear();
        DefaultEvent event = new DefaultEvent("com.didi.passenger.ACTION_MODIFY_DESTINATION_ADDRESS",
                MiniBusDestinationController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng);
        Bundle eventData = new Bundle();
        eventData.putString("operation_key", operation);
        event.setData(eventData);
        MiniBusDestinationLocationStore.getInstance().dispatchEvent(event);
    }

    /**
     * Only logs the result: the recommended point, or "no_end", and each non-null recommended end
     * point on its own line, or "no_rec_start" when the list is empty.
     */
    private void logRecEnds(DestinationPointInfo destinationInfo) {
        RpcPoi endRpcPoi = destinationInfo.getRecommendedPoint();
        List<RpcPoi> recStartRpcPois = destinationInfo.recEndPoints;
        String recEndPointStr = "no_rec_start";
        if (!CollectionUtil.isEmpty(recStartRpcPois)) {
            StringBuilder sb = new StringBuilder();
            for (RpcPoi rpcPoi : recStartRpcPois) {
                if (rpcPoi != null) {
                    sb.append(rpcPoi.toString());
                    sb.append("\n");
                }
            }
            recEndPointStr = sb.toString();
        }
        L.print(TAG, "handleDistanceLlegal end:%s recend:%s", endRpcPoi == null ? "no_end" : endRpcPoi.toString(), recEndPointStr);
    }

    /**
     * Moves the recommended point to the pin position, notifies the change and pans the camera to the pin if needed.
     */
    private void moveOrNotifyGeoResult(DestinationPointInfo destinationInfo, String operation) {
        // Overwrites the recommended point's coordinates in place with the pin, so
        // getRecommendedPoint() must be non-null here.
        destinationInfo.getRecommendedPoint().base_info.lat = pinLatLng.latLng.latitude;
        destinationInfo.getRecommendedPoint().base_info.lng = pinLatLng.latLng.longitude;
        MiniBusDestinationLocationStore.getInstance().notifyDestinationAddressChanged(destinationInfo, pinLatLng.latLng,
                null, bizId, mNeedNotify, operation, "none");
        // Animates the camera only when its target differs from the pin, which avoids a redundant
        // pan.
        if (!LatLngUtil.isSameLatLng(pinLatLng.latLng, mDestinationConfig.getMap().getCameraPosition().target)) {
            PinActionUtil.animateCamera(mDestinationConfig.getMap(), pinLatLng.latLng);
        }
    }

    /**
     * Only delegates to the superclass and adds no cleanup.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Recommended end points take precedence over result points. For example, rec=[A,B] with
     * result=[C] gives A; an empty rec with result=[C] gives C; both null or empty gives null,
     * which callers treat as failure.
     */
    public static RpcPoi findAdsorbPoint(List<RpcPoi> sortedRecEndPois, List<RpcPoi> resultPois) {
        RpcPoi adsorbRpcPoi = null;
        if (sortedRecEndPois != null && !sortedRecEndPois.isEmpty()) {
            adsorbRpcPoi = sortedRecEndPois.get(0);
        } else if (resultPois != null && !resultPois.isEmpty()) {
            adsorbRpcPoi = resultPois.get(0);
        }
        return adsorbRpcPoi;
    }

    /**
     * 拖拽反解点
     */
    public void reverseDestinationLocation(final FetchCallback<DestinationPointInfo> callback) {
        MiniBusDestinationController controller = mDestinationController;
        // With no controller, the method returns without calling the callback, so neither success
        // nor failure handling runs.
        if(controller == null){
            return;
        }
        CommonLatLngInfo latlngInfo = pinLatLng;
        // Listeners are told a load has started for the pin's position and coordinate type before
        // the store begins the fetch.
        controller.dispatchOnDestinationLoading(latlngInfo.latLng, latlngInfo.coordinateType);
        MiniBusDestinationLocationStore.getInstance().fetchDestinationPoiInfor(mDestinationConfig, currentCommonLocation, pinLatLng, callback);
    }
}
