/*
 * Manages one shared station-entrance card view that it obtains from MapFlowCardManger under the
 * key "station_entrance_type". createCard binds the config, keeps the returned view and attaches
 * it, hidden, to a container. show and showAndAnimate later reveal the view with a slide-up
 * animation. updateStationCard pushes station data and the current point into the station card
 * parent view, and skips a repeat for the same trace id and poi id. Card events return through
 * cardDataListener and the control callback to one OnFlightTrainListener, and the shared instance
 * lives in a static field until destroy clears it and removes the card from the manager.
 */
package com.sdk.address.address.confirm.departure;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.didi.map.element.card.IMapFlowSceneInfo;
import com.didi.map.element.card.MapFlowCardManger;
import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.MapFlowCardOutPutModel;
import com.didi.map.element.card.entity.MapFlowControllCallback;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.station.view.StationCardParentView;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.util.TextUtil;
import com.sdk.address.animation.AnimationInterPolatorManager;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationFencePoi;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;

/**
 * 出发站点卡片的展示与数据更新
 */
public class DepartureStationDialog {

    /**
     * Receiver for card events. onCancel comes from the control callback built in createCard,
     * while onClose, function-area, scene-enter, poi-selected and touch changes are relayed by
     * cardDataListener.
     */
    public interface OnFlightTrainListener {
        void onCancel();

        void onClose();

        void onFencePoi(int type, StationFencePoi rpcPoi);


        void onFunctionAreaSelected(StationV3FunctionArea functionArea);

        void onSceneEnter();

        void onPoiSelected(RpcPoi rpcPoi);

        void onTouchEnableChanged(boolean touching);
    }

    /**
     * Shared instance created lazily by the two getters. destroy sets it back to null, so the next
     * getter call builds a fresh dialog with no view.
     */
    public static DepartureStationDialog instance;
    /**
     * Card view returned by the manager in createCard. It is null before createCard succeeds and
     * after destroy, and most methods return early while it is null.
     */
    public View view;
    public OnFlightTrainListener listener;
    /**
     * Kept so a running slide can be cancelled before a new one starts or when the dialog is
     * destroyed.
     */
    public ObjectAnimator animator;
    /**
     * Together with traceId, this is the last point passed to updateStationCard, used to skip a
     * repeated update. reset and destroy set it back to null and traceId to the "empty" marker.
     */
    public RpcPoiBaseInfo poiInfo;
    public String traceId = "empty";
    /**
     * Copied into forceReload on every station card bind.
     */
    public boolean pickupFlag = false;

