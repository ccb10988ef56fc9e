package com.didi.nav.driving.sdk.base.map;

import android.content.Context;
import android.graphics.Rect;
import android.location.Location;
import android.view.View;

import androidx.annotation.ColorInt;

import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.LocationSource;
import com.didi.map.outer.map.UiSettings;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CameraPosition;
import com.didi.map.outer.model.LatLng;
import com.didi.map.outer.model.MyLocationOption;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * Map facade. MapAdapter.createMap returns a MapAdapterOuterImpl when it can resolve a DidiMap,
 * otherwise a MapAdapterEmptyImpl that does nothing. Boolean add, remove and has methods report
 * success with true; the empty implementation always returns false. Void methods that take a
 * BestViewCallback may never call it back, because the empty implementation ignores them. Note
 * that moveToLocation takes longitude before latitude, the reverse of every other method here.
 */
public interface IMap {
    // Bubble id
    String START_MARKER_ID = "start";
    /**
     * These ids name the start and end markers. They are the keys used with hasMarker and
     * removeMarker.
     */
    String END_MARKER_ID = "end";

    // priority
    int PRIORITY_HIGH = 99;
    /**
     * The priorities are ordered HIGH 99 > MEDIUM 98 > LOW_MEDIUM 95 > LOW 94. The gaps leave room
     * between them.
     */
    int PRIORITY_MEDIUM = 98;
    int PRIORITY_LOW_MEDIUM = 95;
    int PRIORITY_LOW = 94;

    int TYPE_ROUTE = 1;

    // 各类Tag
    String PICK_MARKER_TAG = "SELFDRIVING_MARKER_PICK";

    // 最大的规划点数
    int MAX_POINTS = 250;


    int MODE_ONE = 1;
    int MODE_TWO = 2;
    int MODE_THREE = 3;


    int FLAG_A = 0x0080;
    int FLAG_B = 0x0100;
    int PADDING_SMALL = 16;

    int FLAG_LARGE = 0x8000;

    /**
     * Higher zoom shows more detail. NEAR (18) lies between CITY (17) and STREET (20), so these
     * constants are not in ascending order as declared.
     */
    float ZOOM_LEVEL_CITY = 17f;

    float ZOOM_LEVEL_STREET = 20f;
    float ZOOM_LEVEL_NEAR = 18f;
    float ZOOM_DISTANCE = 35f;



    /**
     * Collision Marker Type
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface CollisionMarkerType {}

    /**
     * The empty implementation returns null here, so callers must check before using the map
     * directly.
     */
    DidiMap getDidiMap();

    /**
     * Callers should not wait on the callback. With the empty implementation it is never invoked.
     */
    void moveToCenter(double latitude, double longitude, Rect padding, float zoom, boolean animated, boolean smoothMove, final BestViewCallback callback);


    /**
     * maxZoom caps how far in the camera may go when fitting the point. With the empty
     * implementation the callback is never invoked.
     */
    void zoomToBestView(double latitude, double longitude, Rect padding, float maxZoom, boolean animation, final BestViewCallback callback);


    /**
     * This takes a LatLng, while the other camera moves take separate latitude and longitude
     * doubles.
     */
    void moveCamera(LatLng latLng, float zoom);


    /**
     * 移动视野到公共区域
     *
     * @param startLat
     * @param startLng
     * @param containPoints 指定包含在地图视野中的 LatLng list
     * @param padding       区域距离[左、上、右、下]的padding值，单位为px，用来调节可视区域的范围
     * @param animated      是否需要动画
     * @param maxZoom
     * @param smoothMove
     * @param callback
     * @return ture 移动成功
     */
    boolean showBestView(double startLat,
                         double startLng,
                         List<LatLng> containPoints,
                         Rect padding,
                         Rect elPadding,
                         Rect errorPadding, boolean animated, float maxZoom,
                         boolean smoothMove, final BestViewCallback callback);

    /**
     * 最佳视野，带最大缩放
     *
     * @param startLat
     * @param startLng
     * @param containPoints
     * @param padding
     * @param elPadding
     * @param errorPadding
     * @param animated
     * @param maxZoom
     * @param callback
     * @return
     */
    boolean showBestViewWithPadding(double startLat, double startLng, List<LatLng> containPoints,
                                           Rect padding, Rect elPadding, Rect errorPadding, boolean animated, float maxZoom, BestViewCallback callback);


