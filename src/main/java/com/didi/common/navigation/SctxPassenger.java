/*
 * Gives passenger-side callers one stable object for showing a driver's route on a map, while the
 * real work is done by a delegate that SctxDelegateFactory builds for the map's current vendor.
 * The constructor creates the first delegate and registers a vendor-change listener that destroys
 * it and builds a replacement from the same map and key, so the delegate field can be swapped
 * under callers at any time. Each public method forwards to whichever delegate is current. When
 * creation failed and the field is null, setters do nothing and getters return fixed fallback
 * values. destroy() unregisters the listener and then destroys the delegate.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.sctx.IAttachRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.callback.sctx.ISctxRoutePassPointInfoCallback;
import com.didi.common.navigation.internal.sctx.ISctxPassengerDelegate;

import java.util.List;

/**
 * Sctx乘客端API
 */
public class SctxPassenger {
    /**
     * Kept so the vendor listener can read the map's context later, and so destroy() can
     * unregister from the same map it registered with.
     */
    private Map mMap;
    /**
     * Held as a field because removeVendorChangeListener needs the same instance that was added.
     */
    private Map.OnMapVendorChangeListener vendorChangeListener;
    /**
     * Replaced on every vendor change and set to null whenever the factory throws. It is
     * protected, so subclasses see the same nullable reference and need the same null guard.
     */
    protected ISctxPassengerDelegate delegate;

    /**
     * 创建SctxPassenger，地图厂商变化时重新创建代理
     *
     * @param applicationContext Context
     * @param map                地图对象
     * @param mapKey             Key
     */
    public SctxPassenger(final Context applicationContext, final Map map, final String mapKey) {
        // Assigned before the listener is created because the listener reads mMap, not the
        // constructor parameter, when a vendor change fires.
        mMap = map;
        // Built before the listener is registered. If the factory throws here, construction still
        // succeeds, but with a null delegate.
        initDelegate(applicationContext, map, mapKey);
        vendorChangeListener = new Map.OnMapVendorChangeListener() {
            @Override
            public void onVendorChange(final MapVendor mapVendor) {
                if (delegate != null) {
                    // The old delegate is destroyed before the field is overwritten; otherwise the
                    // only reference to it would be dropped without its destroy() being called.
                    delegate.destroy();
                }
                // Uses the map's own context rather than the constructor's applicationContext, and
                // reuses the captured mapKey. The new delegate receives only these three values,
                // so callbacks, margins, order properties and other settings given to the old
                // delegate are not re-applied by this class.
                initDelegate(mMap.getContext(), mMap, mapKey);
            }
        };
        // Registered last, once mMap and the first delegate attempt both exist.
        mMap.addVendorChangeListener(vendorChangeListener);
    }

    private void initDelegate(final Context applicationContext, Map map, String mapKey) {
        try {
            // The factory picks the implementation; this class only sees the
            // ISctxPassengerDelegate interface.
            delegate = SctxDelegateFactory.createSctxPassengerDelegate(applicationContext, map, mapKey);
        } catch (Exception e) {
            // Any exception from the factory is swallowed and leaves a null delegate, which is why
            // every forwarding method checks for null. If this happens during a vendor change, the
            // object silently becomes a no-op that returns fallback values.
            delegate = null;
        }
    }

    /**
     * 设置规划路线的回调Callback
     *
     * @param callback 规划路线Callback
     */
    public void setAttachRouteCallback(IAttachRouteCallback callback) {
        if (delegate != null) {
            delegate.setAttachRouteCallback(callback);
        }
    }

    /**
     * 设置路线个性化回调Callback
     *
     * @param callback 回调Callback
     */
    public void setRoutePersonalCallback(IRoutePersonalCallback callback) {
        if (delegate == null) {
            return;
        }
        delegate.setRoutePersonalCallback(callback);
    }

