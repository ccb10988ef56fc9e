/*
 * Declares the contract for a controller that places and shows the departure point on the map. It
 * covers its lifecycle (start, stop, isStarted), saving and restoring departure data, moving the
 * departure location and the marker and bubble views, fences and station function areas, map style
 * animation, and the add and remove pairs for listeners. The interface holds no state and names no
 * call order. Its few default methods do nothing or return null, so an implementer only overrides
 * them when it needs them.
 */
package com.didi.sdk.map.mappoiselect;

import android.view.View;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.collision.CollisionMarker;
import com.didi.sdk.map.common.base.bubble.BaseBubble;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.didi.sdk.map.mappoiselect.listener.DepartureAnimationCallback;
import com.didi.sdk.map.mappoiselect.listener.IMapOperationTriggerListener;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.track.IConfigInfoProvider;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.poi.FenceInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.poi.StationFencePoi;
import com.sdk.poibase.model.poi.StationV2FunctionArea;
import com.sdk.poibase.model.poi.StationV2FunctionAreaList;
import com.sdk.poibase.model.poi.StationV3FunctionArea;

public interface IDepartureController {

    /**
     * 启动controller，准备工作
     */
    void start();

    /**
     * 停止controller
     */
    void stop();

    /**
     * Restores what saveDepartureLocationShareData stores; the two are meant to be used as a pair
     * around the share store.
     */
    void restoreDepartureLocationShareData();
    /**
     * save poi to shareStore
     */
    void saveDepartureLocationShareData();

    void setIsReplaceWithLocation(boolean isReplaceWithLocation);
    /**
     * notice operation
     */
    void setOperation(String operation);

    void updateCurrentLocation(Location location);

    void setSugRecPoi(RpcPoi rpcPoi);

    void doDepartureBestView();

    void setBubbleClick(View.OnClickListener mClickListener);

    /**
     * set Padding(when fold adapter)
     */
    void changeDeparturePaddingForFoldAdapt(Padding padding);

    /**
     * get can read fence info
     */
    FenceInfo getCurrentFenceInfo();

    void setIsFirstLaunch(boolean isFirstLaunch);

    void setShowFence(boolean showFence);

    void setAllowDragTrigger(boolean cancelDepartureMove);

    boolean isStarted();

    void forcePerformTask(boolean animate, String onlineText, LatLng latLng, float v, Padding padding);

    boolean isNearBetweenDepartureAndUserLocation(int margin);

    void setIsMin(boolean isMin);

    void setStationFencePoi(StationFencePoi info, Padding p, float duration);

    void setStationFunctionAreaFence(StationV2FunctionAreaList stationV2FunctionAreaLists,
                                     StationV2FunctionArea defaultStationV2FunctionArea, Padding p, float duration);

    void setStationFunctionAreaFence(StationV3FunctionArea stationV3FunctionArea,
                                     Padding padding, boolean animate, float duration);

    void setShowRecommendDeparture(boolean isMin);

    /**
     * set animator effect
     *
     * @param duration , animation time
     */
    void startMapStyleAnimation(long duration, Padding padding,  DepartureAnimationCallback coordinateUtils, boolean performRGCTask);

    /**
     * play animator
     */
    void startMapStyleAnimation(Padding padding);

    boolean isShowDepartureBubble();

    boolean isShowDepartureMarker();

    /**
     * Overloads removeDepartureBubble() below; the interface leaves the meaning of toSupply to the
     * implementation.
     */
    void removeDepartureBubble(boolean toSupply);

    /**
     * The callback type is nested in DepartureController60, and the address listeners below are
     * nested in DepartureController, so implementers and callers depend on both classes.
     */
    void setDepartureParkingCallBack(DepartureController60.DepartureParkingCallBack callback);

    void showDepatureMarker();

    void setDisplayNameWithAdsorbPoint(boolean displayNameWithAdsorbPoint);

    void switchMarkerToLoading();

    void removeDepartureBubble();

    void removeRecommendMarker();

    void switchMarkerToNormal();

    void removeCurrentFenceInfo();

    void removeDepartureMarker();

    /**
     * First of three overloads: a plain coordinate and address, a fuller form with padding, level
     * and switch checks, and one driven by recommended station info.
     */
    void changeDepartureLocation(LatLng latLng, String address, boolean isNeedAnimator, boolean isNeedRecover);

    /**
     * newSelectedMapLevel is a boxed Float, so callers may pass null; what null means is left to
     * the implementation.
     */
    void changeDepartureLocation(LatLng latLng, String address, Padding padding, boolean performAlighTask,
                                 boolean needAnimator, boolean needCheckSwitch, Float newSelectedMapLevel);

    void changeDepartureLocation(ReverseStationsInfo mRecommendStationInfo, Padding mDefaultPadding, Float mapLevel);

    boolean isFenceEnable();

    void setFenceEnable(boolean enable);

    void removeDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    void addDepartureAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    void setConfigInfoProvider(IConfigInfoProvider provider);

    void setCallerIdAndExtendParams(String callerId, String extendParams);

    /**
     * These defaults are empty, so calling them on an implementation that does not override them
     * has no effect.
     */
    default void setNewBubbleStyle(boolean openNewStyle) {}

    default void setDepartureAlpha(float alpha) {}

    default void setStationMarkerClickListener(CollisionMarker.OnCollisionMarkerClickListener listener) {}

    /**
     * 创建含有气泡和头像的点击处理
     * @return 点击处理的bubble
     */
    default <T extends DepartureBubble> T createDepartureBubble(Class<T> c) {
        // Callers must check for null, because the default builds no bubble unless the
        // implementation overrides it.
        return null;
    }

    /**
     * 创建只含有气泡的点击处理
     * @param c 需要创建的bubble
     */
    default <T extends BaseBubble> T createNewCommonBubble(Class<T> c) {
        // Also returns null by default, so the same null check applies.
        return null;
    }

    /**
     * Listeners added here should be removed with removeMapOperationTriggerListener, following the
     * same pairing used for address listeners.
     */
    void addMapOperationTriggerListener(IMapOperationTriggerListener listener);

    void removeMapOperationTriggerListener(IMapOperationTriggerListener listener);
}