    /**
     * 使用多个Rect的最佳视野
     *
     * @param startLat
     * @param startLng
     * @param containPoints
     * @param padding
     * @param elPadding
     * @param errorPadding
     * @param animated
     * @param callback
     * @return
     */
    boolean showBestViewRects(double startLat,
                              double startLng,
                              List<LatLng> containPoints,
                              Rect padding,
                              Rect elPadding,
                              Rect errorPadding, boolean animated,
                              final BestViewCallback callback);



    /**
     * 移动地图中心点到指定位置
     *
     * @param lng       经度
     * @param lat       纬度
     */
    void moveToLocation(double lng, double lat);




    /**
     * 添加自定义Marker 单图片
     *
     * @param context
     * @param id        唯一标识
     * @param lat
     * @param lng
     * @param anchorX   基准点 x
     * @param anchorY   基准点 y
     * @param resId     资源
     * @param lines     省略号显示文案
     * @param maxLength 最大长度
     * @param textSize
     * @param address
     * @param visible   显示隐藏
     * @param touchable 是否可以点击 需要跟 {@link OnMapMarkerClickListener} 配合使用
     * @param level
     * @param listener  点击事件 需要跟 touchable 配合使用
     * @param tag
     * @return true 标识添加mark成功 false 标识添加失败
     */
    boolean addMarker(Context context, String id,
                      double lat,double lng, float anchorX, float anchorY,
                      int resId, String lines,
                      int maxLength, int textSize, String address, boolean visible, boolean touchable,
                      int level, OnMapMarkerClickListener listener, Object tag);

    /**
     * This only registers a resource under id. Returns false when nothing was added.
     */
    boolean addMarkerResource(Context context, String id, int resId);


    /**
     * 添加对撞单 Marker
     *
     * @param context
     * @param id        唯一标识
     * @param lat
     * @param lng
     * @param anchorX
     * @param anchorY
     * @param resId     资源Id
     * @param lines     省略号显示文案
     * @param maxLength 最大长度
     * @param textSize
     * @param address
     * @param visible
     * @param touchable
     * @param level
     * @param listener
     * @param tag
     * @return
     */
    boolean addCollisionMarker(Context context, String id, double lat, double lng, float anchorX, float anchorY, int resId, String lines, int maxLength, int textSize, String address, boolean visible, boolean touchable, int level, OnMapMarkerClickListener listener, Object tag);


    /**
     * 添加对撞端 Marker
     *
     * @param context
     * @param id        唯一标识
     * @param lat
     * @param lng
     * @param selectedIndex
     * @param markers
     * @param level
     * @param showAllMarkers
     * @param showAtLeastMs
     * @param showWhenDestroy
     * @param listener
     * @param tag
     * @return
     */
    boolean addCollisionMarkers(Context context, String id, double lat, double lng, int selectedIndex,
                                List<AnchorBitmapDescriptor> markers, int level, boolean showAllMarkers, int showAtLeastMs, boolean showWhenDestroy,
                                OnMapMarkerClickListener listener, Object tag);

    /**
     *
     * @param context
     * @param id
     * @param lat
     * @param lng
     * @param bitmapDescriptors
     * @param priority
     * @param showAllMarkers
     * @param zIndex
     * @param tag
     * @return
     */
    boolean addGroupMarkers(Context context, String id, double lat, double lng,
                            List<AnchorBitmapDescriptor> bitmapDescriptors, int priority,
                            boolean showAllMarkers, int zIndex, Object tag);



    /**
     * 设置接受地图手势回调的接口
     *
     * @param listener 实现OnMapGestureListener
     */
    void setOnMapGestureListener(OnMapGestureListener listener);

    /**
     * 地图上长按点回调
     */
    void setOnMapLongClickListener(OnMapLongClickListener listener);

    /**
     * 地图上点击回调
     */
    void setOnMapClickListener(OnMapClickListener listener);



