/*
 * Decides whether the map centre counts as near a recommended point. isNear divides the screen
 * distance by the window width and compares the result with getSensingRate. That rate comes from
 * the remote toggle named by the sensing type, or from the common adsorb rate when no type is
 * given.
 */
package com.didi.sdk.map.common.base.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.util.WindowUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * 感知吸附：地图中心离推荐点的屏幕距离占屏宽的比例不超过吸附比率时算"近"。
 * 比率来自以感知类型命名的开关（max_range / middle_range / min_range，按拖动次数取），
 * 没有类型时用通用的拖图吸附比率。
 */
public final class SensingUtil {
    private static final float DEFAULT_NEAREST_RATE = 0.05F;

    private SensingUtil() {
    }

    public static boolean isNear(double distance, int mapDragTimes, Context context, String sensingType) {
        // A negative distance, or no context, is never near.
        if (context == null || distance < 0) {
            return false;
        }
        double per = distance / WindowUtil.getWindowWidth(context);
        return per <= getSensingRate(mapDragTimes, sensingType);
    }

    public static float getSensingRate(int mapDragTimes, String sensingType) {
        if (TextUtils.isEmpty(sensingType)) {
            return CommonPoiSelectApollo.getAdosorbRate(mapDragTimes);
        }
        IToggle toggle = Apollo.getToggle(sensingType);
        float nearestRate = DEFAULT_NEAREST_RATE;
        if (toggle.allow()) {
            // The drag count picks the param: 0 reads max_range, 1 reads middle_range, and 2 or
            // more reads min_range. A negative count, or a toggle that is off, keeps 0.05.
            if (mapDragTimes == 0) {
                nearestRate = Float.parseFloat(toggle.getExperiment().getStringParam("max_range",
                        Float.toString(DEFAULT_NEAREST_RATE)));
            } else if (mapDragTimes == 1) {
                nearestRate = Float.parseFloat(toggle.getExperiment().getStringParam("middle_range", "0.01"));
            } else if (mapDragTimes > 1) {
                nearestRate = Float.parseFloat(toggle.getExperiment().getStringParam("min_range", "0.01"));
            }
        }
        return nearestRate;
    }
}
