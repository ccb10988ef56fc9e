/*
 * Shows one accident bubble at a time on the map and one separate interpretation bubble. addBubble
 * clears the previous bubble, builds a collision marker from the drawer's descriptors and sets it
 * visible by scale level. It then wires a click handler and starts a main-thread timer that hides
 * the marker. The drawer may later deliver new images through a callback, which applies them only
 * if the same point is still current. Callers report zoom changes with setCurrentScaleLevel and
 * then call refreshBubble, which compares the old and new levels to toggle both bubbles.
 */
package com.didi.map.base.newbubble.accident;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.didi.hawaii.log.HWLog;
import com.didi.map.base.TrafficEventRoutePoint;
import com.didi.map.base.newbubble.BaseBubbleDrawer;
import com.didi.map.base.newbubble.BaseBubbleManager;
import com.didi.map.base.newbubble.SCTXBubbleRelationship;
import com.didi.map.base.newbubble.mapbox.AccidentViewFactory;
import com.didi.map.core.element.MapTrafficIcon;
import com.didi.map.core.element.OnMapElementClickListener;
import com.didi.map.core.element.RouteEventInterpretParam;
import com.didi.map.outer.map.DidiMap;
import com.didi.map.outer.map.DidiMapExt;
import com.didi.map.outer.model.AnchorBitmapDescriptor;
import com.didi.map.outer.model.CollisionMarker;
import com.didi.map.outer.model.CollisionMarkerOption;

import java.util.List;

@Keep
public class AccidentBubbleManager extends BaseBubbleManager {
    private static final String TAG = "AccidentBubbleManager";
    @NonNull
    private final AccidentBubbleListener listener;
    @NonNull
    private final AccidentBubbleDrawer accidentBubbleDrawer;
    /**
     * Posts only the hide task, so removeCallbacksAndMessages(null) is enough to cancel a pending
     * hide before rescheduling or clearing.
     */
    @NonNull
    private final Handler uiHandler;

    /**
     * Both levels start equal, so refreshBubble sees no change until setCurrentScaleLevel is
     * called with a different value.
     */
    private int lastScaleLevel = 16;
    private int currentScaleLevel = 16;
    /**
     * Measured in seconds and converted to milliseconds when scheduling, so the default 3 gives a
     * 3000 ms delay.
     */
    private int bubbleShowTime = 3;

    /**
     * Non-null exactly while a bubble is current; addBubble sets it and clearBubble resets it,
     * which also marks late drawer callbacks as stale.
     */
    @Nullable
    private TrafficEventRoutePoint curPoint;

    // 导航解释气泡
    protected CollisionMarker interpretMarker;
    protected RouteEventInterpretParam interpretParam;

