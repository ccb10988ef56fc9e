/*
 * Draws traffic-event icons and valid_link interpret icons as collision markers in one collision
 * group that this manager creates, and refreshes their stacking order, visibility and bitmaps as
 * the route state changes. setTrafficEventData stores the points and rebuilds one marker per
 * point, while drawInterpretIcon adds interpret markers on top of any already present. Both kinds
 * read the shared currentTrafficIconState: the current route, the hide mode, the attach position
 * along the route and one hidden event. setCurrentRouteId and updateTrafficItemState only change
 * that state, so refreshAllIcon must run afterwards for markers to reflect it.
 * setCurrentAttachPoint refreshes on its own once the position passes the nearest visible icon
 * recorded by the two NearestPtMgr trackers.
 */
package com.didi.map.base.newbubble.traffic;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.log.HWLog;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.core.element.RouteEventInterpretParam;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionGroupOption;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;
import com.didichuxing.omega.sdk.Omega;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

@Keep
public class TrafficIconManager extends BaseBubbleManager {

    /**
     * Icon type codes; the ones listed in iconResMap select an interpret image, and any other
     * code, such as ICON_TYPE_SNOW or ICON_TYPE_Restrict, falls back to the control image.
     */
    public static final int ICON_TYPE_NONE = 0;
    public static final int ICON_TYPE_Restrict = 1;
    public static final int ICON_TYPE_Jam = 2;
    public static final int ICON_TYPE_Close = 3;
    public static final int ICON_TYPE_Control = 5;
    public static final int ICON_TYPE_Roadwork = 6;
    public static final int ICON_TYPE_Rule = 7;
    public static final int ICON_TYPE_Accident = 8;
    public static final int ICON_TYPE_NO_Right = 9;
    public static final int ICON_TYPE_NO_Left = 10;
    public static final int ICON_TYPE_NO_Uturn = 11;
    public static final int ICON_TYPE_NO_Straight = 12;
    public static final int ICON_TYPE_Narrow = 13;
    public static final int ICON_TYPE_Jolt = 14;
    public static final int ICON_TYPE_Plash = 15;
    public static final int ICON_TYPE_WillNormal = 16;

    // 渡轮
    public static final int ICON_TYPE_Ferry = 17;

    public static final int ICON_TYPE_SNOW = 18;

    /**
     * Of these states, only OTHER_ICON_STATE_HIDE changes behaviour in this class: it limits
     * visible icons to the current route.
     */
    public static final int OTHER_ICON_STATE_NOTHING = 0;
    public static final int OTHER_ICON_STATE_WEAK = 1;
    public static final int OTHER_ICON_STATE_HIDE = 2;

    private static final String TAG = "TrafficIconManager";

    /**
     * Prefix added to every name returned by getFileName and getInterpretFileName.
     */
    public static final String ASSET_FOLDER = "map/";

    public static final int DEFAULT_ICON_SIZE = 32;

    /**
     * Latest input points, de-duplicated by the wrapper's equality (route id, event id, type);
     * drawAllBubble reads it to build markers.
     */
    @NonNull
    private final Set<TrafficEventRoutePointWrapper> originalPointSet;
    /**
     * One marker per drawn wrapper, keyed the same way; only markers that were added successfully
     * are stored here.
     */
    @NonNull
    private final Map<TrafficEventRoutePointWrapper, CollisionMarker> allTrafficIconBubbleMap;
    /**
     * valid_link 类型的 interpret 图标
     */
    private final Map<RouteEventInterpretParam, CollisionMarker> allInvalidLinkInterIconMap;
    @NonNull
    private final TrafficIconDrawer trafficIconDrawer;
    /**
     * Shared route, attach-position and hidden-event state that decides main-route priority,
     * visibility and bitmaps for both icon kinds.
     */
    @NonNull
    private final TrafficIconState currentTrafficIconState;
    /**
     * Each tracker holds the nearest visible icon position of its kind, and setCurrentAttachPoint
     * compares the vehicle position against it.
     */
    private final NearestPtMgr mNearestIconPt = new NearestPtMgr();
    private final NearestPtMgr mNearestInterpretPt = new NearestPtMgr();

