/*
 * Turns Apollo experiment toggles into map tuning values: attraction rates by drag count,
 * destination zoom levels, a collision zoom level, a title fold switch and a bus station display
 * limit. Each method looks up its toggle by name on every call and keeps no state; getAdosorbRate
 * feeds CommonPoiSelectUtil.isNear through getNearestRate.
 */
package com.didi.sdk.map.common.base.util;

import android.text.TextUtils;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Reads map tuning from Apollo toggles. Every getter falls back to a constant when toggle.allow() is
 * false.
 */
public class CommonPoiSelectApollo {
    /**
     * Returned when a toggle is off or the drag count is negative, and used as the max_range
     * default; isNear compares it with distance divided by window width.
     */
    private static final float DEFAULT_NEAREST_RATE = 0.05F;
    public static final float MIN_LEVEL_VAL = 14.0F;

    public static final String MIN_MAP_LEVEL_PARAM = "min_maplevel";
    public static final String NORMAL_MAP_LEVEL_PARAM = "normal_maplevel";

    // 终点碰撞最小等级
    public static final float END_COLLISION_MIN_LEVEL_VAL = 15.0F;
    public static final String END_COLLISION_LEVEL_PARAM = "show_poi_maplevel";

    // 终点最佳LevelVal
    private static final float DESTIANTION_DEFAULT_LEVEL_VAL = 17.0F;

    public static final String TAG = "CommonPoiSelectApollo";

    // 510 投吸策略
    public static float get510AdosorbRate(int mapdragTimes) {
        // Drag count 0 reads max_range (default 0.05), 1 reads middle_range (default 0.01), and
        // more than 1 reads min_range (default 0.00); a negative count keeps 0.05. A non-numeric
        // parameter makes Float.parseFloat throw NumberFormatException, which is not caught here.
        IToggle toggle = Apollo.getToggle("map_alter_pickup_point_510");
        float nearestRate = DEFAULT_NEAREST_RATE;
        if (toggle.allow()) {
            if (mapdragTimes == 0) {
                nearestRate = Float.parseFloat(toggle.getExperiment().getParam("max_range", Float.toString(DEFAULT_NEAREST_RATE)));
            } else if (mapdragTimes == 1) {
                nearestRate = Float.parseFloat(toggle.getExperiment().getParam("middle_range", "0.01"));
            } else if (mapdragTimes > 1) {
                nearestRate = Float.parseFloat(toggle.getExperiment().getParam("min_range", "0.00"));
            }
        }
        CommonPoiSelectUtil.log(TAG, "getSyncDepartureAdosorbRate-toggle.allow()=" + toggle.allow() + "--nearestRate="
                + nearestRate + "--mapdragTimes=" + mapdragTimes);
        return nearestRate;
    }
    // 多次拖动的吸附比率
    public static float getAdosorbRate(int mapdragTimes) {
        // Same steps as get510AdosorbRate on another toggle, except that min_range defaults to
        // 0.01 rather than 0.00.
        IToggle mIToggle = Apollo.getToggle("map_dropoff_confirm_dragmap");
        float nearestRate = DEFAULT_NEAREST_RATE;
        if (mIToggle.allow()) {
            if (mapdragTimes == 0) {
                nearestRate = Float.parseFloat(mIToggle.getExperiment().getParam("max_range", Float.toString(DEFAULT_NEAREST_RATE)));
            } else if (mapdragTimes == 1) {
                nearestRate = Float.parseFloat(mIToggle.getExperiment().getParam("middle_range", "0.01"));
            } else if (mapdragTimes > 1) {
                nearestRate = Float.parseFloat(mIToggle.getExperiment().getParam("min_range", "0.01"));
            }
        }
        CommonPoiSelectUtil.log(TAG, "getAdosorbRate-toggle.allow()=" + mIToggle.allow() + "--nearestRate=" + nearestRate
                + "--mapdragTimes=" + mapdragTimes);
        return nearestRate;
    }

    public static float getDestinationBestLevelVal(String parmName) {
        // A null or empty name returns 17 without reading the toggle.
        if (TextUtils.isEmpty(parmName)) {
            return DESTIANTION_DEFAULT_LEVEL_VAL;
        }

        IToggle mIToggle = Apollo.getToggle("map_dropoff_confirm_bestview_maplevel_Android");
        if (mIToggle.allow()) {
            // The default is 17 for normal_maplevel, matched ignoring case, and 14 for any other
            // name. With the toggle off the same default is returned below, so min_maplevel gives
            // 14 unless the experiment sets it.
            float minLevelVal = MIN_LEVEL_VAL;
            if (NORMAL_MAP_LEVEL_PARAM.equalsIgnoreCase(parmName)) {
                minLevelVal = DESTIANTION_DEFAULT_LEVEL_VAL;
            }
            return mIToggle.getExperiment().getParam(parmName, minLevelVal);
        }
        return NORMAL_MAP_LEVEL_PARAM.equalsIgnoreCase(parmName) ? DESTIANTION_DEFAULT_LEVEL_VAL : MIN_LEVEL_VAL;
    }

    public static float getDestinationColisionMinLevel() {
        IToggle mIToggle = Apollo.getToggle("map_dropoff_confirm_overlay_maplevel_Android");
        if (mIToggle.allow()) {
            // Uses the same key as END_COLLISION_LEVEL_PARAM, with 15 as both the default and the
            // result when the toggle is off.
            return mIToggle.getExperiment().getParam("show_poi_maplevel", END_COLLISION_MIN_LEVEL_VAL);
        }
        return END_COLLISION_MIN_LEVEL_VAL;
    }

    public static boolean roamRecommendTitleFoldStrategy() {
        IToggle mIToggle = Apollo.getToggle("roam_mapPickUpTitle_foldStrategy");
        return mIToggle.allow();
    }

    private static final int DEFAULT_BUS_STATION_NUM = 3;

    /**
     * 吸附点icon限制上下对齐显示的站点个数
     * @return default=3
     */
    public static int getIntelliJBusStationsDisplayLimit() {
        IToggle mIToggle = Apollo.getToggle("minibus_stations_display_number_toggle");
        // The number is read and logged before allow() is checked; when the toggle is off it is
        // dropped and 3 is returned.
        int number = mIToggle.getExperiment().getIntParam("number", DEFAULT_BUS_STATION_NUM);
        CommonPoiSelectUtil.log(TAG, "getIntelliJBusStationsDisplayLimit-toggle.allow()=" + mIToggle.allow() + "--number="
                + number);
        if (!mIToggle.allow()) {
            return DEFAULT_BUS_STATION_NUM;
        }
        return number;
    }

}
