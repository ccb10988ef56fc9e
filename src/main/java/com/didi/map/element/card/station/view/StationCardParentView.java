/*
 * Hosts a station card built around a StationCardComposeView, and forwards that view's list and
 * confirm callbacks to one OnStationCardDataListener and to an optional MapFlowInputConfig
 * callback. Callers bind address, scene and POI data first. Binding also builds a tracking entity
 * and stores the scene tag and type that every tracking call uses. showCard then makes the compose
 * view visible for the station or departure types and posts a delayed task that re-enables touch.
 * Hiding the card or showing it again removes that task, so touchHandler and touchEnableTask are
 * state shared between showCard and the compose listener.
 */
package com.didi.map.element.card.station.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.map.element.card.MapFlowSceneParam;
import com.didi.map.element.card.entity.MapFlowCardType;
import com.didi.map.element.card.entity.MapFlowInputConfig;
import com.didi.map.element.card.station.model.MapStationTrackEntity;
import com.didi.map.element.draw.R;
import com.didi.map.element.utils.MapFlowOmegaUtils;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.poi.StationV3FunctionArea;
import com.sdk.poibase.model.poi.StationV3Info;

import org.jetbrains.annotations.Nullable;

public class StationCardParentView extends RelativeLayout {
    //////////////////////////// variable  start ////////////////////////////
    public StationCardComposeView composeView;
    public AddressParam addressParam;
    public MapFlowSceneParam sceneParam;

    /**
     * Set by bind; buildTrackEntity reads poi_id and searchId from it.
     */
    public RpcPoiBaseInfo poiInfo;

    /**
     * Rebuilt on each bind and passed to both the compose view and trackFunctionCardSw in
     * showCard; it is null until bind runs.
     */
    public MapStationTrackEntity trackEntity;
    /**
     * Holds the last type given to showCard and defaults to departure; getBubbleText returns
     * compose text only while this equals the station type.
     */
    public int cardType = MapFlowCardType.TYPE_DEPARTURE;

    /**
     * Created anew in each showCard on the caller's looper, and kept with touchEnableTask so
     * cancelTouchEnable can remove the pending re-enable.
     */
    private Handler touchHandler;
    private Runnable touchEnableTask;
    ////////////////////////////  variable  end  ////////////////////////////

    //////////////////////////// interface start ////////////////////////////
    public OnStationCardDataListener dataListener = null;

    /**
     * When this and its callback are both set, card and confirm show/hide events are forwarded as
     * onCancel or onConfirm.
     */
    public MapFlowInputConfig inputConfig = null;
    ////////////////////////////  interface end  ////////////////////////////

    public String sceneName;
    /**
     * Together with sceneName, copied from sceneParam.cardTag and cardType in bind and passed to
     * every double-roller tracking call; both are null before bind.
     */
    public String sceneSource;

    /**
     * Each constructor runs initView, so composeView is inflated and wired as soon as construction
     * ends.
     */
    public StationCardParentView(Context context) {
        super(context);
        initView();
    }

    public StationCardParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StationCardParentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Fills a fresh entity from whichever of poiInfo, sceneParam.sceneInfo and
     * addressParam.currentAddress are present; with nothing bound, every field keeps its default.
     */
    public final MapStationTrackEntity buildTrackEntity() {
        final MapStationTrackEntity trackEntity = new MapStationTrackEntity();

        if (null != poiInfo) {
            trackEntity.poiId = poiInfo.poi_id;
            trackEntity.searchId = poiInfo.searchId;
        }

        if (null != sceneParam && null != sceneParam.sceneInfo) {
            trackEntity.sceneId = sceneParam.sceneInfo.getSceneId();
        }

        if (null != addressParam && null != addressParam.currentAddress) {
            trackEntity.cityId = addressParam.currentAddress.city_id;
        }

        return trackEntity;
    }

    /**
     * Reads the default display width in pixels through the WindowManager of the given context.
     */
    public int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    public final void initView() {
        // With this view as root and attach on by default, the layout children are added here and
        // viewRoot is this view itself.
        View viewRoot = LayoutInflater.from(getContext()).inflate(R.layout.map_station_card_parent_view, this);
        // Replaces any XML layout params with match-parent width and wrap-content height for a
        // ConstraintLayout parent.
        setLayoutParams(new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));
        setBackgroundResource(R.drawable.map_station_dialog_parent_view_bg);

        composeView = viewRoot.findViewById(R.id.station_compose_page);
        // Both listeners are final field initializers, which run before the constructor body calls
        // initView, so they are non-null here.
        composeView.setOnStationListListener(composeListener);
        composeView.setOnStationConfirmListener(confirmListener);

