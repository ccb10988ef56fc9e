/*
 * Resolves the departure point for the minibus pick-up pin. Each task copies the pin position,
 * current location and departure parameters from a MinibusDepartureController, then either reuses
 * the store's cached address or asks DepartureLocationStore for a reverse-geocoded station result.
 * Each task carries a task id, and each stage compares it with the controller's last loading task
 * id, so results for a superseded pin are dropped. A successful result is saved in the store, and
 * an adsorb point is chosen from the recommended points first, then the start points. The store is
 * told of the address change and the controller frames that point, while empty or failed lookups
 * dispatch an error event carrying the pin position.
 */
package com.didi.sdk.map.mappoiselect.minibus;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.event.DefaultEvent;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.model.DepartureLatLngInfo;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.util.DepartureApollo;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.common.base.util.LatLngUtil;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.store.FetchCallback;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;

import java.util.List;

public class MinibusDepartureLoadingTask {

    private static final String TAG = "MinibusDepartureLoadingTask";
    /**
     * Business id read once from the controller at construction and passed to each address-change
     * notification.
     */
    private final int bizId;
    /**
     * Sequence number of this task; responses are acted on only while it still equals the
     * controller's last loading task id.
     */
    private final int taskId;
    /**
     * Position being resolved; a null constructor argument is replaced by the controller's current
     * departure marker position.
     */
    private final DepartureLatLngInfo pinLatLng;
    @NonNull
    private final MinibusDepartureController mDepartureController;

    @NonNull
    private final IDepartureParamModel mDepartureParam;
    /**
     * Stays null when the controller has no current location, and the fetch then receives null for
     * it.
     */
    @Nullable
    private Location currentLocation;

    /**
     * 是否通知参、退点
     */
    private boolean mNeedNotify;


    /**
     * Entry point that tries the cached address through start() before any request. It returns
     * without creating a task when the controller or its departure parameters are null.
     */
    public static void performNewTask(DepartureLatLngInfo pinLatLng, MinibusDepartureController controller, boolean autoMove, int taskId, boolean unusedFlag, boolean needMoveCamera){
        if(controller==null||controller.getDepartureParam()==null){
            return;
        }
        MinibusDepartureLoadingTask task = new MinibusDepartureLoadingTask(pinLatLng,controller,taskId, autoMove, needMoveCamera);
        task.start();
    }

    /**
     * Same null guard, but it calls the private reverse lookup directly and skips the
     * cached-address check in start(). A request is therefore sent whenever this task is still the
     * latest.
     */
    public static void performNewTask(DepartureLatLngInfo pinLatLng, MinibusDepartureController controller, boolean autoMove, int taskId, boolean needMoveCamera){
        if(controller==null||controller.getDepartureParam()==null){
            return;
        }
        MinibusDepartureLoadingTask task = new MinibusDepartureLoadingTask(pinLatLng,controller,taskId, autoMove, needMoveCamera);
        task.reverseDepartureLocation();
    }

    /**
     * mNeedNotify ends up true when either needMoveCamera or autoMove is true. For example,
     * autoMove=true and needMoveCamera=false gives true.
     */
    private MinibusDepartureLoadingTask(DepartureLatLngInfo pinLatLng, @NonNull MinibusDepartureController controller, int taskId,boolean autoMove, boolean needMoveCamera) {
        this.mDepartureController = controller;
        this.bizId = controller.getBusinessIdInt();
        this.taskId = taskId;
        this.pinLatLng = pinLatLng == null ? controller.getDepartureMarkerLatLng() : pinLatLng;
        if(controller.getCurrentLocation()!=null){
            this.currentLocation = controller.getCurrentLocation();
        }
        // performNewTask constructs a task only after checking that getDepartureParam() returned
        // non-null.
        this.mDepartureParam = controller.getDepartureParam();
        this.mNeedNotify = needMoveCamera;
        if (autoMove) {
            mNeedNotify = true;
        }

    }