    public TrafficIconManager(@NonNull Context context,
                              @NonNull DidiMap didiMap) {
        super(context, didiMap);
        originalPointSet = new HashSet<>();
        allTrafficIconBubbleMap = new HashMap<>();
        trafficIconDrawer = new TrafficIconDrawer(context);
        currentTrafficIconState = new TrafficIconState();
        allInvalidLinkInterIconMap = new HashMap<>();
        // The collision group is created once here, and every marker in this class is added to it
        // through getCollisionGroup.
        CollisionGroupOption option = new CollisionGroupOption();
        option.setUseDefaultCollisionEngine(true);
        setCollisionGroup(didiMap.addCollisionGroup(option));
    }

    /**
     * Fixed offset for interpret icons, giving 450 on the main route and 400 elsewhere, so they
     * sit above traffic icons whose offset is the point's list index.
     */
    private static final int VALID_LINK_INDEX = 100;

    // 单个气泡
    private void addSingleBubble(@NonNull TrafficEventRoutePointWrapper item) {
        // Builds one marker for a point. Example: a point on the main route with index 2 gets
        // zIndex and priority 352; off the main route it gets 302.
        TrafficEventRoutePoint routePoint = item.point;
        final int index = item.index;
        CollisionMarker marker;
        CollisionMarkerOption option = new CollisionMarkerOption(routePoint.pos);
        boolean isInMainRoute = isOnTheMainRoute(routePoint);
        int zIndex = (isInMainRoute ? 350 : 300) + index;
        int priority = (isInMainRoute ? 350 : 300) + index;
        option.is3D(false).zIndex(zIndex).flat(true);
        option.setPriority(priority);
        option.setType(256);
        option.setGlandTag(16);
        option.setGlandTagGroup(SCTXBubbleRelationship.getGlandTagGroup(16));
        // Shown from the point's own minimum level up to level 20.
        option.setDisplayRegion(routePoint.minShowLevel, 20);
        List<AnchorBitmapDescriptor> descriptorList = trafficIconDrawer.genBitmapDescriptorList(new TrafficIconDrawerParam(routePoint, currentTrafficIconState));
        for (AnchorBitmapDescriptor anchorBitmapDescriptor : descriptorList) {
            option.addAnchorBitmap(anchorBitmapDescriptor);
        }
        marker = getCollisionGroup().addCollisionOverlay(option);
        // If the group refuses the overlay, the point stays only in originalPointSet and gets no
        // map entry, so later refreshes skip it.
        if (marker == null) {
            return;
        }
        boolean visible = isVisible(routePoint);
        HWLog.log(TAG, "visible = " + visible + ", point = " + routePoint);
        marker.setVisible(visible);
        setClickListener(marker, routePoint);
        allTrafficIconBubbleMap.put(item, marker);
        // Only visible icons feed the nearest tracker, so hidden ones never trigger an
        // attach-point refresh.
        if (visible) {
            mNearestIconPt.update(routePoint.coorIdx, routePoint.shapeOffset);
        }
    }

    /**
     * Unlike isOnTheMainRoute, this uses plain equality, so a param whose routeId matches a
     * non-positive current routeId still counts as main route.
     */
    private void addValidLinkInterIcon(RouteEventInterpretParam param) {
        CollisionMarkerOption option = new CollisionMarkerOption(param.position);
        boolean onThMainRoute = currentTrafficIconState.routeId == param.routeId;
        int zIndex = (onThMainRoute ? 350 : 300) + VALID_LINK_INDEX;
        int priority = (onThMainRoute ? 350 : 300) + VALID_LINK_INDEX;
        option.is3D(false).zIndex(zIndex).flat(true);
        option.setPriority(priority);
        option.setType(256);
        option.setGlandTag(16);
        option.setGlandTagGroup(SCTXBubbleRelationship.getGlandTagGroup(16));
        // Interpret icons use a fixed display range of levels 9 to 20 and are rotated by the
        // param's angle.
        option.setDisplayRegion(9, 20);
        option.setAngle(param.angle);
        List<AnchorBitmapDescriptor> descriptorList = trafficIconDrawer.getInterpretDescriptorList(param, currentTrafficIconState);
        for (AnchorBitmapDescriptor ds : descriptorList) {
            option.addAnchorBitmap(ds);
        }
        CollisionMarker marker = getCollisionGroup().addCollisionOverlay(option);
        if (marker == null) {
            return;
        }
        boolean visible = isInterVisible(param);
        marker.setVisible(visible);
        if (visible) {
            // The Omega event is tracked for each visible add that carries a key; hidden icons are
            // never tracked here, even if refresh shows them later.
            if (param.omegaKey != null) {
                Omega.trackEvent(param.omegaKey, param.omegaParams);
            }
            mNearestInterpretPt.update(param.coorIdx, param.shapeOffset);
        }
        HWLog.log(TAG, "add valid link interpret icon eventId= " + param.eventId + " type=" + param.eventType);
        allInvalidLinkInterIconMap.put(param, marker);
    }

