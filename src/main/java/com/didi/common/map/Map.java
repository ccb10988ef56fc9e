package com.didi.common.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.didi.common.map.bubble.BaseClickBubbleParam;
import com.didi.common.map.constant.DiDiMapLanguage;
import com.didi.common.map.internal.IMapDelegate;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.BezierCurve;
import com.didi.common.map.model.BezierCurveOption;
import com.didi.common.map.model.BitmapTileOverlay;
import com.didi.common.map.model.BitmapTileOverlayOptions;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleLocation;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.HeatOverlay;
import com.didi.common.map.model.HeatOverlayOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MapAnnotation;
import com.didi.common.map.model.MapTrafficIcon;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerGroup;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.MaskLayer;
import com.didi.common.map.model.MaskLayerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.collision.CollisionGroup;
import com.didi.common.map.model.collision.CollisionGroupOption;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.common.tools.MapApolloTools;
import com.didi.sdk.log.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 地图接口，用来处理基础交互
 */
@SuppressWarnings("unused")
public final class Map {

    /**
     * 地图填充边
     */
    public MapPadding padding = null;

    /**
     * Holds the four insets last passed to setPadding, in the same units as the view width and
     * height that getCenterPoint adds them to. The private constructor means only Map creates it.
     * It stays null until the first setPadding call; getPadding then reports null and
     * getCenterPoint treats every inset as zero.
     */
    public static class MapPadding {

        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        private MapPadding() {}
    }

    /**
     * 地图中心点比例
     */
    public float centerX = 0.5f;
    /**
     * Together with centerX, this is the camera center as a fraction of the view's width and
     * height, so 0.5, 0.5 is the middle. Both change only after the delegate accepts
     * setCameraCenter or setCameraCenterAnimated, and getCenterRatio returns them.
     * setMapCenterAndScale does not touch them.
     */
    public float centerY = 0.5f;

    /**
     * 地图模式
     */
    public int mapMode = -1;

    /**
     * The vendor implementation that calls are forwarded to. When it is null, most methods return
     * at once with null, false, 0, -1 or another fixed default instead of failing.
     * resetMapDelegate can replace it at any time.
     */
    public IMapDelegate mapDelegate;
    /**
     * Lazily built wrapper around the delegate's projection delegate, created on the first
     * getProjection call. resetMapDelegate sets it back to null so the next call rebuilds it for
     * the new delegate.
     */
    public Projection projection;
    /**
     * Lazily built like projection: getUiSettings fills it from the delegate's UI settings
     * delegate, and resetMapDelegate clears it.
     */
    public UiSettings uiSettings;
    public Context context;
    /**
     * 地图控件
     */
    public MapView mapView;
    /**
     * 地图类型变化监听器队列
     */
    public ArrayList<OnMapVendorChangeListener> vendorChangeListeners;
    /**
     * Registry of the elements this Map has added, keyed by group tag. resetMapDelegate replaces
     * it with a fresh empty instance, which forgets the old entries without removing anything from
     * the map.
     */
    public MapElementManager elementManager;

    /**
     * Tag-to-list index of map elements. Every read or write of groups happens inside synchronized
     * (groups), so compound steps such as look up, create, add and prune are atomic with respect
     * to one another. The lists themselves are plain ArrayLists, and getGroup hands them out
     * directly, so callers that iterate them do so outside this lock.
     */
    public static class MapElementManager {

        /**
         * Group used by addPolygon, addCircle, addLocationCircle, addLine, addMarker,
         * addMarkerOptions, addMarkerGroup and addMaskLayer when the caller gives no tag.
         */
        public static final String DEFAULT_GROUP = "GROUP_DEFAULT";

        /**
         * 以group为键, 集合为值
         */
        public final ConcurrentHashMap<String, ArrayList<IMapElement>> groups =
                new ConcurrentHashMap<>();

        /**
         * Private, so managers are created only by the enclosing Map, in its constructor and in
         * resetMapDelegate.
         */
        private MapElementManager() {}

        /**
         * Appends without a duplicate check, so adding the same element twice under one tag stores
         * it twice, and removing it once leaves one copy. The tag must be non-null because it
         * becomes a ConcurrentHashMap key, and ConcurrentHashMap rejects null keys.
         */
        public final void putElement(String tag, IMapElement element) {
            Logger.d("zl map addElement tag = " + tag + " ,element = " + element);
            // The list is looked up or created and the add then happens, all under the map lock.
            synchronized (groups) {
                ArrayList<IMapElement> list = getOrCreateGroup(tag);
                list.add(element);
            }
        }

        /**
         * Forgets every group in one step. It drops only the registry's references and removes
         * nothing from the map itself, which is why clear calls the delegate's clear first.
         */
        public final void clearGroups() {
            synchronized (groups) {
                if (!groups.isEmpty()) {
                    groups.clear();
                }
            }
        }

        /**
         * Returns the stored list itself, or null when the tag was never used or its group has
         * been pruned. The lock covers only the lookup, not the caller's later use of the list.
         */
        public final ArrayList<IMapElement> getGroup(String group) {
            synchronized (groups) {
                return groups.get(group);
            }
        }

        /**
         * 获取或者创建组
         */
        public final ArrayList<IMapElement> getOrCreateGroup(String group) {
            // The lookup and the put share one lock, so two threads asking for the same new tag at
            // once receive the same list instead of one overwriting the other's. The list is
            // returned after the lock is released.
            ArrayList<IMapElement> groupElements;
            synchronized (groups) {
                groupElements = groups.get(group);
                if (groupElements == null) {
                    groupElements = new ArrayList<>();
                    groups.put(group, groupElements);
                }
            }

            return groupElements;
        }

        /**
         * 从所有组中移除元素
         */
        public final void removeElementEverywhere(IMapElement removeElement) {
            synchronized (groups) {
                Iterator<java.util.Map.Entry<String, ArrayList<IMapElement>>> iterator =
                        groups.entrySet().iterator();
                while (iterator.hasNext()) {
                    java.util.Map.Entry<String, ArrayList<IMapElement>> entry = iterator.next();
                    ArrayList<IMapElement> iElementArrayList = entry.getValue();
                    if (iElementArrayList != null && iElementArrayList.contains(removeElement)) {
                        iElementArrayList.remove(removeElement);
                    }
                    // This check runs for every group, so groups that were already empty before
                    // the call are pruned too, not only those just emptied.
                    if (iElementArrayList.isEmpty()) {
                        // 去掉多余组
                        String group = entry.getKey();
                        if (group != null) {
                            iterator.remove();
                        }
                    }
                }
            }
        }

        /**
         * Removes one occurrence of the element from the named group only, then drops that group
         * if it is now empty, including a group that was empty already. An unknown tag does
         * nothing. Membership in other groups is left untouched, unlike removeElementEverywhere.
         */
        public final void removeElementFromGroup(String group, IMapElement element) {
            synchronized (groups) {
                ArrayList<IMapElement> list = groups.get(group);
                if (list != null) {
                    if (list.contains(element)) {
                        list.remove(element);
                        Logger.d(
                                "Map zl map removeElement(tag,element) e=" + element + ",tag = "
                                        + group + ", mElementsGroup.size()  = " + groups.size()
                                        + " , " + groups.toString());
                    }
                }
                if (list != null) {
                    if (list.isEmpty()) {
                        groups.remove(group);
                        Logger.d("Map zl map removeElement(tag,element) removeGroup= " + group
                                + ", mElementsGroup.size()  = " + groups.size() + " , "
                                + groups.toString());
                    }
                }
            }
        }

        /**
         * Drops the whole list for the tag without touching the elements in it, so they stay on
         * the map unless the caller removed them first, as removeElementsByTag does. The null
         * check matters because ConcurrentHashMap.containsKey throws on a null key.
         */
        public final void removeGroup(String group) {
            synchronized (groups) {
                if (group != null) {
                    if (groups.containsKey(group)) {
                        groups.remove(group);
                        Logger.d("Map zl map removeGroup(1)= " + group + ", mElementsGroup.size()  = "
                                + groups.size() + " , " + groups.toString());
                    }
                }
            }
        }

        /**
         * These static helpers are how Map reaches the manager. Each passes its arguments
         * unchanged to the matching instance method on em, so em must not be null.
         */
        public static void addElement(MapElementManager em, String tag, IMapElement element) {
            em.putElement(tag, element);
        }

        public static void removeElementStatic(MapElementManager em, IMapElement element) {
            em.removeElementEverywhere(element);
        }

        /**
         * Has a raw ArrayList return type; Map casts the result back to ArrayList<IMapElement>
         * wherever it iterates it.
         */
        public static ArrayList getElements(MapElementManager em, String tag) {
            return em.getGroup(tag);
        }

        public static void removeGroupStatic(MapElementManager em, String tag) {
            em.removeGroup(tag);
        }

        public static void removeFromGroup(MapElementManager em, String tag,
                IMapElement element) {
            em.removeElementFromGroup(tag, element);
        }

        public static void clearAll(MapElementManager em) {
            em.clearGroups();
        }
    }

    /**
     * Only the context, delegate and view are set here. padding, projection and uiSettings stay
     * null until setPadding, getProjection and getUiSettings fill them. The delegate may be null,
     * which turns most methods into no-ops.
     */
    public Map(Context context, IMapDelegate mapDelegate, MapView mapView) {
        this.context = context;
        this.mapDelegate = mapDelegate;
        this.mapView = mapView;
        elementManager = new MapElementManager();
    }

    /**
     * 获取地图源
     *
     * @return 地图源
     */
    public IMapDelegate getMapDelegate() {
        return mapDelegate;
    }