    /**
     * 更换地图样式
     *
     * @param mapThemeStyle 地图主题
     */
    void setMapTheme(int mapThemeStyle);


    /**
     * 是否显示交通流量
     *
     * @param isEnable true：显示交通流量  false：不显示
     */
    void setTrafficEnabled(boolean isEnable);

    /**
     * 是否显示建筑
     *
     * @param bEnable true:显示  false:不显示
     */
    void setBuildingsEnabled(boolean bEnable);
    /**
     * 清理地图上的图层
     */
    void clear();

    /**
     * 清理Map上的数据
     */
    void destroy();

    /**
     * 简单画区域接口
     *
     * @param id
     * @param points
     * @param width
     * @param color
     * @param fillColor 内部颜色
     * @param zIndex
     * @param tag
     */
    boolean addPolygon(String id, List<LatLng> points, float width, @ColorInt int color, @ColorInt int fillColor, float zIndex, Object tag);

    /**
     * Takes the same position and anchor arguments as addMarker, but without the text and
     * visibility parameters.
     */
    boolean addPolygonMarker(Context context, String id, double lat, double lng, float anchorX, float anchorY, int resId, int level, OnMapMarkerClickListener listener, Object tag);

    /**
     * 简单添加文字
     *
     * @param id
     * @param lat       文字需要显示的 lat
     * @param lng       文字需要显示的 lng
     * @param tag
     */
    boolean addTextMarker(String id, double lat, double lng, Object tag);


    /**
     * 增加平移动画方法
     *
     * @param context
     * @param id          唯一标识
     * @param lat         维度图片显示的位置
     * @param lng         经度图片显示的位置
     * @param location1   展示图片区域需要偏移的百分比 取值范围[0-1] 0为左上角
     * @param location2   展示图片区域需要偏移的百分比 取值范围[0-1]
     * @param res         构造图片的资源Id
     * @param tag         Marker Tag
     * @param visible     可见标识
     * @param touchable   点击事件
     * @param level       层级别
     * @param interval    动画帧切换时间周期
     * @param imageWidth  图片宽度
     * @param imageHeight 图片高度
     * @param listener
     * @return true 标识添加mark成功 false 标识添加失败
     */
    boolean addAnimatedMarker(Context context, String id,
                              double lat, double lng, float location1, float location2,
                              int res, String tag,
                              int interval, int imageWidth, String content, boolean visible, boolean touchable,
                              int level, int imageHeight, int maxSize, OnMapMarkerClickListener listener, Object object);

    /**
     * 增加旋转动画方法
     *
     * @param context
     * @param id        唯一标识
     * @param lat
     * @param lng
     * @param location1 展示图片区域需要偏移的百分比 取值范围[0-1] 0为左上角
     * @param location2 展示图片区域需要偏移的百分比 取值范围[0-1]
     * @param res       构造图片的资源Id
     * @param tag       Marker Tag
     * @param visible   可见标识
     * @param touchable 点击事件
     * @param level     层级别
     * @return true 标识添加mark成功 false 标识添加失败
     */
    boolean addRotatingMarker(Context context, String id,
                              double lat, double lng, float location1, float location2,
                              int res, String tag,
                              int interval, int imageWidth, String content, boolean visible, boolean touchable,
                              int level, int imageHeight, int maxSize, OnMapMarkerClickListener listener, Object object);


    /**
     * @param lat
     * @param lng
     * @param padding
     * @param isNeedAmination 是否需要动画效果
     * @param needMove
     * @param callback
     */
    void moveToBestView(double lat, double lng, Rect padding, boolean isNeedAmination, boolean needMove, final BestViewCallback callback);


    /**
     * @param lat
     * @param lng
     * @param padding
     * @param needAmination
     * @param callback
     */
    void moveToBestViewWithRect(double lat, double lng, Rect padding, boolean needAmination, final BestViewCallback callback);


    /**
     * 查找是否包含某条路线
     *
     * @param id
     * @return
     */
    boolean hasPolyline(String id);

    /**
     * 查找是否包含某个Marker
     *
     * @param id
     * @return
     */
    boolean hasMarker(String id);

    /**
     * Returns false on the empty implementation, just like hasMarker.
     */
    boolean hasMarkerById(String id);