        // 拦截触摸事件，避免穿透到下层
        setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Children still get events first; only events they leave unhandled reach here,
                // and all of those are consumed.
                return true;
            }
        });
    }

    public String getBubbleText() {
        // Any other type, including the default departure, yields an empty string.
        if (cardType == MapFlowCardType.TYPE_STATION) {
            return composeView.getBubbleText();
        }
        return "";
    }


    public boolean isComposeVisible() {
        return composeView != null && composeView.getVisibility() == VISIBLE;
    }

    public void onSceneEnter() {
        //组件的场景进入
        MapFlowOmegaUtils.trackDoubleRollerSw(sceneName, sceneSource);
        if (dataListener != null) {
            dataListener.onSceneEnter();
        }
    }

    /////////////////////////////  listener start  ///////////////////////////////

    public final StationCardComposeView.IMapStationComposeListener composeListener = new StationCardComposeView.IMapStationComposeListener() {
        @Override
        public void onCardShown() {
            // When the card is shown, this records the not-in-area event and reports onCancel to
            // the input callback.
            MapFlowOmegaUtils.trackDoubleRollerNotInArea(sceneName, sceneSource);

            if (inputConfig != null && inputConfig.getCallback() != null) {
                inputConfig.getCallback().onCancel();
            }
        }

        @Override
        public void onCardHidden() {
            // Hiding reports onConfirm, then drops any pending re-enable and tells the listener
            // touch is off, so a late task cannot turn touch back on.
            MapFlowOmegaUtils.trackDoubleRollerConfirm(sceneName, sceneSource);
            if (inputConfig != null && inputConfig.getCallback() != null) {
                inputConfig.getCallback().onConfirm();
            }

            cancelTouchEnable();
            if (dataListener != null) {
                dataListener.onTouchEnableChanged(false);
            }
        }

        @Override
        public void onConfirmShown() {
        }

        @Override
        public void onConfirmHidden() {
            // Hiding the confirm part records the cancel event and reports onConfirm to the input
            // callback.
            MapFlowOmegaUtils.trackDoubleRollerCancel(sceneName, sceneSource);
            if (inputConfig != null && inputConfig.getCallback() != null) {
                inputConfig.getCallback().onConfirm();
            }
        }

        @Override
        public void onFunctionAreaSelected(StationV3FunctionArea functionArea) {
            if (dataListener != null) {
                dataListener.onFunctionAreaSelected(functionArea);
            }
        }
    };

    /**
     * Maps confirm-view events to listener calls: a destination click closes, a guide entrance
     * click resets, and a selected POI is passed through even when null.
     */
    public final StationSubConfirmView.OnMapStationConfirmListener confirmListener = new StationSubConfirmView.OnMapStationConfirmListener() {
        @Override
        public void onDestinationClick() {
            if (dataListener != null) {
                dataListener.onClose();
            }
        }

        @Override
        public void onGuideEntranceClick() {
            if (dataListener != null) {
                dataListener.onReset();
            }
        }

        @Override
        public void onPoiSelected(@Nullable RpcPoi poi) {
            if (dataListener != null) {
                dataListener.onPoiSelected(poi);
            }
        }
    };

    /////////////////////////////////// listener end /////////////////////////////////////

    //////////////////////////////// interface start /////////////////////////////////////
    public void bind(AddressParam addressParam, MapFlowSceneParam sceneParam, StationV3Info stationV3Info,
                     RpcPoiBaseInfo poiBaseInfo,
                     OnStationCardDataListener dataListener) {
        // The fields are stored before buildTrackEntity, which reads them.
        this.dataListener = dataListener;
        this.addressParam = addressParam;
        this.sceneParam = sceneParam;
        this.poiInfo = poiBaseInfo;

        trackEntity = buildTrackEntity();

        // A null addressParam counts as not transnational.
        boolean isTransnational = addressParam != null && addressParam.is_transnational;
        composeView.bindData(sceneParam, stationV3Info, poiBaseInfo, trackEntity, isTransnational);
        sceneName = sceneParam.cardTag;
        sceneSource = sceneParam.cardType;
    }

    /**
     * Any type other than station or departure only records cardType and leaves the compose view's
     * visibility as it was.
     */
    public void showCard(int type, boolean flag) {
        this.cardType = type;
        if (type == MapFlowCardType.TYPE_STATION || type == MapFlowCardType.TYPE_DEPARTURE) {
            MapFlowOmegaUtils.trackFunctionCardSw(trackEntity, type);
            composeView.setVisibility(VISIBLE);
            composeView.reloadTopImage();
            composeView.setCardStatus(type);

            composeView.showFunAreaDirectly();
            if (dataListener != null) {
                // Touch is re-enabled 1000 ms after showing, on the calling thread's looper. The
                // caller must run on a thread with a Looper, since Looper.myLooper() is null
                // otherwise. onCardHidden or a later showCard removes the posted task.
                cancelTouchEnable();
                touchHandler = new Handler(Looper.myLooper());
                touchEnableTask = new Runnable() {
                    @Override
                    public void run() {
                        // This reads the dataListener field when it runs, so a bind that replaces
                        // the listener within the 1000 ms changes who receives true.
                        dataListener.onTouchEnableChanged(true);
                    }
                };
                touchHandler.postDelayed(touchEnableTask, 1000);
            }
        }
    }

    /**
     * This removes only the latest task. The guard is needed because both fields stay null until
     * the first showCard with a listener.
     */
    private void cancelTouchEnable() {
        if (touchHandler != null && touchEnableTask != null) {
            touchHandler.removeCallbacks(touchEnableTask);
        }
    }

    public void setMapFlowInputConfig(MapFlowInputConfig inputConfig) {
        this.inputConfig = inputConfig;
    }

    /**
     * Passes the flag straight to the compose view without affecting any pending re-enable task.
     */
    public void setTouchEnable(Boolean enabled) {
        if (composeView != null) {
            composeView.setTouchEnable(enabled);
        }
    }
    //////////////////////////////// interface end ///////////////////////////////////////

    public static interface OnStationCardDataListener {
        /**
         * Implementers must supply onSceneEnter, onTouchEnableChanged and onFunctionAreaSelected;
         * onClose, onReset and onPoiSelected default to doing nothing.
         */
        void onSceneEnter();

        default void onClose() {}

        default void onReset() {}

        default void onPoiSelected(RpcPoi poi) {}

        /**
         * Receives false when the card hides, and true 1000 ms after a station or departure show
         * unless that task was removed first.
         */
        void onTouchEnableChanged(boolean enable);

        void onFunctionAreaSelected(StationV3FunctionArea functionArea);
    }
}