    /**
     * 初始化地图源
     *
     * @param mapDelegate 地图托管类
     */
    public void resetMapDelegate(IMapDelegate mapDelegate) {
        // Wrappers built from the previous delegate would keep pointing at its sub-delegates, so
        // they are cleared here and rebuilt on next use. The new manager forgets elements added
        // through the old delegate without asking either delegate to remove them. Vendor
        // listeners, padding, center ratios and map mode keep their values.
        this.mapDelegate = mapDelegate;
        this.uiSettings = null;
        this.projection = null;
        this.elementManager = new MapElementManager();
    }

    /**
     * 获取地图渲染SDK的help类
     *
     * @return map生成器
     */
    public Projection getProjection() {
        // Returns null when there is no delegate. If the delegate throws, the exception goes to
        // the handler and the cache stays null, so a later call tries to build it again.
        if (mapDelegate == null) {
            DiDiMapTraceLog.trace("didi-map",
                    "getProjection()--mMapDelegate == null--return-null--StackTrace="
                            + Log.getStackTraceString(new Throwable()));
            return null;
        }
        if (projection == null) {
            try {
                IProjectionDelegate projectionDelegate = this.mapDelegate.getProjectionDelegate();
                projection = new Projection(projectionDelegate);
            } catch (MapNotExistApiException e) {
                DiDiMapTraceLog.trace("didi-map",
                        "getProjection()--catch MapNotExistApiException --StackTrace="
                                + Log.getStackTraceString(new Throwable()));
                MapExceptionHandler.handleException(e);
            }
        }
        return projection;
    }

    /**
     * 获取UI界面的控制构建
     *
     * @return ui控制器
     */
    public UiSettings getUiSettings() {
        // Follows the same lazy pattern as getProjection: null with no delegate, built once from
        // the delegate's UI settings delegate, and retried on the next call if building it threw.
        if (mapDelegate == null) {
            DiDiMapTraceLog.trace("didi-map",
                    "getUiSettings()--mMapDelegate == null--return-null--StackTrace="
                            + Log.getStackTraceString(new Throwable()));
            return null;
        }
        if (this.uiSettings == null) {
            try {
                this.uiSettings = new UiSettings(this.mapDelegate.getUiSettingsDelegate());
            } catch (MapNotExistApiException e) {
                DiDiMapTraceLog.trace("didi-map",
                        "getUiSettings()--catch MapNotExistApiException --StackTrace="
                                + Log.getStackTraceString(new Throwable()));

                MapExceptionHandler.handleException(e);
            }
        }
        return this.uiSettings;
    }