    /**
     * Markers are rebuilt from scratch on every data update rather than diffed; clearBubble also
     * empties both nearest trackers.
     */
    private void drawAllBubble() {
        // clear all
        clearBubble();
        // 添加路况点
        for (TrafficEventRoutePointWrapper item : originalPointSet) {
            addSingleBubble(item);
        }
        HWLog.log(TAG, "nearest drawAllBubble icon:" + mNearestIconPt);
    }

    /**
     * Same rules as isVisible, but without the hidden-event check. Example with attach point (10,
     * 5.0): an icon at (10, 5.0) is hidden, while (10, 5.1) and (11, 0.0) are shown.
     */
    private boolean isInterVisible(RouteEventInterpretParam param) {
        boolean typeValid = true;
        // In hide mode only icons on the current route stay, unless routeId is negative, in which
        // case all routes pass.
        if (currentTrafficIconState.otherIconState == OTHER_ICON_STATE_HIDE) {
            typeValid = currentTrafficIconState.routeId < 0 || param.routeId == currentTrafficIconState.routeId;
        }
        boolean idxValid = param.coorIdx > currentTrafficIconState.coorIdx ||
                (param.coorIdx == currentTrafficIconState.coorIdx && param.shapeOffset > currentTrafficIconState.shapeOffset);
        return typeValid && idxValid;
    }


    /**
     * An icon is shown only if it passes the route filter, lies strictly ahead of the attach
     * point, and is not the one event/subId pair hidden through updateTrafficItemState.
     */
    private boolean isVisible(TrafficEventRoutePoint point) {
        if (point == null) {
            return false;
        }
        boolean typeValid = true;
        if (currentTrafficIconState.otherIconState == OTHER_ICON_STATE_HIDE) {
            typeValid = currentTrafficIconState.routeId < 0 || point.mRouteId == currentTrafficIconState.routeId;
        }
        boolean idxValid = point.coorIdx > currentTrafficIconState.coorIdx ||
                (point.coorIdx == currentTrafficIconState.coorIdx && point.shapeOffset > currentTrafficIconState.shapeOffset);
        boolean notReserved = currentTrafficIconState.eventId != point.eventId
                || currentTrafficIconState.subId != point.mSubId;
        return typeValid && idxValid && notReserved;
    }

    /**
     * A routeId of zero or below means no route is main, so every icon then gets the 300 base.
     */
    private boolean isOnTheMainRoute(@NonNull TrafficEventRoutePoint point) {
        long mainRouteId = currentTrafficIconState.routeId;
        return mainRouteId > 0 && point.mRouteId == mainRouteId;
    }