    /**
     * 设置约束路线线路的区域(留白)
     *
     * @param left   左端距离
     * @param top    上端距离
     * @param right  右端距离
     * @param bottom 下端距离
     */
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (delegate != null) {
            delegate.setNavigationLineMargin(left, top, right, bottom);
        }
    }

    /**
     * 是否自动调整比例尺, 使得画面呈现导航路线
     *
     * @param isNeed 是否调整比例尺
     */
    public void setAutoZoomToNaviRoute(boolean isNeed) {
        if (delegate != null) {
            delegate.setAutoZoomToNaviRoute(isNeed);
        }
    }

    /**
     * 是否调整比例尺
     *
     * @return true  调整<br/>
     * false 不调整
     */
    public boolean isAutoZoomToNaviRoute() {
        // Falls back to true with no delegate, so callers see auto-zoom as enabled even though
        // nothing will zoom.
        return delegate != null ? delegate.isAutoZoomToNaviRoute() : true;
    }

    /**
     * 设置司机位置定制图标
     *
     * @param carMarkerBitmap 自定义Bitmap
     */
    public void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap) {
        if (delegate != null) {
            delegate.setCarMarkerBitmap(carMarkerBitmap);
        }
    }

    /**
     * 修改司机的动画的时间
     *
     * @param ms 动画时间
     */
    public void setCarAnimateDuration(int ms) {
        if (delegate != null) {
            delegate.setCarAnimateDuration(ms);
        }
    }

    /**
     * 设置路线变化回调
     *
     * @param callback 路线变化ISctxRouteChangeCallback
     */
    public void setRouteChangeCallback(ISctxRouteChangeCallback callback) {
        if (delegate != null) {
            delegate.setRouteChangeCallback(callback);
        }
    }

    /**
     * 设置路线途经点信息回调
     *
     * @param callback 途经点信息回调
     */
    public void setRoutePassPointInfoCallback(ISctxRoutePassPointInfoCallback callback) {
        if (delegate != null) {
            delegate.setRoutePassPointInfoCallback(callback);
        }
    }

    /**
     * 设置订单属性
     */
    public void setOrderProperty(final String orderId,
                                 final int productId,
                                 final int orderStage,
                                 final LatLng startPoint,
                                 final LatLng endPoint,
                                 final LatLng driverPoint,
                                 final String subcommandString,
                                 final long routePoints,
                                 final String routePointString) {
        if (delegate != null) {
            // Nine-argument form: the ninth argument is routePointString.
            delegate.setOrderProperty(orderId, productId, orderStage, startPoint, endPoint, driverPoint, subcommandString, routePoints, routePointString);
        }
    }

    /**
     * 设置订单属性
     */
    public void setOrderProperty(final String orderId,
                                 final int productId,
                                 final int orderStage,
                                 final LatLng startPoint,
                                 final LatLng endPoint,
                                 final LatLng driverPoint,
                                 final String subcommandString,
                                 final long routePoints) {
        if (delegate != null) {
            // Eight-argument form, which ends at routePoints with no trailing strings.
            delegate.setOrderProperty(orderId, productId, orderStage, startPoint, endPoint, driverPoint, subcommandString, routePoints);
        }
    }

    /**
     * 设置订单属性
     */
    public void setOrderProperty(final String orderId,
                                 final int productId,
                                 final int orderStage,
                                 final LatLng startPoint,
                                 final LatLng endPoint,
                                 final LatLng driverPoint,
                                 final String subcommandString,
                                 final long routePoints,
                                 final String routePointString,
                                 final String isSplitOrder,
                                 final String countryId) {
        if (delegate != null) {
            // Eleven-argument form: routePointString, then isSplitOrder and countryId.
            delegate.setOrderProperty(orderId, productId, orderStage, startPoint, endPoint, driverPoint, subcommandString, routePoints, routePointString, isSplitOrder, countryId);
        }
    }

    /**
     * 设置订单属性
     */
    public void setOrderProperty(final String orderId,
                                 final int productId,
                                 final int orderStage,
                                 final LatLng startPoint,
                                 final LatLng endPoint,
                                 final LatLng driverPoint,
                                 final String subcommandString,
                                 final long routePoints,
                                 final String cityId,
                                 final String isSplitOrder) {
        if (delegate != null) {
            // In this ten-argument form the ninth argument is cityId, whereas in the nine- and
            // eleven-argument forms that slot is routePointString. Both are String, so Java picks
            // the overload by argument count alone: a city id passed with nine arguments would
            // land in routePointString.
            delegate.setOrderProperty(orderId, productId, orderStage, startPoint, endPoint, driverPoint, subcommandString, routePoints, cityId, isSplitOrder);
        }
    }

    /**
     * 显示路线信息
     */
    public void show() {
        if (delegate != null) {
            delegate.show();
        }
    }

    /**
     * 隐藏导航信息
     */
    public void hide() {
        if (delegate != null) {
            delegate.hide();
        }
    }

    /**
     * 导航画面是否展现
     */
    public boolean isShown() {
        // Reports false with no delegate, matching the fact that nothing can be drawn.
        return delegate != null ? delegate.isShown() : false;
    }

    /**
     * 设置是否为全局模式
     *
     * @param isGlobal 是否为全局模式
     */
    public void setGlobal(boolean isGlobal) {
        if (delegate != null) {
            delegate.setGlobal(isGlobal);
        }
    }

    /**
     * 设置全局Omega参数
     *
     * @param param 参数
     */
    public void setGlobalOmegaHashMapParams(java.util.Map<String, Object> param) {
        if (delegate != null) {
            delegate.setGlobalOmegaHashMapParams(param);
        }
    }

    /**
     * 设置产品线ID
     *
     * @param productId 产品线ID
     */
    public void setProductId(String productId) {
        if (delegate != null) {
            delegate.setProductId(productId);
        }
    }

    /**
     * 设置国家ID
     *
     * @param countryId 国家ID
     */
    public void setCountryId(String countryId) {
        if (delegate != null) {
            delegate.setCountryId(countryId);
        }
    }

    /**
     * 获取路线请求参数
     */
    public byte[] getOrderRouteRequest() {
        // Returns a new empty array rather than null, so callers can read its length without a
        // null check.
        return delegate != null ? delegate.getOrderRouteRequest() : new byte[0];
    }

    /**
     * 设置路线返回数据
     */
    public void setOrderRouteResponse(byte[] bytes) {
        if (delegate != null) {
            // Single-argument form. The two-argument overload further down also passes
            // isWithSouth.
            delegate.setOrderRouteResponse(bytes);
        }
    }

    /**
     * 获取当前RouteID
     */
    public long getCurrentRouteId() {
        // Zero is both the no-delegate fallback and whatever the delegate itself may report as
        // zero; callers cannot tell the two apart.
        return delegate != null ? delegate.getCurrentRouteId() : 0;
    }

    /**
     * 获取乘客订单阶段
     */
    public int getOrderStage() {
        // Zero fallback, with the same ambiguity as getCurrentRouteId.
        return delegate != null ? delegate.getOrderStage() : 0;
    }

    /**
     * 获取司机当前位置
     */
    public LatLng getCurrentDriverPosition() {
        // May return null, either with no delegate or from the delegate itself.
        return delegate != null ? delegate.getCurrentDriverPosition() : null;
    }

    /**
     * SDK使用完毕调用
     */
    public void destroy() {
        // The listener is removed first so that no later vendor change can build a fresh delegate
        // after teardown. Both null checks let destroy() run even after a failed construction.
        if (mMap != null && vendorChangeListener != null) {
            mMap.removeVendorChangeListener(vendorChangeListener);
        }
        if (delegate != null) {
            // Only the current delegate is destroyed here; any earlier one replaced by a vendor
            // change was already destroyed inside the listener.
            delegate.destroy();
        }
    }

    /**
     * 获取当前路线的剩余时间
     */
    public int getLeftEta() {
        // Zero fallback for remaining time, the same value an arrived route could produce.
        return delegate != null ? delegate.getLeftEta() : 0;
    }

    /**
     * 获取当前路线的剩余距离
     */
    public int getLeftDistance() {
        // Zero fallback for remaining distance.
        return delegate != null ? delegate.getLeftDistance() : 0;
    }

    /**
     * 获取司机位置marker
     */
    public Marker getCarMarker() {
        // Null with no delegate, so callers must check before touching the marker.
        return delegate != null ? delegate.getCarMarker() : null;
    }

    /**
     * 舍弃
     */
    @Deprecated
    public void zoomToNaviRoute() {
        if (delegate != null) {
            // Deprecated no-argument variant; the list-taking overloads below pass explicit points
            // and map elements.
            delegate.zoomToNaviRoute();
        }
    }

    /**
     * 设置组件内日志类
     */
    public void setNavLogger(NavLogger logger) {
        if (delegate != null) {
            delegate.setNavLogger(logger);
        }
    }

    /**
     * 设置是否清除历史轨迹
     */
    public void setEraseHistoryTrack(boolean isEraseHistoryTrack) {
        if (delegate != null) {
            delegate.setEraseHistoryTrack(isEraseHistoryTrack);
        }
    }

    /**
     * 调整比例尺适配固定图标和点
     */
    public void zoomToNaviRoute(List<LatLng> points, List<IMapElement> mapElementList) {
        if (delegate != null) {
            // Zooms using both the given points and the given map elements.
            delegate.zoomToNaviRoute(points, mapElementList);
        }
    }

    /**
     * 调整比例尺适配点
     */
    public void zoomToNaviRoute(List<LatLng> points) {
        if (delegate != null) {
            // Zooms using the given points only.
            delegate.zoomToNaviRoute(points);
        }
    }

    /**
     * 设置调整比例尺的固定点和地图元素
     */
    public void setZoomPointsElements(List<LatLng> points, List<IMapElement> mapElementList) {
        if (delegate != null) {
            // Stores points and elements on the delegate instead of zooming immediately.
            delegate.setZoomPointsElements(points, mapElementList);
        }
    }

    /**
     * 设置调整比例尺的固定点
     */
    public void setZoomPoints(List<LatLng> points) {
        if (delegate != null) {
            delegate.setZoomPoints(points);
        }
    }

    /**
     * 设置是否启用路况下载
     */
    public void setTrafficDownloaderEnabled(boolean isAbleDownloadofflineTraffic) {
        if (delegate != null) {
            // The flag is forwarded unchanged; this class keeps no copy of it.
            delegate.setTrafficDownloaderEnabled(isAbleDownloadofflineTraffic);
        }
    }

    /**
     * 设置客户端版本号
     */
    public void setClientVersion(String version) {
        if (delegate == null) {
            return;
        }
        // Same early-return guard as the other setters, only written differently.
        delegate.setClientVersion(version);
    }

    /**
     * 设置乘客业务类型
     */
    public void setPsgBizType(int bizType) {
        if (delegate == null) {
            return;
        }
        delegate.setPsgBizType(bizType);
    }

    /**
     * 设置是否使用debug的url
     */
    public void setDebugUrls(boolean isDebug) {
        if (delegate == null) {
            return;
        }
        delegate.setDebugUrls(isDebug);
    }

    /**
     * 设置线路返回值
     */
    public void setOrderRouteResponse(byte[] data, boolean isWithSouth) {
        if (delegate == null) {
            return;
        }
        // Two-argument form; isWithSouth is passed to the delegate unchanged.
        delegate.setOrderRouteResponse(data, isWithSouth);
    }

    /**
     * 获取线路返回值的解析结果
     */
    public int getOrderRouteParseRet() {
        // Falls back to -1 instead of the 0 used by the other numeric getters, so a missing
        // delegate shows up as a distinct parse result.
        return delegate != null ? delegate.getOrderRouteParseRet() : -1;
    }

    /**
     * 在宿主的onResume中调用
     */
    public void onResume() {
        if (delegate != null) {
            // Forwards the host's onResume to the delegate that is current at the time of the
            // call.
            delegate.onResume();
        }
    }

    /**
     * 在宿主的onPause中调用
     */
    public void onPause() {
        if (delegate != null) {
            // Forwards the host's onPause to the delegate that is current at the time of the call.
            delegate.onPause();
        }
    }

    /**
     * 获取subBubbleInfo
     */
    public String getSubBubbleInfo() {
        // Returns an empty string, not null, when there is no delegate.
        return delegate != null ? delegate.getSubBubbleInfo() : "";
    }

}