    /**
     * 地图加载结束的回调 异步的
     *
     * @param loadedCallback 回调
     */
    public void addMapLoadedCallback(OnMapLoadedCallback loadedCallback) {
        // This is the forwarding shape used throughout the class. It is a silent no-op without a
        // delegate, and a MapNotExistApiException from the delegate goes to the shared handler
        // instead of reaching the caller.
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnMapLoadedCallback(loadedCallback);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public boolean isBuildingsEnabled() {
        if (mapDelegate == null) {
            return false;
        }
        try {
            return mapDelegate.isBuildingsEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        // Reached only after the delegate threw. In that case this getter reports true, whereas it
        // reports false when there is no delegate at all.
        return true;
    }

    /**
     * 添加的地图Element的点击事件
     *
     * @param listener 监听
     */
    public void setMapElementClickListener(OnMapElementClickListener listener) {
        // Forwarded with no try block, unlike the add and remove listener methods. Without a
        // delegate the listener is silently dropped.
        if (mapDelegate != null) {
            mapDelegate.setMapElementClickListener(listener);
        }
    }

    /**
     * 地图长按事件监听
     *
     * @param listener 长按事件监听
     */
    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnMapLongClickListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 3D室内是否开启
     *
     * @return true代表开启
     */
    public boolean isIndoorEnabled() {
        if (mapDelegate == null) {
            return false;
        }
        try {
            return mapDelegate.isIndoorEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return false;
    }

    /**
     * 设置地图要素的位置
     *
     * @param rects 需要的位置
     */
    public void setMapElementsRect(Rect[] rects) {
        // Also forwarded without exception handling; a null delegate makes it a no-op.
        if (mapDelegate != null) {
            mapDelegate.setMapElementsRect(rects);
        }
    }

    /**
     * 新增地图类型变化回调
     *
     * @param listener 事件监听
     */
    public synchronized void addVendorChangeListener(OnMapVendorChangeListener listener) {
        // Synchronized on the Map, the same monitor that notifyVendorChange and
        // removeVendorChangeListener use, so the list never changes while listeners are being
        // notified. The list is created lazily even when the listener turns out to be null. Null
        // and already-registered listeners are ignored, so each listener is called at most once
        // per notification. Without a delegate nothing is registered.
        if (mapDelegate == null) {
            return;
        }
        if (vendorChangeListeners == null) {
            vendorChangeListeners = new ArrayList<>();
        }
        if (listener == null) {
            return;
        }
        if (vendorChangeListeners.contains(listener)) {
            return;
        }
        vendorChangeListeners.add(listener);
    }

    /**
     * mapMode starts at -1, so this returns false until setMapMode(0) has been called. It also
     * returns false whenever there is no delegate, even if the mode is 0.
     */
    public boolean isDefaultMapMode() {
        if (mapDelegate == null) {
            return false;
        }
        return mapMode == 0;
    }

    /**
     * 设置地图的可移动的区域范围
     *
     * @param latLngBounds 区域范围
     * @param padding      边距
     */
    public void setMapRestrictBounds(LatLngBounds latLngBounds, Rect padding) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setMapRestrictBounds(latLngBounds, padding);
        }
    }

    /**
     * 添加多边形覆盖物点击监听回调
     *
     * @param onPolygonClickListener 点击监听
     */
    public void addOnPolygonClickListener(
            OnPolygonClickListener onPolygonClickListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnPolygonClickListener(onPolygonClickListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 移除多边形覆盖物点击监听回调
     *
     * @param onPolygonClickListener 点击监听
     */
    public void removeOnPolygonClickListener(
            OnPolygonClickListener onPolygonClickListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnPolygonClickListener(onPolygonClickListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 是否显示地图自己的定位icon
     *
     * @return true代表显示
     */
    public boolean isMyLocationEnabled() {
        if (mapDelegate == null) {
            return false;
        }
        try {
            return mapDelegate.isMyLocationEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return false;
    }

    /**
     * 设置是否显示地图自己的定位icon
     *
     * @param enabled true代表显示
     */
    public void setMyLocationEnabled(boolean enabled) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setMyLocationEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置地图模式
     *
     * @param mapMode 模式
     */
    public void setMapMode(int mapMode) {
        // Only records the value locally: it is not forwarded to the delegate and works even when
        // the delegate is null. isDefaultMapMode and getMapMode read it.
        this.mapMode = mapMode;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnScrollListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 交通数据是否需要打开
     *
     * @return true代表开启
     */
    public boolean isTrafficEnabled() {
        if (mapDelegate == null) {
            return false;
        }
        try {
            return mapDelegate.isTrafficEnabled();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return false;
    }

    /**
     * 设置地图样式
     *
     * @param mapStyle 样式类型
     */
    public void setMapStyle(int mapStyle) {
        if (mapDelegate != null) {
            mapDelegate.setMapStyle(mapStyle);
        }
    }

    /**
     * 添加地图的缩放等级变化
     *
     * @param onZoomChangeListener 缩放变化回调
     */
    public void addOnZoomChangeListener(OnZoomChangeListener onZoomChangeListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnZoomChangeListener(onZoomChangeListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 地图移动到某个位置
     *
     * @param cameraUpdate 地图移动的位置
     */
    public void moveCamera(CameraUpdate cameraUpdate) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.moveCamera(cameraUpdate);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置地图主题色
     *
     * @param mapTheme 主题
     */
    public void setMapTheme(int mapTheme) {
        if (mapDelegate != null) {
            mapDelegate.setMapTheme(mapTheme);
        }
    }

    /**
     * 添加多边形覆盖物
     *
     * @param options 配置
     */
    public Polygon addPolygon(PolygonOptions options) {
        // Goes through addPolygonToGroup with DEFAULT_GROUP, so the polygon can later be found
        // with getElementsByTag and removed with removeElementsByTag on that tag.
        if (mapDelegate == null) {
            return null;
        }
        return addPolygonToGroup(MapElementManager.DEFAULT_GROUP, options);
    }

    /**
     * 通知用户地图类型变化
     *
     * @param afterVendor 变化到的地图类型
     */
    public void notifyVendorChange(MapVendor afterVendor) {
        // Calls listeners in registration order while holding the Map monitor, so other threads
        // calling addVendorChangeListener or removeVendorChangeListener wait until every listener
        // has returned. The vendor passed in is not stored here; setMapVendor records a vendor on
        // the MapView.
        if (mapDelegate == null) {
            return;
        }
        synchronized (this) {
            if (vendorChangeListeners != null) {
                for (OnMapVendorChangeListener listener : vendorChangeListeners) {
                    listener.onVendorChange(afterVendor);
                }
            }
        }
    }

    /**
     * 设置地图类型
     *
     * @param mapType 地图类型
     */
    public void setMapType(int mapType) {
        if (mapDelegate == null) {
            return;
        }
        try {
            this.mapDelegate.setMapType(mapType);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 添加多边形覆盖物到分组
     *
     * @param tag     分组
     * @param options 配置
     */
    public Polygon addPolygonToGroup(String tag, PolygonOptions options) {
        // Rejects null options and a null or empty point list before the delegate is involved, so
        // a polygon without points never reaches the map. When the delegate returns a polygon, the
        // options are attached to it and it is registered under tag, which must therefore be
        // non-null. On a delegate exception nothing is registered and null is returned.
        if (mapDelegate == null) {
            return null;
        }
        if (options == null) {
            return null;
        }
        List<LatLng> latLngs = options.getPoints();
        if (latLngs == null || latLngs.isEmpty()) {
            return null;
        }
        try {
            Polygon polygon = mapDelegate.addPolygon(options);
            if (polygon != null) {
                polygon.setElementOptions(options);
                MapElementManager.addElement(elementManager, tag, polygon);
            }
            return polygon;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * 透传地图生命周期
     *
     * @param savedInstanceState save
     */
    public void onCreate(Bundle savedInstanceState) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onCreate(savedInstanceState);
        } catch (MapNotExistApiException e) {
            // Lifecycle calls send failures to the separate lifecycle handler instead of
            // handleException. onDestroy, onLowMemory, onPause, onResume, onStart, onStop and
            // onSaveInstanceState do the same.
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 设置斜度
     *
     * @param angle 倾斜角度
     */
    public void setMaxSkew(float angle) {
        if (this.mapDelegate != null) {
            this.mapDelegate.setMaxSkew(angle);
        }
    }

    /**
     * 透传地图生命周期
     */
    public void onDestroy() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onDestroy();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 透传低内存回调
     */
    public void onLowMemory() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onLowMemory();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 透传移动相机动画
     *
     * @param update 移动动画
     */
    public void animateCamera(CameraUpdate update) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.animateCamera(update);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 透传移动相机动画
     *
     * @param update   移动动画
     * @param duration 动画时长
     * @param callback 动画回调
     */
    public void animateCamera(CameraUpdate update, int duration, CancelableCallback callback) {
        // Each animateCamera overload maps to a differently named delegate method. The duration
        // reaches the delegate only through this overload, and the callback only through this one
        // and the callback-only overload.
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.animateCameraWithDurationAndCallback(update, duration, callback);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 透传移动相机动画
     *
     * @param update   移动动画
     * @param callback 动画回调
     */
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.animateCameraWithCallback(update, callback);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 透传地图生命周期
     */
    public void onPause() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onPause();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 设置当前地图留白
     *
     * @param left   左
     * @param top    顶部
     * @param right  右
     * @param bottom 底部
     */
    public void setPadding(int left, int top, int right, int bottom) {
        // Recenters the camera for the new padding where needed, records the padding locally,
        // forwards it to the delegate and then removes any view placed over the map.
        if (mapDelegate == null) {
            return;
        }
        try {
            // Computes the new center in pixels, midway inside the padded area. Example: a
            // 1080x1920 view with left 0, top 200, right 0, bottom 600 gives x = 0 + 1080/2 = 540
            // and y = 200 + (1920 - 800)/2 = 760, so the ratios become 0.5 and about 0.396.
            PointF newCenterPoint = calculateCenterPoint(left, top, right, bottom);
            // The ratios are computed before the size check. With a zero width or height, float
            // division yields NaN or infinity, and the check below keeps that value from being
            // used.
            float centerX = newCenterPoint.x / mapView.getWidth();
            float centerY = newCenterPoint.y / mapView.getHeight();
            // The camera is moved, without animation, only when the view has a size and
            // getMapVendor() is not one of the two vendors this condition excludes. For those two
            // vendors, only mapDelegate.setPadding receives the new insets.
            if (mapView.getWidth() > 0 && mapView.getHeight() > 0
                    && getMapVendor() != MapVendor.TENCENT && getMapVendor() != MapVendor.DIDI) {
                setCameraCenterAnimated(centerX, centerY, false);
            }
            // The field is written before the delegate call, so it holds the new values even if
            // the delegate then throws.
            if (padding == null) {
                padding = new MapPadding();
            }
            padding.left = left;
            padding.top = top;
            padding.right = right;
            padding.bottom = bottom;

            mapDelegate.setPadding(left, top, right, bottom);
            // Drops any top view, without animation, once the padding has been applied.
            mapView.removeTopViewAnimated(false);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 透传地图生命周期
     */
    public void onResume() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onResume();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 地图展示停车场
     *
     * @param parkingId 停车场ID
     * @param listener  停车场加载完毕监听
     */
    public void setParkingId(String parkingId, OnParkingMapLoadListener listener) {
        if (mapDelegate != null) {
            mapDelegate.setParkingId(parkingId, listener);
        }
    }

    /**
     * 透传地图生命周期
     */
    public void onStart() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onStart();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 设置摄像机的方向角
     *
     * @param rotateAngle 摄像机的方向角
     */
    public void setRotateAngle(float rotateAngle) {
        if (mapDelegate != null) {
            mapDelegate.setRotateAngle(rotateAngle);
        }
    }

    /**
     * 透传地图生命周期
     */
    public void onStop() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onStop();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 设置摄像机的俯仰角
     *
     * @param skewAngle 摄像机的俯仰角
     */
    public void setSkewAngle(float skewAngle) {
        if (mapDelegate != null) {
            mapDelegate.setSkewAngle(skewAngle);
        }
    }

    /**
     * 透传地图生命周期
     *
     * @param outState 恢复的栈
     */
    public void onSaveInstanceState(Bundle outState) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.onSaveInstanceState(outState);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 隐藏Poi
     *
     * @param poiType  POI类型
     * @param location 位置
     * @param animate  是否需要动画
     */
    public void setPoiHidden(int poiType, LatLng location, boolean animate) {
        if (mapDelegate != null) {
            mapDelegate.setPoiHidden(poiType, location, animate);
        }
    }

    /**
     * 按边距和两个点计算相机位置
     *
     * @param left      左边距
     * @param top       上边距
     * @param right     右边距
     * @param bottom    下边距
     * @param southwest 西南角
     * @param northeast 东北角
     * @return 相机位置
     */
    public CameraPosition calculateCameraPosition(int left, int top, int right, int bottom,
            LatLng southwest, LatLng northeast) {
        if (mapDelegate == null) {
            return null;
        }
        try {
            // The same center instance handed to the delegate becomes the result's target, so any
            // coordinates the delegate writes into it reach the caller. On the branch that passes
            // null instead, the result's center stays at (0, 0).
            LatLng center = new LatLng(0.0, 0.0);
            float zoomLevel;
            // Google 地图且开关未开启时不传入中心点
            if (getMapVendor() == MapVendor.GOOGLE
                    && !MapApolloTools.isGoogleSpanCenterEnabled(getContext())) {
                zoomLevel = mapDelegate.calculateZoomToSpanLevel(left, top, right, bottom,
                        southwest, northeast, null);
            } else {
                zoomLevel = mapDelegate.calculateZoomToSpanLevel(left, top, right, bottom,
                        southwest, northeast, center);
            }
            // Tilt and bearing are carried over from the current camera, so only the target and
            // zoom change. If the current position is unavailable, both fall back to 0.
            CameraPosition position = getCameraPosition();
            if (position != null) {
                return new CameraPosition(center, zoomLevel, position.tilt, position.bearing);
            }
            return new CameraPosition(center, zoomLevel, 0.0f, 0.0f);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * 按边距计算两个点之间的缩放层级
     *
     * @param left      左边距
     * @param top       上边距
     * @param right     右边距
     * @param bottom    下边距
     * @param southwest 西南角
     * @param northeast 东北角
     * @return 层级
     */
    public float calculateZoomToSpanLevel(int left, int top, int right, int bottom,
            LatLng southwest, LatLng northeast) {
        // -1 signals either no delegate or a delegate failure. This overload always passes null as
        // the center, unlike calculateCameraPosition on its non-null branch.
        if (mapDelegate == null) {
            return -1;
        }
        try {
            return mapDelegate.calculateZoomToSpanLevel(left, top, right, bottom, southwest,
                    northeast, null);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return -1;
    }

    /**
     * 计算两个点之间的中心的缩放值
     *
     * @param southwest 西南角
     * @param northeast 东北角
     * @return 层级
     */
    public float calculateZoomBetween(LatLng southwest, LatLng northeast) {
        // Uses the two-argument delegate overload, which takes no padding. -1 again marks no
        // delegate or a failure.
        if (mapDelegate == null) {
            return -1;
        }
        try {
            return mapDelegate.calculateZoomToSpanLevel(southwest, northeast);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return -1;
    }

    /**
     * 按元素和点计算相机位置
     *
     * @param point   地图元素
     * @param convert 点
     * @param left    左边距
     * @param top     上边距
     * @param right   右边距
     * @param bottom  下边距
     * @return 相机位置
     */
    public CameraPosition getCameraPositionForElements(List<IMapElement> point,
            List<LatLng> convert,
            int left, int top, int right, int bottom) {
        // Forwarded without exception handling. This delegate overload, which takes elements,
        // points and padding, returns a whole camera position. Returns null without a delegate.
        if (mapDelegate != null) {
            return mapDelegate.calculateZoomToSpanLevel(point, convert, left, top, right, bottom);
        }
        return null;
    }

    /**
     * 按元素、点和指定中心点计算相机位置
     *
     * @param point 地图元素
     */
    public CameraPosition getCameraPositionWithCenter(List<IMapElement> point,
            List<LatLng> convert, int left, int top, int right, int bottom, LatLng center) {
        // Same as getCameraPositionForElements, but passes the given center through to the
        // delegate overload that accepts one.
        if (mapDelegate != null) {
            return mapDelegate.calculateZoomToSpanLevel(point, convert, left, top, right, bottom,
                    center);
        }
        return null;
    }

    /**
     * 移除地图元素
     *
     * @param iMapElement 移除地图元素
     */
    public void removeElement(IMapElement iMapElement) {
        // The order matters. detachElement first hides a marker's info window and unregisters it
        // from its info-window group, then the delegate removes the element from the map, and
        // finally it is removed from every registry group that lists it. Null elements and a
        // missing delegate are ignored.
        if (mapDelegate == null) {
            return;
        }
        if (iMapElement == null) {
            return;
        }
        detachElement(iMapElement);
        mapDelegate.remove(iMapElement);
        MapElementManager.removeElementStatic(elementManager, iMapElement);
    }

    /**
     * 设置地图缩放中心
     *
     * @param x x位置
     * @param y y位置
     */
    public void setScaleCenter(float x, float y) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.setScaleCenter(x, y);
    }

    /**
     * 截取当前MapView界面
     *
     * @param listener 截图回调监听
     * @param config   图片配置
     */
    public void captureMapView(OnCaptureMapViewListener listener, Bitmap.Config config) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.captureMapView(listener, config);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * Removes every element registered under tag from the map, then forgets the group. An existing
     * but empty group is simply dropped, and an unknown tag does nothing. The list is iterated
     * outside the registry lock. Elements also registered under other tags stay listed there,
     * since only this group is removed.
     */
    public void removeElementsByTag(String tag) {
        if (mapDelegate == null) {
            return;
        }
        ArrayList elements = MapElementManager.getElements(elementManager, tag);
        if (elements == null) {
            return;
        }
        if (elements.isEmpty()) {
            MapElementManager.removeGroupStatic(elementManager, tag);
            return;
        }
        //noinspection unchecked
        ArrayList<IMapElement> arrayList = (ArrayList<IMapElement>) elements;
        // Each element is detached before removal, so markers hide their info windows, as in
        // removeElement.
        for (IMapElement iMapElement : arrayList) {
            detachElement(iMapElement);
            mapDelegate.remove(iMapElement);
        }
        MapElementManager.removeGroupStatic(elementManager, tag);
    }

    /**
     * 设置是否显示捏造的交通信息数据
     *
     * @param showFakeEvent 是否显示
     */
    public void setShowFakeTrafficEvent(boolean showFakeEvent) {
        if (mapDelegate != null) {
            mapDelegate.setShowFakeTrafficEvent(showFakeEvent);
        }
    }

    /**
     * 清除地图的所有要素
     */
    public void clear() {
        if (mapDelegate == null) {
            return;
        }
        try {
            // The registry is cleared only after the delegate's clear returns, so a delegate
            // failure leaves the registry untouched.
            mapDelegate.clear();
            MapElementManager.clearAll(elementManager);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * Only markers are affected. The info window is hidden, and the marker is removed from the
     * group named by its id followed by infoWindow_tag; for example, id m1 gives group
     * m1infoWindow_tag. A marker with an empty id skips the group step, and other element types
     * are left alone.
     */
    public final void detachElement(IMapElement element) {
        if (mapDelegate == null) {
            return;
        }
        if (element instanceof Marker) {
            Marker marker = (Marker) element;
            marker.hideInfoWindow();
            if (!TextUtils.isEmpty(marker.getId())) {
                MapElementManager.removeFromGroup(elementManager,
                        marker.getId() + "infoWindow_tag", element);
            }
        }
    }

    /**
     * 设置是否显示交通信息数据
     *
     * @param showTrafficEvent 是否显示
     */
    public void setShowTrafficEvent(boolean showTrafficEvent) {
        if (mapDelegate != null) {
            mapDelegate.setShowTrafficEvent(showTrafficEvent);
        }
    }

    /**
     * 清除实时交通图标
     */
    public void clearRealTrafficIcon() {
        // The null check sits inside the try here, with the same effect as the guard clauses
        // elsewhere.
        try {
            if (mapDelegate != null) {
                mapDelegate.clearRealTrafficIcon();
            }
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 移除地图要素的点击事件的监听
     *
     * @param mapElementClickListener 监听
     */
    public void removeMapElementClickListener(OnMapElementClickListener mapElementClickListener) {
        if (mapDelegate != null) {
            mapDelegate.removeMapElementClickListener(mapElementClickListener);
        }
    }

    /**
     * 清除路段名称
     */
    public void clearRouteNameSegments() {
        if (mapDelegate != null) {
            mapDelegate.clearRouteNameSegments();
        }
    }

    /**
     * 移除触点事件监听器
     *
     * @param touchEventListener 监听
     */
    public void removeTouchListener(MapView.TouchEventListener touchEventListener) {
        // Touch listeners live on the MapView, not the delegate, yet a delegate is still required.
        // A null delegate or a null view makes this a no-op.
        if (mapDelegate == null) {
            return;
        }
        if (mapView != null) {
            mapView.removeTouchEventListener(touchEventListener);
        }
    }

    /**
     * 设置 surface变化的监听
     *
     * @param surfaceChangeListener 监听
     */
    public void setSurfaceChangeListener(SurfaceChangeListener surfaceChangeListener) {
        if (mapDelegate != null) {
            mapDelegate.setSurfaceChangeListener(surfaceChangeListener);
        }
    }

    /**
     * 清除交通事件数据
     */
    public void clearTrafficEventData() {
        if (mapDelegate != null) {
            mapDelegate.clearTrafficEventData();
        }
    }

    public void removeOnCameraChangeListener(OnCameraChangeListener cameraChangeListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnCameraChangeListener(cameraChangeListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 将View添加进地图之上
     *
     * @param view 要添加的view
     * @param x    x位置
     * @param y    y位置
     */
    public void addViewAt(View view, float x, float y) {
        // Places the view on the MapView's top layer at the given coordinates. It needs a delegate
        // even though only the MapView is touched.
        if (mapDelegate == null) {
            return;
        }
        if (mapView != null) {
            mapView.addTopView(view, x, y);
        }
    }

    /**
     * 移除地图之上的View
     */
    public void removeTopView() {
        if (mapDelegate == null) {
            return;
        }
        if (mapView != null) {
            mapView.removeTopView();
        }
    }

    /**
     * 销毁地图
     */
    public void destroy() {
        if (mapDelegate == null) {
            return;
        }
        // Unlike onDestroy, this calls the delegate's destroy with no exception handling, and it
        // does not clear the element registry.
        mapDelegate.destroy();
    }

    /**
     * 移除惯性滑动监听
     *
     * @param onFlingListener 监听
     */
    public void removeOnFlingListener(OnFlingListener onFlingListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnFlingListener(onFlingListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 将View添加进地图之上
     *
     * @param view 要添加的view
     * @param x    x位置
     * @param y    y位置
     * @param type 类型
     */
    public void updateViewPosition(View view, float x, float y, int type) {
        // Same as addViewAt, but forwards the extra type to the four-argument MapView.addTopView
        // overload.
        if (mapDelegate == null) {
            return;
        }
        if (mapView != null) {
            mapView.addTopView(view, x, y, type);
        }
    }

    /**
     * 建筑物的图层值
     *
     * @return 建筑物的图层值
     */
    public long getBuildingZIndex() {
        // Returns -1 when there is no delegate, and the delegate's value otherwise.
        if (mapDelegate != null) {
            return mapDelegate.getBuildingZIndex();
        }
        return -1;
    }

    public void removeOnMapAllGestureListener(OnMapAllGestureListener listener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnMapAllGestureListener(listener);
        } catch (MapNotExistApiException e) {
            // Failures here go to the lifecycle handler, as in addOnMapAllGestureListener, rather
            // than to handleException.
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 路线是否需要箭头
     *
     * @param arrow true 代表需要显示箭头
     */
    public void setTrafficArrowEnable(boolean arrow) {
        if (mapDelegate != null) {
            mapDelegate.setTrafficArrowEnable(arrow);
        }
    }

    /**
     * 地图中心点
     *
     * @return 中心点
     */
    public float[] getCenterRatio() {
        // Returns a new two-element array on each call, x ratio first, so callers can change it
        // without affecting the stored fields. Before any setCameraCenter call it holds 0.5 and
        // 0.5.
        float[] centerRatio = new float[2];
        centerRatio[0] = this.centerX;
        centerRatio[1] = this.centerY;
        return centerRatio;
    }

    public void removeOnMapClickListener(OnMapClickListener onMapClickListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnMapClickListener(onMapClickListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置地图是否显示实时交通数据
     *
     * @param showTraffic true代表展示
     */
    public void setTrafficEnabled(boolean showTraffic) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setTrafficEnabled(showTraffic);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public CameraPosition getCameraPosition() {
        // Returns null both without a delegate and after a delegate failure.
        // calculateCameraPosition relies on this to fall back to zero tilt and bearing.
        if (mapDelegate == null) {
            return null;
        }
        try {
            return mapDelegate.getCameraPosition();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    public void removeOnMapDoubleClickListener(OnMapDoubleClickListener onMapDoubleClickListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnMapDoubleClickListener(onMapDoubleClickListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置实时交通图标位置
     *
     * @param iconType 实时交通图标类型
     * @param name     实时交通图标NAME
     * @param latLng   实时交通显示的坐标
     */
    public void setTrafficIconPosition(int iconType, String name, LatLng latLng) {
        if (mapDelegate != null) {
            mapDelegate.setTrafficIconPosition(iconType, name, latLng);
        }
    }

    /**
     * 移除地图手势监听
     *
     * @param listener 监听
     */
    public void removeOnMapGestureListener(OnMapGestureListener listener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnMapGestureListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public void setUserPhoneNum(String userPhoneNum) {
        if (mapDelegate != null) {
            mapDelegate.setUserPhoneNum(userPhoneNum);
        }
    }

    /**
     * Returns the context given to the constructor; calculateCameraPosition passes it to the
     * switch lookup that picks its branch.
     */
    public Context getContext() {
        return context;
    }

    /**
     * 添加贝塞尔曲线
     *
     * @param option 曲线配置
     * @return 对象
     */
    public BezierCurve addBezierCurve(BezierCurveOption option) {
        // The curve is returned but not registered in the element registry, so
        // removeElementsByTag, setGroupVisible and getElementsByTag never see it.
        if (mapDelegate != null) {
            return mapDelegate.addBezierCurve(option);
        }
        return null;
    }

    /**
     * 通过 tag 找到要素
     *
     * @param tag 元素索引
     * @return 对象
     */
    public ArrayList<IMapElement> getElementsByTag(String tag) {
        // Returns the registry's own list rather than a snapshot, or null when the tag is unknown
        // or there is no delegate. Changing the returned list changes the group.
        if (mapDelegate == null) {
            return null;
        }
        return MapElementManager.getElements(elementManager, tag);
    }

    /**
     * 移除加载监听
     */
    public void removeOnMapLoadedCallback(OnMapLoadedCallback mapLoadedCallback) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnMapLoadedCallback(mapLoadedCallback);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置违章停车区域数据
     *
     * @param data   数据
     * @param length data长度
     */
    public void setVioParkingRegionData(byte[] data, int length) {
        if (mapDelegate != null) {
            mapDelegate.setVioParkingRegionData(data, length);
        }
    }

    /**
     * 添加图片瓦片覆盖物
     *
     * @param bitmapTileOverlayOptions 覆盖图参数
     * @return 新的覆盖物对象
     */
    public BitmapTileOverlay addBitmapTileOverlay(
            BitmapTileOverlayOptions bitmapTileOverlayOptions) {
        // The options and their tile provider are checked before the delegate, so bad options
        // return null even when a delegate exists. The overlay is not registered in any group.
        if (bitmapTileOverlayOptions == null) {
            return null;
        }
        if (bitmapTileOverlayOptions.getTileProvider() == null) {
            return null;
        }
        if (mapDelegate == null) {
            return null;
        }
        try {
            return mapDelegate.addBitmapTileOverlay(bitmapTileOverlayOptions);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * Height of the delegate's view, clamped to 0 when there is no view or it reports a negative
     * size. getCenterPoint and calculateCenterPoint build on it.
     */
    public int getViewHeight() {
        View view = getView();
        if (view == null) {
            return 0;
        }
        return view.getHeight() > 0 ? view.getHeight() : 0;
    }

    public void removeOnMapLongClickListener(OnMapLongClickListener longClickListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnMapLongClickListener(longClickListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置 ZOrderMediaOverlay
     *
     * @param onTop 是否在媒体层之上
     */
    public void setZOrderMediaOverlay(boolean onTop) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setZOrderMediaOverlay(onTop);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 地图上边添加圆
     *
     * @param circleOptions 配置信息
     * @return 圆
     */
    public Circle addCircle(CircleOptions circleOptions) {
        if (mapDelegate == null) {
            return null;
        }
        // Goes through addCircleToGroup with DEFAULT_GROUP.
        return addCircleToGroup(MapElementManager.DEFAULT_GROUP, circleOptions);
    }

    /**
     * Returns null without a delegate.
     */
    public DiDiMapLanguage getLanguage() {
        if (mapDelegate != null) {
            return mapDelegate.getLanguage();
        }
        return null;
    }

    /**
     * 移除地图类型变化监听
     *
     * @param listener 监听
     */
    public synchronized void removeVendorChangeListener(OnMapVendorChangeListener listener) {
        // Shares the Map monitor with addVendorChangeListener and notifyVendorChange. Removing a
        // listener that was never added does nothing.
        if (mapDelegate == null) {
            return;
        }
        if (vendorChangeListeners == null) {
            return;
        }
        if (vendorChangeListeners.contains(listener)) {
            vendorChangeListeners.remove(listener);
        }
    }

    public void setZOrderOnTop(boolean onTop) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setZOrderOnTop(onTop);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * @param circleOptions 地图上添加圆
     * @return 圆对象
     */
    public Circle addCircleToGroup(String tag, CircleOptions circleOptions) {
        // Only null options are rejected here. Unlike polygons, markers and location circles, the
        // options are not attached to the returned circle. The circle is registered under tag
        // whenever the delegate returns one.
        if (mapDelegate == null) {
            return null;
        }
        if (circleOptions == null) {
            return null;
        }
        try {
            Circle circle = mapDelegate.addCircle(circleOptions);
            if (circle != null) {
                MapElementManager.addElement(elementManager, tag, circle);
            }
            return circle;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * 设置放大时是否以点击点为中心
     *
     * @param tilt 开关
     */
    public void setZoomInTapCenterSwitch(boolean tilt) {
        // Calls the delegate with no null guard, so a delegate must be set before this is used.
        // setZoomOutTapCenterSwitch behaves the same way.
        mapDelegate.setZoomInTapCenterSwitch(tilt);
    }

    public CircleLocation addLocationCircle(CircleOptions circleOptions) {
        // Has no delegate check of its own; addLocationCircleToGroup returns null when there is
        // none.
        return addLocationCircleToGroup(MapElementManager.DEFAULT_GROUP, circleOptions);
    }

    public int getMapMode() {
        return mapMode;
    }

    /**
     * 移除地图滚动的监听
     */
    public void removeOnScrollListener(OnScrollListener onScrollListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnScrollListener(onScrollListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 设置缩小时是否以点击点为中心
     *
     * @param tilt 开关
     */
    public void setZoomOutTapCenterSwitch(boolean tilt) {
        mapDelegate.setZoomOutTapCenterSwitch(tilt);
    }

    /**
     * @param locationCircleOptions 地图上添加定位圆
     * @return 自定义圆对象
     */
    public CircleLocation addLocationCircleToGroup(String tag,
            CircleOptions locationCircleOptions) {
        if (mapDelegate == null) {
            return null;
        }
        if (locationCircleOptions == null) {
            return null;
        }
        try {
            // The options are attached to the circle before it is registered, the same way
            // polygons and markers keep theirs.
            CircleLocation circle = mapDelegate.addLocationCircle(locationCircleOptions);
            if (circle != null) {
                circle.setElementOptions(locationCircleOptions);
                MapElementManager.addElement(elementManager, tag, circle);
            }
            return circle;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * Returns 0 without a delegate.
     */
    public int getMapStyle() {
        if (mapDelegate != null) {
            return mapDelegate.getMapStyle();
        }
        return 0;
    }

    public void removeOnZoomChangeListener(OnZoomChangeListener onZoomChangeListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.removeOnZoomChangeListener(onZoomChangeListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 暂停动画
     */
    public void stopAnimation() {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.stopAnimation();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 新增一个碰撞组
     *
     * @param option 设置碰撞组的参数
     * @return 碰撞组
     */
    public CollisionGroup addCollisionGroup(CollisionGroupOption option) {
        // Collision groups are not registered in the element registry. Returns null without a
        // delegate.
        if (mapDelegate != null) {
            return mapDelegate.addCollisionGroup(option);
        }
        return null;
    }

    /**
     * Falls back to 1, not 0 or -1, both without a delegate and after a delegate failure.
     */
    public int getMapType() {
        if (mapDelegate == null) {
            return 1;
        }
        try {
            return mapDelegate.getMapType();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return 1;
    }

    /**
     * 刷新数据
     */
    public void refreshMapView() {
        // Only resets the MapView's top view. Nothing is sent to the delegate, but a delegate is
        // still required.
        if (mapDelegate == null) {
            return;
        }
        if (mapView != null) {
            mapView.resetTopView();
        }
    }

    /**
     * The vendor is kept on the MapView. getMapVendor reads it back, and setPadding and
     * calculateCameraPosition branch on it. Both methods require mapView to be set.
     */
    public void setMapVendor(MapVendor mapVendor) {
        mapView.setMapVendor(mapVendor);
    }

    /**
     * 添加热力图覆盖物
     *
     * @param heatOverlayOptions 配置
     * @return 地图覆盖物
     */
    public HeatOverlay addHeatOverlay(HeatOverlayOptions heatOverlayOptions) {
        // Node data is required before the delegate is consulted. Like the tile overlay, the heat
        // overlay is not registered in any group.
        if (heatOverlayOptions == null) {
            return null;
        }
        if (heatOverlayOptions.getDataNodes() == null) {
            return null;
        }
        if (mapDelegate == null) {
            return null;
        }
        try {
            return mapDelegate.addHeatOverlay(heatOverlayOptions);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    public MapVendor getMapVendor() {
        return mapView.getMapVendor();
    }

    public void resetHighlightBuildings(long[] buildingIds) {
        if (mapDelegate != null) {
            mapDelegate.resetHighlightBuildings(buildingIds);
        }
    }

    /**
     * 在集合锁内转为数组，空集合返回 null
     *
     * @param dataSource 集合
     * @return 数组
     */
    public final Object[] toArraySafely(Collection dataSource) {
        // Copies under the collection's own monitor, the lock that
        // Collections.synchronizedCollection wrappers use, so a writer going through such a
        // wrapper cannot change the size between the check and the copy. Returns null for a null
        // collection, an empty one, or a missing delegate. Example: [a, b] gives a two-element
        // Object[], while an empty list gives null rather than a zero-length array.
        if (mapDelegate == null) {
            return null;
        }
        if (dataSource == null) {
            return null;
        }
        Object[] array = null;
        synchronized (dataSource) {
            int collectionSize = dataSource.size();
            if (collectionSize > 0) {
                array = dataSource.toArray();
            }
        }
        return array;
    }

    /**
     * 地图上添加线
     *
     * @param lineOptions 线配置
     * @return 线
     */
    public Line addLine(LineOptions lineOptions) {
        // Goes through addLineToGroup with DEFAULT_GROUP.
        if (mapDelegate == null) {
            return null;
        }
        return addLineToGroup(MapElementManager.DEFAULT_GROUP, lineOptions);
    }

    /**
     * Converts the padded pixel center from getCenterPoint into a coordinate using the delegate's
     * projection delegate, fetched directly instead of through the cached Projection. Returns null
     * when there is no delegate or no projection delegate.
     */
    public LatLng getCenterLatLng() {
        if (mapDelegate == null) {
            return null;
        }
        PointF centerPoint = getCenterPoint();
        if (centerPoint == null) {
            return null;
        }
        IProjectionDelegate projectionDelegate = mapDelegate.getProjectionDelegate();
        if (projectionDelegate == null) {
            return null;
        }

        return projectionDelegate.toLatLng(centerPoint);
    }

    public void setAboardPointJson(String json) {
        if (mapDelegate != null) {
            mapDelegate.setAboardPointJson(json);
        }
    }

    /**
     * 地图上添加线
     *
     * @param lineOptions 传入参数
     * @return Line
     */
    public Line addLineToGroup(String tag, LineOptions lineOptions) {
        // Rejects null options and a null or empty point list. The returned line is registered
        // under tag but, unlike polygons, does not get the options attached.
        if (mapDelegate == null) {
            return null;
        }
        if (lineOptions == null) {
            return null;
        }
        List<LatLng> latLngs = lineOptions.getPoints();
        if (latLngs == null || latLngs.isEmpty()) {
            return null;
        }
        try {
            Line line = mapDelegate.addLine(lineOptions);
            if (line != null) {
                MapElementManager.addElement(elementManager, tag, line);
            }
            return line;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * Returns 0 without a delegate.
     */
    public float getMaxSkew() {
        if (mapDelegate != null) {
            return mapDelegate.getMaxSkew();
        }
        return 0;
    }

    /**
     * 设置建筑物是否显示
     *
     * @param buildings 是否显示
     */
    public void setBuildingsEnabled(boolean buildings) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setBuildingsEnabled(buildings);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public void addMapElementClickListener(OnMapElementClickListener mapElementClickListener) {
        if (mapDelegate != null) {
            mapDelegate.addMapElementClickListener(mapElementClickListener);
        }
    }

    /**
     * 获取最大缩放层级
     *
     * @return 级别
     */
    public double getMaxZoomLevel() {
        // Returns -1 for no delegate or a delegate failure; getMinZoomLevel uses the same
        // sentinel.
        if (mapDelegate == null) {
            return -1;
        }
        try {
            return mapDelegate.getMaxZoomLevel();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return -1;
    }

    /**
     * 设置公交图标是否突出显示
     *
     * @param effect 是否突出
     */
    public void setBusIconProminent(boolean effect) {
        if (mapDelegate != null) {
            mapDelegate.setBusIconProminent(effect);
        }
    }

    /**
     * 增加触点事件监听
     *
     * @param touchEventListener 监听
     */
    public void addTouchListener(MapView.TouchEventListener touchEventListener) {
        if (mapDelegate == null) {
            return;
        }
        if (mapView != null) {
            mapView.addTouchEventListener(touchEventListener);
        }
    }

    /**
     * 最小可缩放到多少层级
     *
     * @return 级别
     */
    public double getMinZoomLevel() {
        if (mapDelegate == null) {
            return -1;
        }
        try {
            return mapDelegate.getMinZoomLevel();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return -1;
    }

    /**
     * 设置地图中心点比例
     *
     * @param x 横向比例
     * @param y 纵向比例
     */
    public void setCameraCenter(float x, float y) {
        // The local ratios change only after the delegate call returns normally, so a delegate
        // failure leaves centerX and centerY at their previous values.
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setCameraCenter(x, y);
            centerX = x;
            centerY = y;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * Registers under DEFAULT_GROUP through addMarkerToGroup, which also requires a non-null
     * loader and options.
     */
    public Marker addMarker(IMarkerDelegate iMarkerLoader, MarkerOptions markerOptions) {
        if (mapDelegate == null) {
            return null;
        }
        return addMarkerToGroup(MapElementManager.DEFAULT_GROUP, iMarkerLoader, markerOptions);
    }

    public Location getMyLocation() {
        if (mapDelegate == null) {
            return null;
        }
        try {
            return mapDelegate.getMyLocation();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * Same as setCameraCenter, with an animation flag passed to the delegate. setPadding calls it
     * with false to recenter for new insets.
     */
    public void setCameraCenterAnimated(float x, float y, boolean animated) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setCameraCenter(x, y, animated);
            centerX = x;
            centerY = y;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * Uses the delegate's marker creation without a loader. addMarkerInGroup requires the options
     * to carry a position.
     */
    public Marker addMarkerOptions(MarkerOptions markerOptions) {
        if (mapDelegate == null) {
            return null;
        }
        return addMarkerInGroup(MapElementManager.DEFAULT_GROUP, markerOptions);
    }

    public boolean getOutsideMapEnable() {
        if (mapDelegate != null) {
            return mapDelegate.getOutsideMapEnable();
        }
        return false;
    }

    public void setOutsideMapEnable(boolean enable, String first, String second) {
        if (mapDelegate != null) {
            mapDelegate.setOutsideMapEnable(enable, first, second);
        }
    }

    public void setContentDescription(String contentDescription) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setContentDescription(contentDescription);
        } catch (MapNotExistApiException e) {
            // Failures go to the lifecycle handler, like the other lifecycle pass-throughs.
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * 添加Marker
     *
     * @param iMarkerLoader      内部的Marker类
     * @param tag                分组的属性
     * @param markerLoaderParams 参数
     * @return 标志物
     */
    public Marker addMarkerToGroup(String tag, IMarkerDelegate iMarkerLoader,
            MarkerOptions markerLoaderParams) {
        // All three arguments are checked before the delegate, and an empty tag is refused as well
        // as a null one. The options are attached to the marker before it is registered under tag.
        if (mapDelegate == null) {
            return null;
        }
        if (iMarkerLoader == null ||
                markerLoaderParams == null || TextUtils.isEmpty(tag)) {
            return null;
        }
        try {
            Marker marker = mapDelegate.addMarker(iMarkerLoader, markerLoaderParams);
            if (marker != null) {
                marker.setElementOptions(markerLoaderParams);
                MapElementManager.addElement(elementManager, tag, marker);
            }
            return marker;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * 添加Marker
     *
     * @param markerLoaderParams 参数
     * @param tag                地图tag标志位
     */
    public Marker addMarkerInGroup(String tag, MarkerOptions markerLoaderParams) {
        // Requires options with a position. The tag is not checked here, so it must be non-null to
        // serve as a registry key. The created marker gets the options attached and is registered
        // under tag.
        if (mapDelegate == null) {
            return null;
        }
        if (markerLoaderParams == null ||
                markerLoaderParams.getPosition() == null) {
            return null;
        }
        try {
            Marker marker = mapDelegate.addMarker(markerLoaderParams);
            if (marker != null) {
                marker.setElementOptions(markerLoaderParams);
                MapElementManager.addElement(elementManager, tag, marker);
            }
            return marker;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * @return 地图view padding
     */
    public Padding getPadding() {
        // Builds a new Padding from the stored insets on each call, or returns null if setPadding
        // has never run. It reads only the local copy, not the delegate.
        if (padding == null) {
            return null;
        }
        return new Padding(padding.left, padding.top, padding.right, padding.bottom);
    }

    /**
     * 添加Marker分组
     *
     * @return 分组
     */
    public MarkerGroup addMarkerGroup() {
        if (mapDelegate == null) {
            return null;
        }
        // Goes through addMarkerGroupWithTag with DEFAULT_GROUP.
        return addMarkerGroupWithTag(MapElementManager.DEFAULT_GROUP);
    }

    /**
     * 获取原本的地图view
     *
     * @return super地图
     */
    public Object getRealMapView() {
        // Returns the delegate's own view object as Object, so callers must cast it. Returns null
        // without a delegate.
        if (mapDelegate != null) {
            return mapDelegate.getRealMapView();
        }
        return null;
    }

    /**
     * 设置帧回调
     *
     * @param frameCallback 回调
     */
    public void setFrameCallback(FrameCallback frameCallback) {
        if (mapDelegate != null) {
            mapDelegate.setFrameCallback(frameCallback);
        }
    }

    /**
     * 设置地图的刷新监听
     *
     * @param mapFrameCallback 监听
     */
    public void setMapFrameCallback(MapFrameCallback mapFrameCallback) {
        if (mapDelegate != null) {
            mapDelegate.setMapFrameCallback(mapFrameCallback);
        }
    }

    /**
     * 设置路线加载回调
     *
     * @param routeLoadCallback 回调
     */
    public void setRouteLoadCallback(MapRouteLoadCallback routeLoadCallback) {
        if (mapDelegate != null) {
            mapDelegate.setRouteLoadCallback(routeLoadCallback);
        }
    }

    /**
     * 新增Marker分组
     *
     * @param tag 地图Tag标志位
     * @return 分组Marker参数
     */
    public MarkerGroup addMarkerGroupWithTag(String tag) {
        if (mapDelegate == null) {
            return null;
        }
        try {
            // Marker groups are created without options. The new group is registered under tag
            // like any other element, so removeElementsByTag removes it along with the rest of
            // that tag.
            MarkerGroup markerGroup = mapDelegate.addMarkerGroup();
            if (markerGroup != null) {
                MapElementManager.addElement(elementManager, tag, markerGroup);
            }
            return markerGroup;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    /**
     * 获取地图上次汇报的车辆位置
     *
     * @return 经纬度
     */
    public LatLng getReportCarPosition() {
        if (mapDelegate != null) {
            return mapDelegate.getReportCarPosition();
        }
        return null;
    }

    /**
     * 灰度
     *
     * @param grey 是否灰度渲染
     */
    public void setGreyRender(boolean grey) {
        if (mapDelegate != null) {
            mapDelegate.setGreyRender(grey);
        }
    }

    /**
     * 获取路线事件ID
     *
     * @return id
     */
    public String getRouterEventId() {
        if (mapDelegate != null) {
            return mapDelegate.getRouterEventId();
        }
        // Returns an empty string, not null, when there is no delegate.
        return "";
    }

    /**
     * 添加遮罩层
     *
     * @param maskLayerOptions 配置
     */
    public MaskLayer addMaskLayer(MaskLayerOptions maskLayerOptions) {
        if (mapDelegate == null) {
            return null;
        }
        return addMaskLayerToGroup(MapElementManager.DEFAULT_GROUP, maskLayerOptions);
    }

    /**
     * 设置分组内元素是否可见
     *
     * @param tag     分组
     * @param visible 是否可见
     */
    public void setGroupVisible(String tag, boolean visible) {
        // Calls setVisible on every element under tag, iterating the registry's list outside its
        // lock. An unknown tag does nothing, and an existing empty group is pruned as a side
        // effect.
        if (mapDelegate == null) {
            return;
        }
        ArrayList elements = MapElementManager.getElements(elementManager, tag);
        if (elements == null) {
            return;
        }
        if (elements.isEmpty()) {
            MapElementManager.removeGroupStatic(elementManager, tag);
            return;
        }
        //noinspection unchecked
        ArrayList<IMapElement> arrayList = (ArrayList<IMapElement>) elements;
        for (IMapElement iMapElement : arrayList) {
            iMapElement.setVisible(visible);
        }
    }

    /**
     * 添加遮罩层到分组
     */
    public MaskLayer addMaskLayerToGroup(String tag, MaskLayerOptions maskLayerOptions) {
        // Only null options are rejected. The layer is registered under tag when the delegate
        // returns one, without attaching the options.
        if (mapDelegate == null) {
            return null;
        }
        if (maskLayerOptions == null) {
            return null;
        }
        try {
            MaskLayer maskLayer = mapDelegate.addMaskLayer(maskLayerOptions);
            if (maskLayer != null) {
                MapElementManager.addElement(elementManager, tag, maskLayer);
            }
            return maskLayer;
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }

        return null;
    }

    /**
     * Returns 0 without a delegate.
     */
    public float getSkewAngle() {
        if (mapDelegate != null) {
            return mapDelegate.getSkewAngle();
        }
        return 0;
    }

    /**
     * 开启3D楼层效果
     *
     * @param indoor true代表开启
     */
    public boolean setIndoorEnabled(boolean indoor) {
        // Returns the delegate's result, or false for no delegate or a delegate failure.
        if (mapDelegate == null) {
            return false;
        }
        try {
            return mapDelegate.setIndoorEnabled(indoor);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return false;
    }

    /**
     * 地图相机变化事件的监听
     *
     * @param onCameraChangeListener 相机变化回调
     */
    public void addOnCameraChangeListener(
            OnCameraChangeListener onCameraChangeListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnCameraChangeListener(onCameraChangeListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * No try block here; the value is forwarded only when a delegate exists.
     */
    public void setInfoWindowStillVisible(boolean windowStillVisible) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.setInfoWindowStillVisible(windowStillVisible);
    }

    public void addOnFlingListener(OnFlingListener onFlingListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnFlingListener(onFlingListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public View getView() {
        if (mapDelegate == null) {
            return null;
        }
        try {
            return mapDelegate.getView();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
        return null;
    }

    public void setInfoWindowUnique(boolean unique) {
        if (mapDelegate != null) {
            mapDelegate.setInfoWindowUnique(unique);
        }
    }

    /**
     * 添加地图全部手势的监听
     *
     * @param onMapAllGestureListener 手势的监听
     */
    public void addOnMapAllGestureListener(
            OnMapAllGestureListener onMapAllGestureListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnMapAllGestureListener(onMapAllGestureListener);
        } catch (MapNotExistApiException e) {
            // Failures here go to the lifecycle handler, as in removeOnMapAllGestureListener.
            MapExceptionHandler.handleLifecycleException(e);
        }
    }

    /**
     * Pixel center of the area inside the stored padding, using integer division. Example: a
     * 1080x1920 view with left 100, top 200, right 300, bottom 400 gives x = 100 + (1080 - 400)/2
     * = 440 and y = 200 + (1920 - 600)/2 = 860. With no padding recorded it is the view's middle,
     * and with no view and no padding it is (0, 0).
     */
    public PointF getCenterPoint() {
        if (mapDelegate == null) {
            return null;
        }
        int l, t, r, b;
        if (padding != null) {
            l = padding.left;
            t = padding.top;
            r = padding.right;
            b = padding.bottom;
        } else {
            l = t = r = b = 0;
        }
        int width = getViewWidth();
        int height = getViewHeight();
        int x = l + (width - l - r) / 2;
        int y = t + (height - t - b) / 2;
        return new PointF(x, y);
    }

    /**
     * 设置地图的语言
     *
     * @param diDiMapLanguage 语言
     */
    public void setLanguage(DiDiMapLanguage diDiMapLanguage) {
        // A null language is ignored, as is a missing delegate.
        if (mapDelegate != null && diDiMapLanguage != null) {
            mapDelegate.setLanguage(diDiMapLanguage);
        }
    }

    /**
     * 地图单击事件监听
     *
     * @param listener 地图单击监听
     */
    public void addOnMapClickListener(OnMapClickListener listener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnMapClickListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 按照padding计算，中心点，
     *
     * @param left   padding属性
     * @param top    padding属性
     * @param right  padding属性
     * @param bottom padding属性
     */
    public PointF calculateCenterPoint(int left, int top, int right, int bottom) {
        // Uses the same formula as getCenterPoint, but with the insets passed in instead of the
        // stored ones, so setPadding can compute the center for padding it has not yet stored. It
        // changes no state.
        if (mapDelegate == null) {
            return null;
        }
        int width = getViewWidth();
        int height = getViewHeight();
        int x = left + (width - left - right) / 2;
        int y = top + (height - top - bottom) / 2;
        return new PointF(x, y);
    }

    public void setLineColorTexture(int colorTexture) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.setLineColorTexture(colorTexture);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * 地图双击事件监听
     *
     * @param listener 事件监听
     */
    public void addOnMapDoubleClickListener(
            OnMapDoubleClickListener listener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnMapDoubleClickListener(listener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    /**
     * Width counterpart of getViewHeight: 0 when there is no view or the reported width is
     * negative.
     */
    public int getViewWidth() {

        View view = getView();
        if (view == null) {
            return 0;
        }
        return view.getWidth() > 0 ? view.getWidth() : 0;
    }

    public void setLocatorIsInHomeland(boolean isInHomeLand, String navGpsVersion,
            String navGpsBusiness, int navSource) {
        if (mapDelegate != null) {
            mapDelegate.setLocatorIsInHomeland(isInHomeLand, navGpsVersion, navGpsBusiness,
                    navSource);
        }
    }

    public void addOnMapGestureListener(OnMapGestureListener onMapGestureListener) {
        if (mapDelegate == null) {
            return;
        }
        try {
            mapDelegate.addOnMapGestureListener(onMapGestureListener);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleException(e);
        }
    }

    public void highlightBuildings(long[] buildingIds, String color) {
        if (mapDelegate != null) {
            mapDelegate.highlightBuildings(buildingIds, color);
        }
    }

    /**
     * Forwarded without exception handling. centerX and centerY are not updated, so getCenterRatio
     * does not reflect this call.
     */
    public void setMapCenterAndScale(float centerX, float centerY, float scale) {
        if (mapDelegate == null) {
            return;
        }
        mapDelegate.setMapCenterAndScale(centerX, centerY, scale);
    }

    /**
     * Callback type taken by addOnPolygonClickListener and removeOnPolygonClickListener.
     */
    public interface OnPolygonClickListener {

        void onPolygonClick(Polygon polygon);
    }
    /**
     * 信息窗口内容与图标样式适配器
     */
    public interface InfoWindowAdapter {

        /**
         * 信息窗口的位置
         */
        enum Position {
            /**
             * The four sides are declared first, followed by the four corners.
             */
            TOP,
            BOTTOM,
            LEFT,
            RIGHT,
            LEFT_TOP,
            RIGHT_TOP,
            RIGHT_BOTTOM,
            LEFT_BOTTOM;

            /**
             * 获取全部的位置
             *
             * @return 全部位置
             */
            public static Position[] getAllPositions() {
                // Builds a new array on each call in declaration order, the same order values()
                // gives, so callers may modify it freely.
                Position[] trueRet = {TOP, BOTTOM, LEFT, RIGHT, LEFT_TOP, RIGHT_TOP, RIGHT_BOTTOM,
                        LEFT_BOTTOM};
                return trueRet;
            }
        }

        /**
         * 获取标记点的标识内容View
         *
         * @param marker   标记点
         * @param position 信息窗口的弹出类型
         * @return 内容
         */
        View getInfoContents(Marker marker,
                Position position);

        /**
         * 获取标记点的信息窗口View
         *
         * @param marker   标记点
         * @param position 信息窗口的弹出类型
         * @return 列表
         */
        View[] getInfoWindow(Marker marker,
                Position position);
    }
    /**
     * 信息窗口的动画适配器
     */
    public interface InfoWindowAnimationAdapter {

        /**
         * 获取弹出动画的执行者
         *
         * @param marker 标记点
         * @return 打开动画
         */
        Animation getOpenAnimation(Marker marker);

        /**
         * 获取关闭动画的执行者
         *
         * @param marker 标记点
         * @return 关闭动画执行
         */
        Animation getCloseAnimation(Marker marker);

        /**
         * 获取移动动画的执行者
         *
         * @param marker 标记点
         * @return 移动动画执行
         */
        Animation getMoveAnimation(Marker marker);

        /**
         * 获取缩放动画的执行者
         *
         * @param marker 标记点
         * @return 缩放动画执行
         */
        Animation getZoomAnimation(Marker marker);

        /**
         * 点标记动画状态的监听
         *
         * @param marker 标记点
         * @return 动画的监听
         */
        AnimationListener getAnimationListener(Marker marker);
    }
    /**
     * 多位置的信息窗口适配器
     */
    public interface MultiPositionInfoWindowAdapter {

        /**
         * 获取默认的信息窗口View
         *
         * @return View
         */
        View getDefaultInfoView();

        /**
         * 获取信息窗口View
         *
         * @return View 列表
         */
        View[] getInfoViews();

        /**
         * 获取次要信息窗口View
         *
         * @return View 列表
         */
        View[] getSecondaryInfoViews();
    }

    public interface OnInfoWindowLongClickListener {

        void onInfoWindowLongClick(Marker marker);
    }

    public interface OnInfoWindowCloseListener {

        void onInfoWindowClose(Marker marker);
    }

    /**
     * onInfoWindowClickLocation receives a position and a size as four ints, while
     * onInfoWindowClick receives the marker itself.
     */
    public interface OnInfoWindowClickListener {

        void onInfoWindowClickLocation(int x, int y, int width, int height);

        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {

        /**
         * 图标开始拖动
         *
         * @param marker 图标标识
         */
        void onMarkerDragStart(Marker marker);

        /**
         * 图标拖动中
         *
         * @param marker 图标标识
         */
        void onMarkerDrag(Marker marker);

        /**
         * 图标拖动结束
         *
         * @param marker 图标标识
         */
        void onMarkerDragEnd(Marker marker);
    }

    public interface OnMarkerClickListener {

        boolean onMarkerClick(Marker marker);
    }

    public interface OnLineClickListener {

        /**
         * 线的点击
         *
         * @param line 目标线
         */
        void onLineClick(Line line);
    }

    static public final class ColorTextureType {
        public static final int TYPE_101 = 101;
        public static final int TYPE_102 = 102;
        public static final int TYPE_103 = 103;
    }

    /**
     * Supplied through setParkingId, which passes it straight to the delegate together with the
     * parking id.
     */
    public interface OnParkingMapLoadListener {

        /**
         * 停车场地图加载监听
         * @param isSuccess : 是否成功
         * @param parkingBounds : 停车场地图的界限
         */
        void onParkingMapLoad(boolean isSuccess, LatLngBounds parkingBounds);
    }
    /**
     * Supplied through setSurfaceChangeListener; its single callback takes no arguments.
     */
    public interface SurfaceChangeListener {

        void onSurfaceChange();
    }

    /**
     * Registered with addVendorChangeListener and called from notifyVendorChange with the vendor
     * passed there.
     */
    public interface OnMapVendorChangeListener {

        /**
         * 地图类型的变化
         *
         * @param mapVendor 地图类型
         */
        void onVendorChange(MapVendor mapVendor);
    }

    /**
     * Registered with setMapElementClickListener or addMapElementClickListener and removed with
     * removeMapElementClickListener. Implementers must provide all four callbacks.
     */
    public interface OnMapElementClickListener {

        /**
         * 要素点击后的回调
         *
         * @param tagId 点击的要素标识
         */
        void onElementClick(String tagId);

        /**
         * 气泡点击的回调
         */
        void onBubbleClick(BaseClickBubbleParam baseClickBubbleParam);

        /**
         * 交通相关Icon点击事件
         */
        void onTrafficIconClick(MapTrafficIcon mapTrafficIcon);

        /**
         * 标注点击事件
         */
        void onAnnotationClick(MapAnnotation mapAnnotation);
    }

    /**
     * Registered and removed through addOnMapLongClickListener and removeOnMapLongClickListener.
     */
    public interface OnMapLongClickListener {

        /**
         * 地图长按回调
         *
         * @param latLng 长按位置
         */
        void onMapLongClick(LatLng latLng);
    }

    /**
     * Registered and removed through addMapLoadedCallback and removeOnMapLoadedCallback.
     */
    public interface OnMapLoadedCallback {

        /**
         * 地图初始化加载结束
         */
        void onMapLoaded();
    }

    /**
     * Registered through addOnMapGestureListener. Each touch callback takes x and y floats and
     * returns a boolean, while onMapStable returns nothing.
     */
    public interface OnMapGestureListener {

        /**
         * 地图单击
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onSingleTap(float x, float y);

        /**
         * 地图双击
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onDoubleTap(float x, float y);

        /**
         * 地图长按
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onLongPress(float x, float y);

        /**
         * 按下
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onDown(float x, float y);

        /**
         * 抬起
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onUp(float x, float y);

        /**
         * 手滑动
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onScroll(float x, float y);

        /**
         * 惯性滑动
         *
         * @param x 宽
         * @param y 高
         * @return 是否拦截
         */
        boolean onFling(float x, float y);

        /**
         * 地图稳定
         */
        void onMapStable();
    }

    /**
     * Registered and removed through addOnMapDoubleClickListener and
     * removeOnMapDoubleClickListener.
     */
    public interface OnMapDoubleClickListener {

        /**
         * 双击
         *
         * @param latLng 点击位置
         */
        void onMapDoubleClick(LatLng latLng);
    }

    /**
     * Registered and removed through addOnMapClickListener and removeOnMapClickListener.
     */
    public interface OnMapClickListener {

        /**
         * 地图点击回调
         *
         * @param point 点击位置
         */
        void onMapClick(LatLng point);
    }

    /**
     * Gesture callback added through addOnMapAllGestureListener. Beyond single-finger events, it
     * reports two-finger moves, rotations, taps and presses, and the down, move and up phases of a
     * double tap.
     */
    public interface OnMapAllGestureListener {

        /**
         * 按下
         *
         * @param x 宽
         * @param y 高
         * @return 是否执行事件
         */
        boolean onDown(float x, float y);

        /**
         * 抬起
         *
         * @param x 宽
         * @param y 高
         * @return 抬起事件
         */
        boolean onUp(float x, float y);

        /**
         * 双指反向移动
         *
         * @param start 点
         * @param end   点
         * @param nowDistance
         * @param preNowDistance
         * @return 执行
         */
        boolean onTwoFingerMoveAgainst(PointF start, PointF end, double nowDistance,
                double preNowDistance);

        /**
         * 移动
         *
         * @param x 宽
         * @param y 高
         * @return 是否执行事件
         */
        boolean onMove(float x, float y);

        /**
         * 长按
         *
         * @param x 宽
         * @param y 高
         * @return 执行事件
         */
        boolean onLongPress(float x, float y);

        /**
         * 地图稳定
         */
        void onMapStable();

        /**
         * 双指单击
         *
         * @return 结果
         */
        boolean onTwoFingerSingleTap();

        /**
         * 双指旋转
         *
         * @param start 触点
         * @param end   结束触点
         * @param angle 角度
         * @return 是否继续执行
         */
        boolean onTwoFingerRotate(PointF start, PointF end, float angle);

        /**
         * x轴方向发生位移
         *
         * @param delta 变化
         * @return 是否消费掉这个滑动的事件
         */
        boolean onTwoFingerMoveHorizontal(float delta);

        /**
         * y轴方向发生位移
         *
         * @param delta 变化
         * @return 是否消费掉这个滑动的事件
         */
        boolean onTwoFingerMoveVertical(float delta);

        /**
         * 点击事件
         *
         * @param x 宽
         * @param y 高
         * @return 处理事件
         */
        boolean onSingleTap(float x, float y);

        /**
         * 惯性滑动
         *
         * @param x 宽
         * @param y 高
         * @return 处理事件
         */
        boolean onFling(float x, float y);

        /**
         * 双击地图事件处理
         *
         * @param x 宽
         * @param y 高
         * @return 是否继续执行
         */
        boolean onDoubleTap(float x, float y);

        /**
         * 双击按下
         *
         * @return 结果
         */
        boolean onDoubleTapDown(float x, float y);

        /**
         * 双击的时候滑动
         *
         * @return 继续执行
         */
        boolean onDoubleTapMove(float x, float y);

        /**
         * 双击抬起
         *
         * @param x 宽
         * @param y 高
         * @return 是否继续执行
         */
        boolean onDoubleTapUp(float x, float y);

        /**
         * 双指抬起
         *
         * @return 是否继续执行
         */
        boolean onTwoFingerUp();

        /**
         * 双指按下
         *
         * @return 结果
         */
        boolean onTwoFingerDown();

        /**
         * Scroll callback with the same x, y and boolean-return shape as onMove.
         */
        boolean onScroll(float x, float y);
    }
    /**
     * 地图滚动的监听
     */
    public interface OnScrollListener {

        /**
         * 地图滚动
         */
        void onScroll();
    }
    /**
     * 惯性滑动的监听
     */
    public interface OnFlingListener {

        /**
         * 松手后惯性滑动
         */
        void onFling();
    }
    /**
     * 相机变化的监听
     */
    public interface OnCameraChangeListener {

        /**
         * 相机位置变化时触发
         *
         * @param cameraPosition 相机位置
         */
        void onCameraChange(CameraPosition cameraPosition);
    }
    /**
     * 动画回调
     */
    public interface CancelableCallback {

        /**
         * 动画完成的回调
         */
        void onFinish();

        /**
         * 取消动画
         */
        void onCancel();
    }

    /**
     * 地图缩放变化监听
     */
    public interface OnZoomChangeListener {

        /**
         * 地图放大或者缩小的监听
         *
         * @param deltaZoom 缩放值
         */
        void onZoomChange(double deltaZoom);
    }

    /**
     * 地图截取事件
     */
    public interface OnCaptureMapViewListener {

        /**
         * 地图截取回调
         *
         * @param bitmap bitmap图片
         */
        void onCaptureFinish(Bitmap bitmap);
    }

    /**
     * 地图帧回调监听
     */
    public interface FrameCallback {

        /**
         * 地图帧回调
         */
        void onFrame();
    }

    /**
     * Supplied through setMapFrameCallback. Unlike FrameCallback, it receives an int action id.
     */
    public interface MapFrameCallback {

        /**
         * 地图刷新监听回调
         *
         * @param actionId 刷新ID
         */
        void onMapFrame(int actionId);
    }

    /**
     * 路线加载回调
     */
    public interface MapRouteLoadCallback {

        /**
         * 路线加载
         */
        void onRouteLoad(int result, int routeCount, int costMs);
    }
}