    /**
     * A tap consumes the event and forwards it to the map's element listeners, while tapping at a
     * position returns false and leaves that event unhandled.
     */
    private void setClickListener(@NonNull CollisionMarker collisionMarker, @NonNull final TrafficEventRoutePoint point) {
        collisionMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {

            @Override
            public boolean onMarkerClickAt(CollisionMarker collisionMarker, float avoidanceX, float avoidanceY) {
                return false;
            }

            @Override
            public boolean onMarkerClick(CollisionMarker marker) {
                notifyClick();
                return true;
            }

            private void notifyClick() {
                // The map must be a DidiMapExt, or this cast throws ClassCastException when a tap
                // happens.
                List<OnMapElementClickListener> list = ((DidiMapExt) didiMap).getOnMapElementClickListeners();
                if (list == null) {
                    return;
                }
                MapTrafficIcon icon = MapTrafficIcon.fromRoutePoint(point);
                for (OnMapElementClickListener listener : list) {
                    if (null != listener) {
                        HWLog.log(TAG, "click point = " + point);
                        listener.onTrafficIconClick(icon);
                    }
                }
            }

        });
    }

    /**
     * Removes only the traffic markers. originalPointSet stays, and so do the interpret markers,
     * yet the interpret tracker is reset as well, so it stays empty until refreshAllIcon or
     * drawInterpretIcon fills it again.
     */
    @Override
    public void clearBubble() {
        Iterator<Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker>> iterator = allTrafficIconBubbleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker> entry = iterator.next();
            CollisionMarker marker = entry.getValue();
            if (marker != null) {
                marker.remove();
            }
        }
        allTrafficIconBubbleMap.clear();
        mNearestIconPt.reset();
        mNearestInterpretPt.reset();
    }

    /**
     * 清理所有的 valid_link 型 interpret 图标
     */
    public void clearInvalidLinkIcon() {
        Iterator<Map.Entry<RouteEventInterpretParam, CollisionMarker>> iterator = allInvalidLinkInterIconMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<RouteEventInterpretParam, CollisionMarker> entry = iterator.next();
            CollisionMarker marker = entry.getValue();
            if (marker != null) {
                marker.remove();
            }
        }
        allInvalidLinkInterIconMap.clear();
        // The traffic-icon tracker is left unchanged because traffic markers are not touched here.
        mNearestInterpretPt.reset();
    }

    /**
     * External interface
     * 清理所有路况数据和气泡
     */
    public void clearTrafficEventData() {
        // clearBubble has to run while the map still holds the markers; clearing the point set
        // leaves nothing for a later redraw.
        clearBubble();
        originalPointSet.clear();
    }

    /**
     * 画 valid_link 类型的 interpret 标注
     */
    public void drawInterpretIcon(List<RouteEventInterpretParam> list) {
        // Only params with interType 5 are drawn. The list must not be null, since iterating it
        // would throw, and earlier interpret markers are kept rather than replaced.
        List<RouteEventInterpretParam> filtedList = null;
        for (RouteEventInterpretParam param : list) {
            if (param.interType == 5) {
                if (filtedList == null) {
                    filtedList = new ArrayList<>();
                }
                filtedList.add(param);
            }
        }
        // With nothing to draw, the method returns before it resets the interpret tracker.
        if (filtedList == null || filtedList.isEmpty()) return;
        // The tracker restarts, so until the next refreshAllIcon it covers only the icons added in
        // this call.
        mNearestInterpretPt.reset();
        for (RouteEventInterpretParam param : filtedList) {
            addValidLinkInterIcon(param);
        }
        HWLog.log(TAG, "nearest drawInterpret icon:" + mNearestIconPt);
    }

    /**
     * 刷新气泡优先级和显示隐藏
     */
    public void refreshAllIcon(boolean refreshBitmap) {
        // 重置各个点
        mNearestIconPt.reset();
        // Stacking order is recomputed as well as visibility, because the main route may have
        // changed since the marker was added.
        for (Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker> entry : allTrafficIconBubbleMap.entrySet()) {
            TrafficEventRoutePointWrapper wrapper = entry.getKey();
            // 未被添加成功的点
            CollisionMarker marker = entry.getValue();
            if (marker == null || wrapper == null) {
                continue;
            }

            // 主路优先
            boolean onTheMainRoute = isOnTheMainRoute(wrapper.point);
            final int index = wrapper.index;
            int zIndex = (onTheMainRoute ? 350 : 300) + index;
            int priority = (onTheMainRoute ? 350 : 300) + index;

            marker.setZIndex(zIndex);
            marker.setPriority(priority);

            // 气泡可见性
            boolean visible = isVisible(wrapper.point);
            marker.setVisible(visible);

            if (visible) {
                mNearestIconPt.update(wrapper.point.coorIdx, wrapper.point.shapeOffset);
            }

            // Bitmaps are regenerated whenever refreshBitmap is set.
            if (refreshBitmap) {
                List<AnchorBitmapDescriptor> descriptorList = trafficIconDrawer.genBitmapDescriptorList(new TrafficIconDrawerParam(wrapper.point, currentTrafficIconState));
                marker.setAnchorBitmap(descriptorList);
            }
        }
        // The interpret tracker is rebuilt from scratch over all interpret markers, including ones
        // added by earlier drawInterpretIcon calls.
        mNearestInterpretPt.reset();
        for (Map.Entry<RouteEventInterpretParam, CollisionMarker> entry : allInvalidLinkInterIconMap.entrySet()) {
            RouteEventInterpretParam wrapper = entry.getKey();
            // 未被添加成功的点
            CollisionMarker marker = entry.getValue();
            if (marker == null || wrapper == null) {
                continue;
            }

            // 主路优先
            boolean onTheMainRoute = wrapper.routeId == currentTrafficIconState.routeId;
            int zIndex = (onTheMainRoute ? 350 : 300) + VALID_LINK_INDEX;
            int priority = (onTheMainRoute ? 350 : 300) + VALID_LINK_INDEX;

            marker.setZIndex(zIndex);
            marker.setPriority(priority);
            boolean visible = isInterVisible(wrapper);
            marker.setVisible(visible);
            if (visible) {
                mNearestInterpretPt.update(wrapper.coorIdx, wrapper.shapeOffset);
            }

            if (refreshBitmap) {
                marker.setAnchorBitmap(trafficIconDrawer.getInterpretDescriptorList(wrapper, currentTrafficIconState));
            }
        }
        HWLog.log(TAG, "nearest after refresh icon:" + mNearestIconPt + "; interpret:" + mNearestInterpretPt);
    }

    /**
     * Removes every marker with this eventId across all routes and types, and leaves
     * originalPointSet unchanged.
     */
    public void removeTrafficIcon(long eventId) {
        Iterator<Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker>> iterator = allTrafficIconBubbleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker> entry = iterator.next();
            TrafficEventRoutePointWrapper wrapper = entry.getKey();
            CollisionMarker collisionMarker = entry.getValue();
            if (wrapper != null && collisionMarker != null
                    && wrapper.point.eventId == eventId) {
                collisionMarker.remove();
                iterator.remove();
            }
        }
        // Both trackers end empty. Because NearestPtMgr.isAhead returns false on an empty tracker
        // for any index other than -1, attach-point updates won't refresh until refreshAllIcon
        // runs.
        mNearestIconPt.reset();
        mNearestInterpretPt.reset();
    }

    /**
     * Removes traffic markers whose route id is in the list; a null or empty list leaves
     * everything, trackers included, untouched.
     */
    public void removeTrafficIcon(List<Long> mRouteIdList) {
        if (mRouteIdList == null || mRouteIdList.isEmpty()) {
            return;
        }
        Iterator<Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker>> iterator = allTrafficIconBubbleMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<TrafficEventRoutePointWrapper, CollisionMarker> entry = iterator.next();
            TrafficEventRoutePointWrapper wrapper = entry.getKey();
            CollisionMarker collisionMarker = entry.getValue();
            if (wrapper != null && collisionMarker != null
                    && mRouteIdList.contains(wrapper.point.mRouteId)) {
                collisionMarker.remove();
                iterator.remove();
            }
        }
        mNearestIconPt.reset();
        mNearestInterpretPt.reset();
    }

    /**
     * The category is type / 100, and only categories 1 to 3 have a weak variant. Example: type
     * 215 with isWeak gives "map/weak_traffic_shigong_3x.png", type 450 with isWeak gives
     * "map/traffic_fenglu_3x.png", and types 800 or -150 give the default image.
     */
    public static String getFileName(int type, boolean isWeak) {
        String picName;
        int category = type / 100;
        switch (category) {
            case 1:
                picName = "traffic_shigu_3x.png";

                if (isWeak) {
                    picName = "weak_" + picName;
                }
                break;
            case 2:
                picName = "traffic_shigong_3x.png";

                if (isWeak) {
                    picName = "weak_" + picName;
                }
                break;
            case 3:
                picName = "traffic_guanzhi_3x.png";

                if (isWeak) {
                    picName = "weak_" + picName;
                }
                break;
            case 4:
                picName = "traffic_fenglu_3x.png";
                break;
            case 5:
                picName = "traffic_jishui_3x.png";
                break;
            case 6:
                picName = "traffic_jingcha_3x.png";
                break;
            case 10:
                picName = "traffic_jixue_3x.png";
                break;
            case 7:
                picName = "traffic_gonggao_3x.png";
                break;
            case 0:
                picName = "traffic_yongdu_3x.png";
                break;
            default:
                picName = "traffic_default_3x.png";
        }
        return ASSET_FOLDER + picName;
    }

    /**
     * Maps interpret event types to image names; this static table is filled once by an anonymous
     * HashMap subclass.
     */
    @NonNull
    private static final HashMap<Integer, String> iconResMap = new HashMap<Integer, String>() {{
        // 拥堵
        put(TrafficIconManager.ICON_TYPE_Jam, "ic_route_avoid_jam.png");
        // 封路
        put(TrafficIconManager.ICON_TYPE_Close, "ic_route_avoid_close.png");
        // 管制
        put(TrafficIconManager.ICON_TYPE_Control, "ic_route_avoid_control.png");
        // 道路施工
        put(TrafficIconManager.ICON_TYPE_Roadwork, "ic_route_avoid_road_work.png");
        // 事故
        put(TrafficIconManager.ICON_TYPE_Accident, "ic_route_avoid_accident.png");
        // 禁止右转
        put(TrafficIconManager.ICON_TYPE_NO_Right, "ic_route_avoid_no_right.png");
        // 禁止左转
        put(TrafficIconManager.ICON_TYPE_NO_Left, "ic_route_avoid_no_left.png");
        // 禁止掉头
        put(TrafficIconManager.ICON_TYPE_NO_Uturn, "ic_route_avoid_no_u_turn.png");
        // 禁止直行
        put(TrafficIconManager.ICON_TYPE_NO_Straight, "ic_route_avoid_no_straight.png");
        // 狭窄道路
        put(TrafficIconManager.ICON_TYPE_Narrow, "ic_route_avoid_narrow.png");
        // 颠簸
        put(TrafficIconManager.ICON_TYPE_Jolt, "ic_route_avoid_jolt.png");
        // 涉水
        put(TrafficIconManager.ICON_TYPE_Plash, "ic_route_avoid_plash.png");
        // 渡轮图标
        put(TrafficIconManager.ICON_TYPE_Ferry, "ic_route_avoid_ferry.png");
    }};

    /**
     * 获得 interpret 图标文件名，未知类型使用管制图标
     */
    public static String getInterpretFileName(int eventType) {
        // Example: eventType 8 gives "map/ic_route_avoid_accident.png", while 18, which has no
        // entry, logs and returns the control image "map/ic_route_avoid_control.png".
        String picName = null;
        if (iconResMap.containsKey(eventType)) {
            picName = iconResMap.get(eventType);
            picName = ASSET_FOLDER + picName;
        } else {
            picName = ASSET_FOLDER +
                    iconResMap.get(TrafficIconManager.ICON_TYPE_Control);
            HWLog.log(TAG, "getInterpretFileName wrong type=" + eventType);
        }
        return picName;
    }

    /**
     * Stores the position first so that the refresh compares icons against it. Example: with the
     * nearest icon at (12, 3.0), position (12, 2.0) causes no refresh, while (12, 3.5) refreshes,
     * hides that icon and moves the tracker to the next one. Bitmaps are not regenerated.
     */
    public void setCurrentAttachPoint(long matchedRouteId, int coorIdx, double shapeOffset) {
        currentTrafficIconState.coorIdx = coorIdx;
        currentTrafficIconState.shapeOffset = shapeOffset;
        if (mNearestIconPt.isAhead(coorIdx, shapeOffset) || mNearestInterpretPt.isAhead(coorIdx, shapeOffset)) {
            HWLog.log(TAG, "nearest update idx=" + coorIdx + "; offset=" + shapeOffset + "; icon:" +
                    mNearestIconPt + "; interpret:" + mNearestInterpretPt);
            refreshAllIcon(false);
        }
    }

    /**
     * Also resets the hide mode to OTHER_ICON_STATE_NOTHING, undoing any earlier hide request.
     */
    public void setCurrentRouteId(long matchedRouteId) {
        setCurrentRouteId(matchedRouteId, OTHER_ICON_STATE_NOTHING);
    }

    /**
     * Only state changes here; existing markers keep their order and visibility until
     * refreshAllIcon runs.
     */
    public void setCurrentRouteId(long matchedRouteId, int otherIconState) {
        currentTrafficIconState.routeId = matchedRouteId;
        currentTrafficIconState.otherIconState = otherIconState;
    }

    /**
     * Markers already on the map keep their bitmaps until refreshAllIcon(true) or a new
     * setTrafficEventData regenerates them.
     */
    public void setIconSize(int iconSize) {
        trafficIconDrawer.setIconSize(iconSize);
    }

    /**
     * External interface
     *
     * @param pointList 路况数据和气泡
     */
    public void setTrafficEventData(List<TrafficEventRoutePoint> pointList) {
        int listSize;
        TrafficEventRoutePoint point;

        // A null list leaves the set empty, so drawAllBubble then just removes every traffic
        // marker.
        originalPointSet.clear();

        if (pointList != null) {
            listSize = pointList.size();
            for (int i = 0; i < listSize; i++) {
                point = pointList.get(i);
                if (point == null) {
                    continue;
                }

                // The index counts down, so earlier entries get higher zIndex and priority.
                // Example: for three points, i = 0, 1, 2 gives 2, 1, 0. Skipped nulls still use up
                // an index, and for duplicate keys HashSet keeps the first entry, which is the
                // higher one.
                TrafficEventRoutePointWrapper wrapper = TrafficEventRoutePointWrapper.wrap(point, listSize - i - 1);
                originalPointSet.add(wrapper);
            }
        }
        drawAllBubble();
    }

    /**
     * traffic icon显示隐藏
     *
     * @param eventId id
     * @param subId   id2
     * @param visible 是否可见
     */
    public void updateTrafficItemState(long eventId, int subId, boolean visible) {
        // Only one event/subId pair can be hidden at a time: hiding another one replaces it, and
        // showing a pair clears it only if it matches. Markers update on the next refresh.
        HWLog.log(TAG, "updateTrafficItemState: id = " + eventId + ", subId = " + subId + ", show = " + visible);
        if (visible) {
            if (currentTrafficIconState.eventId == eventId && currentTrafficIconState.subId == subId) {
                currentTrafficIconState.eventId = -1L;
                currentTrafficIconState.subId = -1;
            }
        } else {
            currentTrafficIconState.eventId = eventId;
            currentTrafficIconState.subId = subId;
        }
    }

    /**
     * Equality and hashing use only route id, event id and type, so points differing only in subId
     * or index collapse into one set entry and one marker.
     */
    public static class TrafficEventRoutePointWrapper {
        @NonNull
        public final TrafficEventRoutePoint point;
        public final int index;

        public TrafficEventRoutePointWrapper(@NonNull TrafficEventRoutePoint point, int index
        ) {
            this.point = point;
            this.index = index;
        }

        /**
         * Returns null for a null point, so callers must filter nulls first, as
         * setTrafficEventData does.
         */
        public static TrafficEventRoutePointWrapper wrap(TrafficEventRoutePoint point, int index) {
            return create(point, index);
        }

        @Nullable
        public static TrafficEventRoutePointWrapper create(TrafficEventRoutePoint point, int index) {
            if (point == null) {
                return null;
            }
            return new TrafficEventRoutePointWrapper(point, index);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            TrafficEventRoutePointWrapper that = (TrafficEventRoutePointWrapper) o;
            return point.mRouteId == that.point.mRouteId
                    && point.eventId == that.point.eventId
                    && point.mType == that.point.mType;
        }

        @Override
        public int hashCode() {
            return Objects.hash(point.eventId, point.mType, point.mRouteId);
        }
    }

    /**
     * Keeps the smallest (coorIdx, shapeOffset) seen since reset, comparing coorIdx first and
     * shapeOffset only to break ties.
     */
    public static class NearestPtMgr {
        public boolean initialized;
        public int index;
        public double shapeOffset;

        public NearestPtMgr() {
            reset();
        }

        public boolean isAhead(int coorIdx, double shapeOffset) {
            // The second clause skips the initialized check, but after reset it only matches
            // coorIdx -1 with an offset above -1.0.
            return (initialized && coorIdx > index) || (coorIdx == index && shapeOffset > this.shapeOffset);
        }

        public void reset() {
            initialized = false;
            index = -1;
            shapeOffset = -1.0d;
        }

        public void update(int coorIdx, double shapeOffset) {
            // Example: a tracker at (5, 2.0) moves to (4, 9.0) or to (5, 1.0) but stays put for
            // (5, 3.0) or (6, 0.0); the first update after reset is always taken.
            if (!initialized || (coorIdx < index || (coorIdx == index && shapeOffset < this.shapeOffset))) {
                initialized = true;
                index = coorIdx;
                this.shapeOffset = shapeOffset;
            }
        }

        @Override
        public String toString() {
            return "NearestPtMgr{init=" + initialized + ", index=" + index + ", shapeOffset=" + shapeOffset + '}';
        }
    }
}
