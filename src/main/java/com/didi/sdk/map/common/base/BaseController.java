/*
 * Base for map point-selection controllers that turns raw map gesture and camera events into two
 * callbacks for subclasses: the map center settled after the finger lifted, and the zoom level
 * changed. The inner Listener records touch state and marks the map unstable on every camera
 * change. A later onMapStable marks it stable, runs the stop-move check with the drag flag it had,
 * then runs the zoom check. A connectivity receiver, active between registerNetworkReceiver and
 * unRegisterNetworkReceiver, reruns the stop-move check when the network comes back while the map
 * is stable.
 */
package com.didi.sdk.map.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.common.base.fence.CommonFenceController;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.common.base.recommend.CommonRecommendMarkerController;
import com.didi.sdk.map.common.search.SearchLocationStore;
import com.sdk.poibase.L;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 控制器抽象类封装一些通用的处理
 * 网络检测
 * 地图状态监听
 * 地图缩放监听
 */
public abstract class BaseController {

    protected static String TAG = "BaseController";

    /**
     * Static, so it is shared by every controller: it starts false, and the first camera change of
     * any instance turns it on; until then onMapStable events are dropped.
     */
    protected static boolean enableMapStable = false;

    /**
     * Cleared after each stable event, so a drag is reported to onMapStopMove for one stable event
     * only.
     */
    protected boolean isDraging = false;

    /**
     * Set true by onMapStable and false by every camera change; checkMapStopMove and
     * checkZoomChanged both do nothing while it is false.
     */
    protected boolean isMapStable = false;

    /**
     * 手指是否抬起来的标记，抬起来才认为地图稳定了（手指没有抬起来地图不稳定）
     */
    protected boolean isTouchUp = true;

    /**
     * 上一次缩放地图就层级 每次地图稳定的时候初检测是否需要更新
     */
    protected float lastZoom = -1;

    protected boolean isControllerStart = false;

    protected boolean networkConnected = false;

    protected CommonSelectorParamConfig mParamConfig;

    protected Map mMap;

    protected Context mContext;

    /**
     * Starts at -1 and is exposed through getLastLoadingTaskId; being atomic, it can be read from
     * any thread.
     */
    protected AtomicInteger lastLoadingTaskId = new AtomicInteger(-1);

    protected CommonRecommendMarkerController commonRecommendMarkerController;

    protected CommonFenceController commonFenceController;

    protected NetworkReceiver networkReceiver = new NetworkReceiver();

    protected boolean recoverNetworkRequest = false;

    /**
     * Map and context are taken once from the config, and the recommend-marker and fence
     * controllers are built here with that same config, so all three share it.
     */
    public BaseController(@NonNull CommonSelectorParamConfig paramConfig) {
        mParamConfig = paramConfig;
        mMap = paramConfig.getMap();
        mContext = paramConfig.getContext();

        commonRecommendMarkerController = new  CommonRecommendMarkerController(mParamConfig);
        //围栏 管理器
        commonFenceController = new  CommonFenceController(mParamConfig);
    }

    protected Listener listener = new Listener();

    public class Listener implements Map.OnMapGestureListener, Map.OnCameraChangeListener {

        @Override
        public void onMapStable() {
            L.log(TAG, "onMapStable ");
            if (!enableMapStable) {
                L.log(TAG, "onMapStable 来得太快就像龙卷风 弃之！");
                return;
            }
            handleMapStable();
        }

        @Override
        public boolean onDown(float x, float y) {
            L.log(TAG, "onDown");
            // Marks the finger as down, so a stable event that arrives mid-gesture does not count
            // as the map stopping.
            isTouchUp = false;
            return false;
        }

        @Override
        public boolean onUp(float x, float y) {
            // Set before handleUp, so the subclass already sees the finger as lifted.
            isTouchUp = true;
            handleUp();
            return false;
        }

        @Override
        public boolean onSingleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            return false;
        }

        @Override
        public boolean onScroll(float x, float y) {
            handleScroll();
            return false;
        }

        @Override
        public boolean onFling(float x, float y) {
            return false;
        }

        @Override
        public boolean onLongPress(float x, float y) {
            return false;
        }

