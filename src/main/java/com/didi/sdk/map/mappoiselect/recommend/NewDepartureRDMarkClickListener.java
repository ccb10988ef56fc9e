/*
 * Handles taps on recommended departure markers, either applying the tapped point at once or
 * deferring it. onClick first checks the controller callback. When that callback reports the
 * minimum version and a pending trigger, V6 queues a MarkerClickRunnable on DepartureTaskManger
 * and reports operation 2 to the trigger listener. In that case V8 instead reports operation 2,
 * calls onMapFromMin2Max and handles the click directly; in every other case the click is handled
 * directly. handleMarkerClick either shows a toast and tracks a gray point on the confirm page, or
 * publishes the address to DepartureLocationStore, tracks it, moves the camera and may start the
 * pin's adsorb animation.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.newbubble.HpNewCommonPoiMarker;
import com.didi.sdk.map.common.base.newbubble.NewCommonMarkerWrapperView;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureController;
import com.didi.sdk.map.mappoiselect.DepartureControllerType;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.DepartureStoreInfo;
import com.didi.sdk.map.mappoiselect.DepartureTaskManger;
import com.didi.sdk.map.mappoiselect.DepartureType;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.listener.IControllerMessageCallBack;
import com.didi.sdk.map.mappoiselect.listener.IMapOperationTriggerListener;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.PinActionUtil;
import com.didi.sdk.util.ToastHelper;
import com.sdk.poibase.L;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;

public class NewDepartureRDMarkClickListener implements RecommendDepartureMarker.OnRDMarkClickListener {

    /**
     * The constructor always overwrites this default; the value picks the branch in onClick and is
     * also passed into DepartureStoreInfo when the address is published.
     */
    private DepartureControllerType mDepartureControllerType = DepartureControllerType.DEPARTURE_V6;
    private final IDepartureParamModel mDepartureParamModel;
    private HpNewCommonPoiMarker mPinMarker;
    private final IControllerMessageCallBack controllerMessageCallBack;
    private IMapOperationTriggerListener mapOperationTriggerListener;

    public NewDepartureRDMarkClickListener(IDepartureParamModel departureParamModel,
                                           HpNewCommonPoiMarker pinMarker, IControllerMessageCallBack controllerMessageCallBack,
                                           IMapOperationTriggerListener mapOperationTriggerListener,
                                           DepartureControllerType departureControllerType) {
        this.mDepartureParamModel = departureParamModel;
        this.mPinMarker = pinMarker;
        this.controllerMessageCallBack = controllerMessageCallBack;
        this.mapOperationTriggerListener = mapOperationTriggerListener;
        this.mDepartureControllerType = departureControllerType;
    }

    /**
     * Returns without effect when the marker or its address is null, so later steps can read the
     * address directly.
     */
    private void handleMarkerClick(RecommendDepartureMarker rdMarker) {
        if (rdMarker == null || rdMarker.getAddress() == null) {
            return;
        }
        //紫光点不应该拖动地图
        if (mDepartureParamModel.getDepartureType() == DepartureType.DEPARTURE_CONFIRM
                && rdMarker.getAddress() != null
                && rdMarker.getAddress().isGrayPoint()) {//点击的是紫光点
            // The toast needs both a context and a non-empty startClickToastInfo, but the
            // gray-point tracking below fires either way.
            if (mDepartureParamModel.getContext() != null && rdMarker.getAddress().extend_info != null
                    && !TextUtils.isEmpty(rdMarker.getAddress().extend_info.startClickToastInfo)) {
                ToastHelper.showShortInfo(mDepartureParamModel.getContext(),
                        rdMarker.getAddress().extend_info.startClickToastInfo);
            }
            DepartureTrack.map_mp_pt_pickupconfirm_gray_point_ck(rdMarker.getAddress());
            // Returning here leaves the dragged flag, the store, the camera and the pin untouched
            // for gray points on the confirm page.
            return;
        }

        // Sets the shared dragged flag on DepartureController before the new address is published
        // to the store.
        DepartureController.setHasDragged(true);
        // The tapped point's base_info coordinates are built once and reused for the store update
        // and the camera move.
        LatLng clickLatLng = new LatLng(rdMarker.getAddress().base_info.lat, rdMarker.getAddress().base_info.lng);
        // Publishes the tapped address with source tags "click_poi" and "frontend", the current
        // language and the store info for this departure type and controller type.
        DepartureLocationStore.getInstance().notifyDepartureAddressChanged(
                rdMarker.getAddress(), true, clickLatLng, mDepartureParamModel.getBizId(),
                true, LocaleCodeHolder.getInstance().getCurrentLang(),
                "click_poi", "frontend",
                DepartureStoreInfo.getDepartureStoreInfo(mDepartureParamModel.getDepartureType(),
                        mDepartureControllerType,false));

        // The fence is read from the store after the address was published; without a fence,
        // tracking records "absorb_no_fence".
        FenceInfo fenceInfo = DepartureLocationStore.getInstance().getCurrentFenceInfo();
        RpcPoi clickAddr = rdMarker.getAddress();
        DepartureTrack.trackDeparturePoiInfo(true, true,
                "click_rec",
                fenceInfo == null ? "absorb_no_fence" : fenceInfo.fenceId,
                clickAddr == null ? "no_searchid" : clickAddr.searchId,
                clickAddr == null ? null : clickAddr.base_info);


        // Logs the tapped address under the same "departuretask" tag used when the click is
        // queued.
        L.print("departuretask", "rdmarkeronclick click_rec move to %s",
                clickAddr == null ? "no_start" : clickAddr.toString());

        // 移动地图到该点
        PinActionUtil.animateCamera(mDepartureParamModel.getMap(), clickLatLng);

        // The adsorb animation runs only when a pin exists and its marker view has type
        // TYPE_NORMAL; the call passes 500 as its last argument.
        if (mPinMarker != null) {
            NewCommonMarkerWrapperView markerView = mPinMarker.getMarker();
            if (markerView != null
                    && markerView.mDepartureType == HpNewCommonPoiMarker.MarkerType.TYPE_NORMAL) {
                // 开启吸附动画
                PinActionUtil.startAdsorbRecommendAnimation(mDepartureParamModel.getMap(), mPinMarker, rdMarker, 500);

            }
        }
    }

    @Override
    public void onClick(RecommendDepartureMarker rdMarker) {
        // All three checks must pass for the deferred path; a null callback sends the tap straight
        // to handleMarkerClick.
        if (controllerMessageCallBack != null && controllerMessageCallBack
                .isVersionMin() && controllerMessageCallBack.isNeedTrriger()) {
            L.print("departuretask", "addrun(new MarkerClickRunnable(rdMarker)");
            if (DepartureControllerType.DEPARTURE_V6 == mDepartureControllerType) {
                // Queuing delays the real work until the task manager runs the runnable, which
                // then calls handleMarkerClick.
                DepartureTaskManger.getInstance().addrun(new MarkerClickRunnable(rdMarker));
                if (mapOperationTriggerListener != null) {
                    mapOperationTriggerListener.onMapOperationTrigger(2);
                }
            } else if (DepartureControllerType.DEPARTURE_V8 == mDepartureControllerType) {
                if (mapOperationTriggerListener != null) {
                    mapOperationTriggerListener.onMapOperationTriggerV8(2);
                    mapOperationTriggerListener.onMapFromMin2Max();
                }
                // In V8 the listener is notified before the click is handled, in the same call
                // rather than through the queue.
                handleMarkerClick(rdMarker);
            }


        } else {
            handleMarkerClick(rdMarker);
        }

    }

    /**
     * Keeps the tapped marker so the queued task later handles that same marker through the outer
     * listener's handleMarkerClick.
     */
    public class MarkerClickRunnable implements Runnable {

        RecommendDepartureMarker rdMarker;

        public MarkerClickRunnable(RecommendDepartureMarker rdMarker) {
            this.rdMarker = rdMarker;
        }

        @Override
        public void run() {
            handleMarkerClick(rdMarker);
        }
    }
}