    public AccidentBubbleManager(@NonNull Context context, @NonNull DidiMap didiMap, @NonNull AccidentBubbleListener listener) {
        super(context, didiMap);
        this.listener = listener;
        this.accidentBubbleDrawer = new AccidentBubbleDrawer(context);
        this.uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 添加气泡：清除旧气泡，创建新气泡，一定时间之后隐藏气泡
     *
     * @param routePoint 要展示的点
     */
    public void addBubble(TrafficEventRoutePoint routePoint) {
        HWLog.log(TAG, "addAccidentBubble: point = " + routePoint);
        // A null point returns before clearBubble, so any bubble already shown stays on screen.
        if (routePoint == null) {
            return;
        }

        // Clearing first cancels the old hide timer and nulls curPoint, so a callback still
        // pending from an earlier point fails the identity check below.
        clearBubble();
        curPoint = routePoint;
        CollisionMarkerOption option = new CollisionMarkerOption(curPoint.pos);
        option.is3D(false).zIndex(SCTXBubbleRelationship.Z_INDEX_ACCIDENT_BUBBLE).flat(true);
        option.setPriority(SCTXBubbleRelationship.PRIORITY_ACCIDENT_BUBBLE);
        option.setType(256);
        option.setGlandTag(SCTXBubbleRelationship.GLAND_TAG_ACCIDENT_BUBBLE);
        option.setGlandTagGroup(SCTXBubbleRelationship.getGlandTagGroup(SCTXBubbleRelationship.GLAND_TAG_ACCIDENT_BUBBLE));

        // The list returned now builds the initial marker; the callback may deliver replacement
        // descriptors later, for example once images finish loading.
        List<AnchorBitmapDescriptor> bitmapDescriptors = accidentBubbleDrawer.genBitmapDescriptorList(
                new AccidentBubbleParam(curPoint, AccidentBubbleParam.ACCIDENT_BUBBLE_TYPE_SCTX),
                // 如果切换了点，说明这时候的bitmap descriptor已经过期了，就不要用了
                new BaseBubbleDrawer.Callback() {
                    @Override
                    public void onDescriptorsLoaded(@Nullable List<AnchorBitmapDescriptor> descriptors) {
                        // Points are matched by route id and event id, not by reference; if the
                        // bubble was cleared meanwhile, curPoint is null and the update is
                        // dropped.
                        if (curPoint != null && curPoint.mRouteId == routePoint.mRouteId &&
                                curPoint.eventId == routePoint.eventId) {
                            updateBubbleStyle(descriptors);
                        } else {
                            HWLog.log(TAG, "not the same point and return");
                        }
                    }
                });
        for (AnchorBitmapDescriptor anchorBitmapDescriptor : bitmapDescriptors) {
            option.addAnchorBitmap(anchorBitmapDescriptor);
        }
        option.setAnimatiomSetting(1, 400L, 0);
        curMarker = getCollisionGroup().addCollisionOverlay(option);
        // Visibility uses the scale level at creation time; the hide timer is scheduled even when
        // the marker starts hidden.
        curMarker.setVisible(isVisible());
        // 设置点击监听
        setClickListener(routePoint);
        // 延时隐藏气泡
        hideBubbleAfterShowTime();
    }

    /**
     * 设置延时隐藏
     */
    private void hideBubbleAfterShowTime() {
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only hides the marker and leaves curPoint set, so a later refreshBubble can show
                // it again when the level crosses the threshold.
                if (curMarker != null) {
                    HWLog.log(TAG, "hide bubble when show time out.");
                    curMarker.setVisible(false);
                }
            }
        }, bubbleShowTime * 1000L);
    }

    /**
     * 是否应该显示
     *
     * @return true，可见
     */
    private boolean isVisible() {
        if (curPoint == null) {
            return false;
        }

        return visibleByScaleLevel(currentScaleLevel, curPoint);
    }

    /**
     * 根据等级判断是否可见
     *
     * @param scaleLevel 比例尺级别
     * @param point      路线点
     * @return 是否可见
     */
    private boolean visibleByScaleLevel(int scaleLevel, @NonNull TrafficEventRoutePoint point) {
        // The comparison is strict: with minShowLevel 12, level 12 hides the bubble and level 13
        // shows it.
        return scaleLevel > point.minShowLevel;
    }

    private void setClickListener(@NonNull final TrafficEventRoutePoint value) {
        if (curMarker == null) {
            return;
        }
        curMarker.setOnClickListener(new DidiMap.OnCollisionMarkerClickListener() {
            @Override
            public boolean onMarkerClick(CollisionMarker collisionMarker) {
                // 相应并分发点击事件
                HWLog.log(TAG, "click point = " + value);
                // Builds one MapTrafficIcon from the clicked point and passes it to each non-null
                // listener registered on the map, then clears the bubble with the callback.
                List<OnMapElementClickListener> clickListeners = ((DidiMapExt) didiMap).getOnMapElementClickListeners();
                if (clickListeners != null) {
                    MapTrafficIcon icon = MapTrafficIcon.fromRoutePoint(value);
                    for (OnMapElementClickListener clickListener : clickListeners) {
                        if (clickListener != null) {
                            clickListener.onTrafficIconClick(icon);
                        }
                    }
                }

                // 气泡之后的逻辑，进行隐藏
                AccidentBubbleManager.this.clearBubble(true);
                return true;
            }

            @Override
            public boolean onMarkerClickAt(CollisionMarker collisionMarker, float x, float y) {
                // Clicks reported with screen coordinates are not consumed here.
                return false;
            }
        });
    }

    /**
     * 更新当前bubble的描述
     *
     * @param descriptors descriptor List
     */
    private void updateBubbleStyle(List<AnchorBitmapDescriptor> descriptors) {
        // A null list keeps the marker's current images instead of blanking them.
        if (descriptors == null) {
            return;
        }
        HWLog.log(TAG, "update bubble style");
        if (curMarker != null) {
            curMarker.setAnchorBitmap(descriptors);
        }
    }

    /**
     * 直接抹除气泡
     *
     * @param needCallback 是否需要回调
     */
    public void clearBubble(boolean needCallback) {
        // The listener runs before clearing, so it receives the current point, or null if no
        // bubble is shown.
        if (needCallback) {
            listener.onClick(curPoint);
        }
        clearBubble();
    }

    @Override
    public void clearBubble() {
        super.clearBubble();
        // Canceling after the base clear stops a pending hide from touching a marker that is no
        // longer current.
        uiHandler.removeCallbacksAndMessages(null);
        curPoint = null;
    }

    /**
     * 当前比例尺级别
     *
     * @param scaleLevel 比例尺级别
     */
    public void setCurrentScaleLevel(int scaleLevel) {
        // Keeps the previous level so refreshBubble can detect a threshold crossing; call this
        // before refreshBubble.
        this.lastScaleLevel = currentScaleLevel;
        this.currentScaleLevel = scaleLevel;
    }

    /**
     * 刷新气泡
     */
    public void refreshBubble() {
        if (curMarker != null && curPoint != null) {
            boolean visible = isVisible();
            // Acts only on a crossing: with minShowLevel 12, going from 12 to 13 shows the marker
            // and restarts the timer, but going from 13 to 14 changes nothing, so a bubble hidden
            // by the timer stays hidden.
            if (visible != visibleByScaleLevel(lastScaleLevel, curPoint)) {
                curMarker.setVisible(visible);
                // 如果变为可见了，更新时间
                if (visible) {
                    hideBubbleAfterShowTime();
                }
            }
        }

        if (interpretMarker != null) {
            // The interpretation bubble follows currentScaleLevel and has no hide timer.
            interpretMarker.setVisible(currentScaleLevel >= 9);
        }
    }

    @Nullable
    public TrafficEventRoutePoint getCurrentTrafficEventRoutePoint() {
        return curPoint;
    }

    /**
     * Affects only timers scheduled after this call; a hide already pending keeps its old delay.
     */
    public void setBubbleShowTime(int time) {
        HWLog.log(TAG, "setBubbleShowTime time = " + time);
        this.bubbleShowTime = time;
    }

    @Keep
    public interface AccidentBubbleListener {
        void onClick(TrafficEventRoutePoint point);
    }

    /**
     * 增加导航事件解释气泡，展示位置根据参数 确定
     *
     * @param param 导航事件解释参数
     */
    public void showViolationInterpretBubble(RouteEventInterpretParam param) {
        if (param == null) {
            return;
        }

        // Uses the same z-index, priority, type and gland tag as the accident bubble, so both
        // compete in the same collision group on equal terms.
        CollisionMarkerOption option = new CollisionMarkerOption(param.position);
        option.is3D(false).zIndex(SCTXBubbleRelationship.Z_INDEX_ACCIDENT_BUBBLE).flat(true);
        option.setPriority(SCTXBubbleRelationship.PRIORITY_ACCIDENT_BUBBLE);
        option.setType(256);
        option.setGlandTag(SCTXBubbleRelationship.GLAND_TAG_ACCIDENT_BUBBLE);
        option.setGlandTagGroup(SCTXBubbleRelationship.getGlandTagGroup(SCTXBubbleRelationship.GLAND_TAG_ACCIDENT_BUBBLE));

        List<AnchorBitmapDescriptor> bitmapDescriptors = AccidentViewFactory.createView(context, param);

        for (AnchorBitmapDescriptor anchorBitmapDescriptor : bitmapDescriptors) {
            option.addAnchorBitmap(anchorBitmapDescriptor);
        }
        // Visibility is not set here; it follows currentScaleLevel only once refreshBubble runs.
        interpretMarker = getCollisionGroup().addCollisionOverlay(option);
        // The marker and its param are stored together so that getCurrInterpretParam and
        // clearInterpretBubble refer to the same bubble.
        interpretParam = param;
    }

    public RouteEventInterpretParam getCurrInterpretParam() {
        return interpretParam;
    }

    /** 清除解释气泡 */
    public void clearInterpretBubble() {
        if (interpretMarker != null) {
            interpretMarker.remove();
            // Nulling the field makes repeated calls harmless and stops refreshBubble from
            // touching a removed marker.
            interpretMarker = null;
        }
        interpretParam = null;
    }
}