    /**
     * Forwards station card events to listener and drops them while no listener is set. onReset is
     * ignored.
     */
    public StationCardParentView.OnStationCardDataListener cardDataListener = new StationCardParentView.OnStationCardDataListener() {
        @Override
        public void onClose() {
            if(listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onFunctionAreaSelected(StationV3FunctionArea functionArea) {
            if(listener != null) {
                listener.onFunctionAreaSelected(functionArea);
            }
        }

        @Override
        public void onSceneEnter() {
            if (listener != null) {
                listener.onSceneEnter();
            }
        }

        @Override
        public void onPoiSelected(RpcPoi rpcPoi) {
            if (listener != null) {
                listener.onPoiSelected(rpcPoi);
            }
        }

        @Override
        public void onTouchEnableChanged(boolean enable) {
            if(listener != null) {
                listener.onTouchEnableChanged(enable);
            }
        }

        @Override
        public void onReset() {

        }
    };

    public static DepartureStationDialog getInstance() {
        if (instance == null) {
            instance = new DepartureStationDialog();
        }
        return instance;
    }

    /**
     * Uses the same lazy creation as getInstance, but always replaces the listener, including with
     * null.
     */
    public static DepartureStationDialog getInstanceWithListener(OnFlightTrainListener listener) {
        if (instance == null) {
            instance = new DepartureStationDialog();
        }
        instance.setListener(listener);
        return instance;
    }

    /**
     * Clears the container, then detaches the view from any former parent, because Android refuses
     * to add a view that still has a parent. Nothing happens if either the view or the container
     * is null.
     */
    public final void attachView(ViewGroup container) {
        if (view != null && container != null) {
            container.removeAllViews();
            ViewGroup parent = (ViewGroup) view.getParent();
            if(parent != null) {
                parent.removeView(view);
            }
            container.addView(view);
        }
    }

    public final void animateIn() {
        if(view == null) {
            return;
        }
        if(animator != null && animator.isRunning()) {
            animator.cancel();
        }
        // Slides from one view height below the resting spot up to zero offset; for example, a
        // 300px-high card starts at translationY 300. If the view has not been laid out yet,
        // getHeight is 0 and no movement shows.
        animator = ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0);
        animator.setDuration(200);
        animator.setInterpolator(AnimationInterPolatorManager.getInstance().getInterpolator());
        animator.start();
    }

    // 重置弹窗，清空POI点
    public void reset() {
        // Clearing the point and trace id makes the next updateStationCard rebind unconditionally.
        // The view is only hidden, not detached.
        poiInfo = null;
        traceId = "empty";
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    public void createCard(ViewGroup container) {
        // Runs only once: if a view already exists, a later call with another container does not
        // move the card.
        if (view != null) {
            return;
        }
        // Control callback handed to the manager. Confirm hides the card, cancel goes to the
        // listener, and shouldIntercept is true only while the card is visible.
        MapFlowControllCallback dialogCallback = new MapFlowControllCallback() {
            @Override
            public void onConfirm() {
                if(view != null) {
                    view.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public boolean shouldIntercept() {
                return view != null && view.getVisibility() == View.VISIBLE;
            }
        };
        MapFlowInputConfig config = new MapFlowInputConfig("station_entrance_type", dialogCallback);
        // The same card type value 3 is passed to showCard in updateStationCard.
        config.setCardType(3);
        MapFlowCardOutPutModel callback = MapFlowCardManger.getInstance().bindConfig(config);
        // Without an output model there is no view, so the dialog stays without a card and later
        // calls return early.
        if (callback == null) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            return;
        }
        view = callback.getView();
        attachView(container);
        // The card starts hidden until show or showAndAnimate reveals it.
        view.setVisibility(View.GONE);
        updateLayoutMargin();
    }

    public boolean isShowing() {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /**
     * Hides and drops the view, cancels the animator, clears the state and unregisters the card.
     * Because instance is cleared, getInstance returns a new object afterwards.
     */
    public void destroy() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        if(animator != null) {
            animator.cancel();
        }
        poiInfo = null;
        traceId = "empty";
        instance = null;
        view = null;
        MapFlowCardManger.getInstance().removeView("station_entrance_type");
    }

    public void setListener(OnFlightTrainListener listener) {
        this.listener = listener;
    }

    public void setPickupFlag(boolean pickupFlag) {
        this.pickupFlag = pickupFlag;
    }

    /**
     * Sets a top margin of 10dp, converted to pixels for the device density. If the view has no
     * params, new match-width, wrap-height margin params are created. If its params are not margin
     * params, nothing changes.
     */
    public final void updateLayoutMargin() {
        if(view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if(layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        ViewGroup.MarginLayoutParams marginLayoutParams = null;
        if(layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams)layoutParams;
        }
        if(marginLayoutParams != null) {
            marginLayoutParams.topMargin = PoiSelectUtils.dpToPx(view.getContext(), 10.0F);
            view.setLayoutParams(marginLayoutParams);
        }
    }

    /**
     * Passes touch state to the station card parent view only while the card is visible. Calls
     * made while it is hidden are dropped, not remembered.
     */
    public void setTouchEnabled(Context context, boolean enabled) {
        if(isShowing()) {
            MapFlowCardManger.getInstance().getStationCardParentView(context).setTouchEnable(enabled);
        }
    }

    /**
     * Notifies the manager and starts the slide only on a hidden-to-visible change, so repeated
     * calls do not restart the animation. The animator starts before visibility is set.
     */
    public void show() {
        if(view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            MapFlowCardManger.getInstance().setCardVisibility("station_entrance_type", true);
            animateIn();
        }
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the same transition as show, but sets visibility before starting the animation and
     * does nothing at all when the card is already visible.
     */
    public void showAndAnimate() {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            if (view.getVisibility() != View.VISIBLE) {
                MapFlowCardManger.getInstance().setCardVisibility("station_entrance_type", true);
            }
            view.setVisibility(View.VISIBLE);
            animateIn();
        }
    }

    /**
     * 更新站点组件的数据
     *
     * @param stationInfo 数据
     * @param selectParam 入参
     * @param poi         当前点
     */
    public void updateStationCard(final StationV3Info stationInfo, final PoiSelectParam selectParam, RpcPoiBaseInfo poi, Context context) {
        // updateTip becomes true when a previous point exists and the trace id changed. When both
        // trace id and poi id match, the method returns without rebinding. Example: with stored
        // trace "a" and poi "p1", a new call with "a" and "p1" returns early, while one with trace
        // "b" rebinds and shows the card.
        boolean updateTip = false;
        // stationInfo is dereferenced on every path that gets past this check, so it must not be
        // null. The stored poi_id must also be non-null when the trace ids match.
        if (poiInfo != null && poi != null && !TextUtil.isEmpty(traceId)) {
            if (!traceId.equalsIgnoreCase(stationInfo.traceId)) {
                updateTip = true;
            } else if (poiInfo.poi_id.equalsIgnoreCase(poi.poi_id)) {
                return;
            }
        }
        // The new state is stored before binding, so the next call compares against this update.
        poiInfo = poi;
        traceId = stationInfo.traceId;

        MapFlowSceneParam param = new MapFlowSceneParam();
        param.cardTag = selectParam.entrancePageId;
        param.cardType = "pickupconfirm";
        // Scene info is read on demand. The scene id is the phone number from the select params,
        // and the poi is whatever departure address the shared location store holds when asked,
        // not the poi passed in here.
        param.sceneInfo = new IMapFlowSceneInfo() {
            @Override
            public String getSceneId() {
                return selectParam.phoneNum;
            }

            @Override
            public RpcPoi getRpcPoi() {
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                return departureAddress == null ? null : departureAddress.getAddress();
            }
        };
        param.forceReload = pickupFlag;
        MapFlowCardManger.getInstance().getStationCardParentView(context).bind(BizUtil.toAddressParam(selectParam), param, stationInfo, poi, cardDataListener);
        // Card type 3 is shown explicitly only when the trace id changed.
        if(updateTip) {
            MapFlowCardManger.getInstance().getStationCardParentView(context).showCard(3, false);
        }

    }
}