        @Override
        public void onCameraChange(CameraPosition position) {

            // The first camera change arms onMapStable for all controllers, since the flag is
            // static.
            if(!enableMapStable) {
                enableMapStable = true;
            }

            // Any camera movement voids stability until the next onMapStable.
            if (isMapStable)
                isMapStable = false;

            handleCameraChange(position);
        }
    }

    /**
     * 地图稳定后 检查中心点是否停止移动以及缩放层级是否变化
     */
    private void handleMapStable() {
        // Saved before the reset below, so onMapStopMove learns whether this stable period
        // followed a drag; isMapStable is set first because checkMapStopMove requires it.
        boolean wasDraging = isDraging;
        isMapStable = true;
        checkMapStopMove(wasDraging);
        isDraging = false;
        // Runs after the stop-move callback, so subclasses get onMapStopMove before onZoomChanged
        // for the same stable event.
        checkZoomChanged();
    }

    /**
     * 处理手指抬起事件
     */
    public abstract void handleUp();

    /**
     * 处理地图的滑动手势
     */
    public abstract void handleScroll();

    /**
     * 处理地图的CameraChange事件
     */
    public abstract void handleCameraChange(CameraPosition position);


    /**
     * 触发地图中心点稳定以后 去检查当前加载状态逻辑
     */
    public void checkMapStopMove(boolean isDraging) {
        // Both conditions are needed: a stable event while the finger is still down, or a call
        // after a camera change, does nothing.
        if (isTouchUp && isMapStable) {
            Logger.t(TAG).i("checkMapStopMove");
            onMapStopMove(isDraging);
        }
    }

    /**
     * 具体检查地图中心点稳定后需要做的事情
     */
    public abstract void onMapStopMove(boolean isDraging);

    /**
     * 检测网络状态 判断加载逻辑
     */
    public boolean checkNetworkConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null and counts as disconnected.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    public void checkZoomChanged() {
        // lastZoom starts at -1, so the first stable camera with any other zoom fires
        // onZoomChanged; after that only a changed zoom does. Example: stable at 15, then 15
        // again, fires once, and a later stable at 16 fires again.
        if (isMapStable
                && mMap.getCameraPosition() != null
                && lastZoom != mMap.getCameraPosition().zoom) {
            lastZoom = (float) (mParamConfig.getMap().getCameraPosition().zoom);
            onZoomChanged();
        }
    }

    public abstract void onZoomChanged();

    public int getLastLoadingTaskId() {
        return lastLoadingTaskId.get();
    }

    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Broadcasts before the controller starts are ignored and do not update
                // networkConnected either.
                if (!isControllerStart) {
                    return;
                }
                // The local shadows the field, hence BaseController.this for the stored previous
                // state.
                boolean networkConnected = checkNetworkConnected(context);
                // Only a false-to-true change counts, and only when no destination address is
                // stored and the map is already stable; then the stop-move check reruns as a
                // non-drag.
                if (networkConnected && !BaseController.this.networkConnected
                        && SearchLocationStore.getInstance().getDestinationAddress() == null) {
                    if (isMapStable) {
                        checkMapStopMove(false);
                        recoverNetworkRequest = true;
                    }
                }
                // Stored on every broadcast after start, so the next broadcast compares against
                // this value.
                BaseController.this.networkConnected = networkConnected;
            }
        }
    }

    public void registerNetworkReceiver() {
        try {
            // Unregistering first keeps repeated calls from registering the receiver twice; on a
            // first call Android throws IllegalArgumentException for the unregistered receiver,
            // which the inner catch swallows.
            unRegisterNetworkReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mParamConfig.getContext().registerReceiver(networkReceiver, intentFilter);
        } catch (Exception ignored) {

        }
    }

    public CommonSelectorParamConfig getParamConfig() {
        return mParamConfig;
    }


    public void unRegisterNetworkReceiver() {
        try {
            // Any failure, including a receiver that was never registered, is ignored, so this may
            // be called more than once.
            mParamConfig.getContext().unregisterReceiver(networkReceiver);
        } catch (Exception ignored) {

        }
    }

    /**
     * 获取中心点坐标
     */
    public LatLng getMapCenterLatlng() {
        // Null when there is no map or it has no camera position yet.
        if (null != mMap && null != mMap.getCameraPosition()) {
            return mMap.getCameraPosition().target;
        } else {
            return null;
        }
    }

}
