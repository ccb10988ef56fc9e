/*
 * Collects map gesture statistics through static flags. Gesture handlers set the scroll,
 * multi-finger and zoom flags while a gesture runs, and the finger-up callbacks turn the set flags
 * into tracked events and then clear them. onActionUp reports quick zooms and, for single-finger
 * gestures, scrolls; onTwoFingerUp reports everything for multi-finger gestures. Double-tap and
 * two-finger-tap zooms are reported at once, without touching the flags. All state is static and
 * shared by every caller.
 */
package com.didi.map.common.utils;

import android.os.SystemClock;

import androidx.annotation.Keep;

import com.didi.map.MapOmegaUtil;
import com.didi.map.common.ApolloHawaii;

import java.util.HashMap;

/**
 * Description 手势统计类
 */
@Keep
public class GestureStatistic {
    // 事件id
    private static final String GESTURE_EVENT_ID = "Hawaii_Gesture_Happen";

    // 用于点滑动的统计
    private static boolean isScroll;

    // 用于两点放大缩小统计平移
    private static boolean isZoomIn;
    private static boolean isZoomOut;
    private static boolean isMultiFinger;
    private static boolean isQuickZoom;

    /**
     * 统计点事件发生
     */
    public static void addStatistcsEvent(int scaleLevel, String typeName) {
        // When the switch is off nothing is tracked, but the other methods still set and clear the
        // flags.
        if (!ApolloHawaii.ALLOW_GESTURE_STATISTIC) {
            return;
        }
        HashMap<String, Object> map = new HashMap<>();
        // Uptime since boot, sent as a string; SystemClock.uptimeMillis does not advance during
        // deep sleep.
        map.put("timeStamp", "" + SystemClock.uptimeMillis());
        map.put("scaleLevel", scaleLevel);
        map.put("typeName", typeName);
        MapOmegaUtil.trackEvent(GESTURE_EVENT_ID, map);
    }

    // 主动事件结束回调
    public static void onActionUp(int scaleLevel) {
        if (isQuickZoom) {
            if (isZoomIn) {
                addStatistcsEvent(scaleLevel, "zoomIn");
            }

            if (isZoomOut) {
                addStatistcsEvent(scaleLevel, "zoomOut");
            }
        }

        // A multi-finger gesture keeps its flags here so that onTwoFingerUp can report and clear
        // them.
        if (!isMultiFinger) {
            // 结束发生的是从2指->1指->0指,不需要
            if (isScroll) {
                addStatistcsEvent(scaleLevel, "scroll");
            }

            reset();
        }
    }

    // 手势非主动回调结束回调
    public static void onTwoFingerUp(int scaleLevel) {
        if (isMultiFinger) {
            if (isScroll) {
                addStatistcsEvent(scaleLevel, "scroll");
            }

            if (isZoomIn) {
                addStatistcsEvent(scaleLevel, "zoomIn");
            }

            if (isZoomOut) {
                addStatistcsEvent(scaleLevel, "zoomOut");
            }

            reset();
        }
    }

    private static void reset() {
        isScroll = false;
        isZoomIn = false;
        isZoomOut = false;
        isMultiFinger = false;
        isQuickZoom = false;
    }

    public static void setMultiFinger(boolean multiFinger) {
        isMultiFinger = multiFinger;
    }

    public static void setOnDoubleTapZoomIn(int scaleLevel) {
        addStatistcsEvent(scaleLevel, "zoomIn");
    }

    public static void setScroll(boolean scroll) {
        isScroll = scroll;
    }

    public static void setTwoFingerSingleTapZoomOut(int scaleLevel) {
        addStatistcsEvent(scaleLevel, "zoomOut");
    }

    public static void setZoom(float zoom, boolean isQuick) {
        isQuickZoom = isQuick;
        // A factor of 1.0 or more counts as zoomOut and anything below as zoomIn; e.g. 1.2 sets
        // isZoomOut. The flags only accumulate until reset.
        if (zoom >= 1.0) {
            isZoomOut = true;
        } else {
            isZoomIn = true;
        }
    }
}