    /**
     * Shows the loading state at the pin's coordinates before the asynchronous fetch starts. It
     * then hands the request, tagged with operation, to the store, and the callback receives the
     * ReverseStationsInfo or an error number.
     */
    public void reverseDepartureLocation(FetchCallback<ReverseStationsInfo> callback, String operation) {
        mDepartureController.dispatchOnDepartureLoading(pinLatLng.latLng, pinLatLng.coordinateType);
        DepartureLocationStore.getInstance().fetchDepartureLocation60(operation, mDepartureParam,
            pinLatLng, currentLocation,mDepartureController.getBusinessCallerId(), mDepartureController.getBusinessExtendParams(), callback);
    }

    /**
     * Prefers the first recommended point and falls back to the first search point. For example,
     * an empty recommend list with search list [A, B] returns A, and two empty or null lists
     * return null.
     */
    public static RpcPoi findAdsorbPoint(List<RpcPoi> recommendPoi, List<RpcPoi> searchPoi) {
        if (!CollectionUtil.isEmpty(recommendPoi)) {
            return recommendPoi.get(0);
        } else if (!CollectionUtil.isEmpty(searchPoi)) {
            return searchPoi.get(0);
        }
        return null;
    }

    private void moveOrNotifyGeoResult(ReverseStationsInfo reverseInfo, String operation, String source) {
        boolean notify = mNeedNotify;
        if (!DepartureApollo.isMoveRgeoPosition()) {
            if (reverseInfo == null || reverseInfo.getStartPoi() == null || reverseInfo.getStartPoi().base_info == null) {
                return;
            }

            // 通知地址变更
            LatLng rpcPoiLatLng = new LatLng(reverseInfo.getStartPoi().base_info.lat, reverseInfo.getStartPoi().base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseInfo, rpcPoiLatLng, operation,
                bizId, notify, source, "none", mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS);
            // 需要移屏
            if (!LatLngUtil.isSameLatLng(rpcPoiLatLng, mDepartureParam.getMap().getCameraPosition().target)) {
                PinActionUtil.animateCamera(mDepartureParam.getMap(), rpcPoiLatLng);
            }
        } else {
            if (!DepartureApollo.isRemoveGeoReplace()) {
                reverseInfo.getStartPoi().base_info.lat = pinLatLng.latLng.latitude;
                reverseInfo.getStartPoi().base_info.lng = pinLatLng.latLng.longitude;
            }
            // 通知地址变更
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseInfo, pinLatLng.latLng, operation,
                bizId, notify, source,"none", mDepartureParam.getDepartureType(),DepartureControllerType.DEPARTURE_MINIBUS);
            // 需要移屏
            if (!LatLngUtil.isSameLatLng(pinLatLng.latLng, mDepartureParam.getMap().getCameraPosition().target)) {
                PinActionUtil.animateCamera(mDepartureParam.getMap(), pinLatLng.latLng);
            }
        }
    }

    /**
     * Drops a response whose task has been superseded by a newer one, logging the operation
     * instead of applying it.
     */
    private void checkDistance(String operation, final RpcPoi departurePoi, final ReverseStationsInfo reverseInfo) {
        if (isNotLatestTask()) {
            L.print(TAG, "checkDistance taskid is same operation: " + operation);
        } else {
            handleDistanceLegal(operation, departurePoi, reverseInfo);
        }
    }
    // 判断两次操作能否是同一个operation
    private boolean isNotLatestTask() {
        // Once a newer task updates the controller's last loading id, this returns true, so a late
        // response for an earlier pin cannot overwrite the newer pin's address.
        return taskId != mDepartureController.getLastLoadingTaskId();
    }

    /**
     * WARN: notify callback
     * THEN: adsorb departurePoi (if possible)
     * OTHERWISE: dispatch an event with the pin position
     */
    public void handleDistanceLegal(String operation, final RpcPoi pin,
                                    ReverseStationsInfo reverseInfo) {
        // Checked again here because this method is public and can be reached without going
        // through checkDistance.
        if (isNotLatestTask()) {
            L.print(TAG, "handleDistanceLlegal taskid is same operation: " + operation);
            return;
        } else {
            L.print(TAG, "handleDistanceLlegal.");
        }

        reverseInfo.getStartPoiList();
        // Stores the raw result before an adsorb point is chosen. reverseInfo must be non-null,
        // since it is dereferenced without a check.
        DepartureLocationStore.getInstance().setReverseResult(reverseInfo);
        RpcPoi departure = reverseInfo.getStartPoi();
        List<RpcPoi> recommendStarts = reverseInfo.getRecommendPois();

        String departureLog = "no_departure";
        String recStartLog = "no_rec_start";

        // Logs every non-null recommended point, one per line. The placeholder strings remain when
        // the list is empty or the start point is null.
        if (!CollectionUtil.isEmpty(recommendStarts)) {
            final StringBuilder sb = new StringBuilder();
            for (RpcPoi poi : recommendStarts) {
                if (poi != null) {
                    sb.append(poi.toString());
                    sb.append("\n");
                }
            }
            recStartLog = sb.toString();
        }

        if (departure != null) {
            departureLog = departure.toString();
        }

        L.print(TAG, "handleDistanceLlegal departure:%s recstart:%s", departureLog, recStartLog);

        // The result's specialPoiList becomes the source value passed with the address-change
        // notification.
        String source = reverseInfo.specialPoiList;
        L.print(TAG, "absorb control by server is true");
        // absorb, and notify callback
        RpcPoi newDeparturePoi = findAdsorbPoint(
                reverseInfo.getRecommendPois()/*判断是否能够吸附推荐点*/, reverseInfo.getStartPoiList());
        // The notification uses the chosen point's own coordinates, not the pin's, and is tagged
        // "backend"; mNeedNotify decides whether listeners are told. For example, an empty
        // recommend list and start list [S] moves the departure to S's lat/lng, and the controller
        // then frames S.
        if (newDeparturePoi != null) {
            RpcPoiBaseInfo poi_base_info = newDeparturePoi.base_info;
            LatLng rpcPoiLatLng = new LatLng(poi_base_info.lat, poi_base_info.lng);
            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(reverseInfo, rpcPoiLatLng, newDeparturePoi, source,
                bizId, mNeedNotify, operation, "backend", mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS);

            L.print(TAG, "handleDistanceLlegal absorb_by_server move to " + newDeparturePoi);
            mDepartureController.doDepartureBestView(newDeparturePoi,operation);
        } else { // not adsorb
            L.print(TAG, "获取地址成功，但是没有要吸附的推荐点或者反解点");
            // Nothing to adsorb, so the same error event used for failures is dispatched, with its
            // type derived from the departure type and carrying the pin's latLng.
            String greenType = DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType());
            DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent(greenType,
                DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
        }
    }




    /**
     * Starts the marker loading animation, marks that a departure has been requested, and sends
     * the reverse lookup. The callbacks stop the animation and either process the result or report
     * an error.
     */
    private void reverseDepartureLocation() {
        if (isNotLatestTask()) {
            L.print(TAG, "isLatestTask == false return.");
            return;
        }

        // The marker may be absent, in which case the animation is skipped; both callbacks
        // null-check it again before calling setNormal.
        if(mDepartureController.getHpDepartureMarker()!=null){
            mDepartureController.getHpDepartureMarker().startLoadingAnimation();
            L.print(TAG, "startLoadingAnimation");
        }
       mDepartureController.isHasGetDeparture = true;

        // Operation and suggested POI are read when the request starts, so the callbacks use these
        // values even if the store changes before the response arrives.
        final String operation = DepartureLocationStore.getInstance().getOperation();
        final RpcPoi mPoi = DepartureLocationStore.getInstance().getSugRpcPoi();
        reverseDepartureLocation(new FetchCallback<ReverseStationsInfo>() {
            @Override
            public void onSuccess(ReverseStationsInfo result) {
                // Returns before touching the marker, so a stale response cannot stop the loading
                // animation started by a newer task.
                if (isNotLatestTask()) {
                    L.print(TAG, "isLatestTask2 == false return.");
                    return;
                }

                if (mDepartureController.getHpDepartureMarker() != null){
                    L.print(TAG, "stop Departure animation");
                    mDepartureController.getHpDepartureMarker().setNormal();
                }

                // A null result stops the marker animation and dispatches the pin position.
                if (result == null) {
                    String greenType = DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType());
                    DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent(greenType,
                        DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
                    return;
                }

                // The suggested POI captured at request time travels along but does not change
                // which point is adsorbed.
                checkDistance(operation, mPoi, result);
            }

            @Override
            public void onFail(int errno) {
                L.print("departure", "error code %d", errno);
                L.print(TAG, "reverseDepartureLocation failed.");

                // A stale failure returns after logging, so the store is cleared only when this
                // task is still the latest.
                if (isNotLatestTask()) {
                    L.print(TAG, "onFailtaskid 80 is same operation: " + operation);
                    return;
                }
                // 停止动画
                if(mDepartureController.getHpDepartureMarker() != null){
                    mDepartureController.getHpDepartureMarker().setNormal();
                }
                // not adsorb, reverse failed
                DepartureLocationStore.getInstance().clear();
                L.print(TAG, "地址获取失败");
                // After the cached departure data is cleared, the pin position is dispatched as an
                // error event, as in the null-result case.
                String greenType = DepartureLocationStore.getInstance().getEventType(mDepartureParam.getDepartureType());
                DepartureLocationStore.getInstance().dispatchEvent(new DefaultEvent(greenType,
                    DepartureController.WHAT_RESPONSE_ERROR_FROM_DRAG, pinLatLng.latLng));
            }
        }, operation);
    }

    /**
     * Avoids a network request when the store already holds an address for exactly this pin
     * position.
     */
    private void start() {
        if (isNotLatestTask()) {
            L.print(TAG, "start()80  isLatestTask == false return.");
            return;
        }
        // The cache is considered only when DepartureUtil.isSameLanguage() is true; otherwise a
        // fresh lookup is always sent.
        boolean isSameLang = DepartureUtil.isSameLanguage();
        if (isSameLang) {
            final String specialPoiList = DepartureLocationStore.getInstance().getSpecialPoiList();
            DepartureAddress mDepartureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            // Only a cached address that carries minibus station info qualifies for reuse.
            if (mDepartureAddress != null && mDepartureAddress.getMiniBusStationInfo() != null ) {
                RpcPoi rpcPoi = mDepartureAddress.getAddress();
                if (rpcPoi.base_info != null) {
                    LatLng cacheLatLng = new LatLng(rpcPoi.base_info.lat, rpcPoi.base_info.lng);
                    // For example, a cached address whose base_info lat/lng equals the pin's is
                    // reused, while any other position falls through to the reverse lookup.
                    if (LatLngUtil.isSameLatLng(pinLatLng.latLng, cacheLatLng)) {
                        // Copies the store's special POI list only when it is non-empty, so an
                        // empty value never overwrites the cached one.
                        if (!TextUtils.isEmpty(specialPoiList)) {
                            rpcPoi.specialPoiList = specialPoiList;
                        }
                        String operation = DepartureLocationStore.getInstance().getOperation();


                            // 通知地址变更
                            mDepartureController.doDepartureBestView(rpcPoi,operation);
                            // Unlike the backend path, this passes notify=true regardless of
                            // mNeedNotify and tags the source "frontend".
                            DepartureLocationStore.getInstance().notifyDepartureAddressChanged(rpcPoi, mDepartureAddress.isRecommendPoi(), pinLatLng.latLng,
                                bizId, true, LocaleCodeHolder.getInstance().getCurrentLang(), DepartureLocationStore.getInstance().getOperation(),"frontend", DepartureStoreInfo.getDepartureStoreInfo(mDepartureParam.getDepartureType(), DepartureControllerType.DEPARTURE_MINIBUS, false));


                        L.print(TAG, "task_start_departure same point move to %s", rpcPoi.toString());
                        L.print(TAG, "当前位置和缓存信息一致。不需要反解");
                        return;
                    }
                }
            }
        }
        // Reached when the language differs, nothing is cached, or the cached point differs from
        // the pin.
        reverseDepartureLocation();
    }

    /**
     * Adds no behaviour beyond the superclass finalize.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }


}