    /**
     * ====================== 元素控制 ==========================
     */

    /**
     * 设置Marker点击事件
     *
     * @param id       元素的id
     * @param listener 回调
     */
    boolean setMarkerClickListener(String id, OnMapMarkerClickListener listener);

    /**
     * 删除存在的Element
     *
     * @param id 已存在元素的id
     * @return true 删除成功 false 删除失败
     */
    boolean removeElement(String id);

    /**
     * 根据id查找对应的Element
     *
     * @param id 已存在元素的id
     * @return true 查找成功 false 查找失败
     */
    boolean hasElement(String id);

    /**
     * 删除指定的Polyline
     *
     * @param id 已存在元素的id
     * @return true 删除成功 false 删除失败
     */
    boolean removePolyline(String id);

    /**
     * 删除指定的Marker
     *
     * @param id 已存在元素的id
     * @return true 删除成功 false 删除失败
     */
    boolean removeMarker(String id);

    /**
     * 添加路线
     */
    boolean addPolyline(String id, int level, List<LatLng> latlngs, float width, int color, float bgWidth, boolean inComing, boolean passed, boolean addListener, boolean touchable, OnMapPolylineClickListener listener, Object tag);

    /**
     * Same arguments as addPolyline except the addListener flag.
     */
    boolean addPolylineWithListener(String id, int level, List<LatLng> latlngs, float width, int color, float bgWidth, boolean inComing, boolean passed, boolean touchable, OnMapPolylineClickListener listener, Object tag);

    boolean addSimplePolyline(String id, List<LatLng> points, float width, @ColorInt int color, @ColorInt int fillColor, float zIndex, boolean drawShadow, Object tag);

    /**
     * 添加View Marker
     */
    boolean addViewMarker(Context context, String id, View view);

    /**
     * 设置地图距离边界一定距离显示区域
     *
     * @param left   允许地图填充时其内容远离地图左边缘的像素数
     * @param top    允许地图填充时其内容远离地图顶部边缘的像素数
     * @param right  允许地图填充时其内容远离地图右边缘的像素数
     * @param bottom 允许地图填充时其内容远离地图底部边缘的像素数
     */
    void setMapPadding(int left, int top, int right, int bottom);

    /**
     * 获取地图控制对象
     *
     * @return 地图控制对象
     */
    UiSettings getUiSettings();

    /**
     * Maps each element id to its elements and tag. The empty implementation returns a new cache
     * on every call, so anything stored in it is lost.
     */
    MapElementCache getElementCache();

    /**
     * The id comes first and the flag second, the reverse order of most setters here.
     */
    void setMarkerVisible( String id,boolean visible);

    /**
     * Returns false for unknown names. The empty implementation returns false for every name.
     */
    boolean isMarkerVisible(String markerName);

    void resetCamera();

    void clearTrafficEventData();

    void setTrafficEventTime(long time, int ttl, boolean updateTrafficEventData);

    /**
     * May be null, for example before a fix arrives or on the empty implementation.
     */
    Location getMyLocation();

    void setMyLocationOption(MyLocationOption option, float strokeWidth, float strokeColor, float fillColor);

    // 2D地图旋转角度
    void setRotateAngle(float rotateAngle);

    // 设置地图倾斜角度
    void setSkewAngle(float skewAngle);

    /**
     * The empty implementation reports 0.
     */
    float getSkewAngle();

    /**
     * Takes the same insets as setMapPadding, but as a Rect instead of four ints.
     */
    void setPadding(Rect rect);


    void setMapType(int type);

    void setCompassEnabled(boolean enabled);

    void setZoomControlsEnabled(boolean enabled);

    void setLocationSource(LocationSource source);

    void setMyLocationEnabled(boolean enabled);

    void setScrollGesturesEnabled(boolean enabled);

    void setRotateGesturesEnabled(boolean enabled);

    /**
     * The empty implementation does not return null here. It builds a CameraPosition through the
     * library builder.
     */
    CameraPosition getCameraPosition();

    /**
     * The empty implementation returns 0, which is below every ZOOM_LEVEL_* constant above.
     */
    float getZoomLevel();

}
