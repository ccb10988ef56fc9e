/*
 * Reads remote Apollo toggles and their experiment parameters to decide map-picking behaviour and
 * zoom limits, and falls back to fixed defaults when a toggle is not allowed. Each method looks up
 * its toggle again on every call, so results follow the current toggle state. Most methods that
 * read parameters do so only after allow() returns true. Several methods share one toggle name and
 * differ only in the parameter key they read.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.sdk.poibase.L;

public class DepartureApollo {

    public static final String TAG = DepartureApollo.class.getSimpleName();
    private static final String ROAM_RECOMMEND_TITLE_FOLD_STRATEGY = "roam_mapPickUpTitle_foldStrategy";
    private static final String MAP_HOMEPAGE_BESTVIEW_MAPLEVEL_ANDROID = "map_homepage_bestview_maplevel_android";
    private static final String NORMAL_MAPLEVEL = "normal_maplevel";
    private static final String NORMAL_MAPLEVEL_V6X_MIN = "normal_maplevel_widget";
    private static final String MIN_MAP_LEVEL = "min_maplevel";
    private static final String MIN_LEVEL_V6X_MIN = "min_maplevel_widget";
    private static final String MAP_CONFIRMSTART_BESTVIEW_MAPLEVEL_ANDROID = "map_confirmstart_bestview_maplevel_android";
    private static final String MAP_FIRSTPAGE_ANDROID_TOPLIMIT = "map_firstpage_android_viewlevel_toplimit";

    public static final String DISABLE_FIX_MOVE_MAP_TO_RGEO = "map_disable_fix_startbiz_move_map_to_rgeo";

    private static final String MIN_LEVEL = "min_level";

    private static final String MAP_SYNC_DISPATCH_ADDRESS = "map_sync_dispatch_address";

    private static final String MAP_BUG_FIX_RESET_CONTROL = "map_bug_fix_reset_control";

    private static final String REMOVE_FENCE_BEFORE_REQUEST = "remove_fence_before_request";

    private static final String REMOVE_REGO_REPLACE = "remove_rego_replace";

    private static final String MAP_DEPARTURE_REQUEST_QUEUE = "map_departure_request_queue";

    /**
     * Zoom-level fallbacks: 14 is the minimum, 17 is the home-page default and is public for
     * callers, and 18 is the pickup-confirmation default.
     */
    private static final float MIN_LEVEL_VAL = 14.0F;
    public static final float DEFAULT_LEVEL_VAL = 17.0F;
    private static final float CONFIRM_DEFAULT_LEVEL_VAL = 18.0F;

    private static final float DEFAULT_NEAREST_RATE = 0.05F;

    /**
     * 获取各级吸附离用户位置最近的距离比例
     */
    public static float getAdosorbRate(int rate) {
        // Picks an adsorb distance ratio from the drag count passed as rate. With the toggle
        // allowed, 0 reads max_range, 1 reads middle_range and anything above 1 reads min_range; a
        // negative rate keeps 0.05. Each parameter defaults to the string form of 0.05, so a
        // missing key still parses, while a non-numeric value would make Float.parseFloat throw
        // NumberFormatException. Example: rate 3 with the toggle allowed reads min_range.
        float mapRate = DEFAULT_NEAREST_RATE;
        IToggle toggle = Apollo.getToggle("drag_map_5-1-0");

        if (toggle.allow()) {
            String rateStr = DEFAULT_NEAREST_RATE + "";
            if (rate == 0) {
                rateStr = toggle.getExperiment().getParam("max_range", rateStr);
                mapRate = Float.parseFloat(rateStr);
            } else if (rate == 1) {
                rateStr = toggle.getExperiment().getParam("middle_range", rateStr);
                mapRate = Float.parseFloat(rateStr);
            } else if (rate > 1) {
                rateStr = toggle.getExperiment().getParam("min_range", rateStr);
                mapRate = Float.parseFloat(rateStr);
            }
        } else {
            mapRate = DEFAULT_NEAREST_RATE;
        }

        return mapRate;
    }


    public static boolean roamRecommendTitleFoldStrategy() {
        return Apollo.getToggle(ROAM_RECOMMEND_TITLE_FOLD_STRATEGY).allow();
    }

    /**
     * Returns the experiment's distance parameter when the home-page best-view toggle is allowed,
     * otherwise 200. The same toggle also drives the home-page zoom methods below.
     */
    public static int getBetweenUserLocationWithCenterLimit() {
        int distance = 200;
        IToggle toggle = Apollo.getToggle(MAP_HOMEPAGE_BESTVIEW_MAPLEVEL_ANDROID);
        if (toggle.allow()) {
            return toggle.getExperiment().getIntParam("distance", distance);
        }
        return distance;
    }

    /**
     * Gives the pickup-confirmation default zoom: normal_maplevel from the confirm-start toggle,
     * or 18 when that toggle is off.
     */
    public static float getDefaultLevelValVersion() {
        IToggle toggle = Apollo.getToggle(MAP_CONFIRMSTART_BESTVIEW_MAPLEVEL_ANDROID);
        if (toggle.allow()) {
            return toggle.getExperiment().getParam(NORMAL_MAPLEVEL, CONFIRM_DEFAULT_LEVEL_VAL).floatValue();
        }

        return CONFIRM_DEFAULT_LEVEL_VAL;
    }

    /**
     * V8 takes precedence over V6x. With isV8HomePage true, normal_maplevel is read even if
     * isV6xHomePage is also true; only a non-V8 V6x page reads the widget key. Example: (true,
     * false) reads normal_maplevel_widget. With the toggle off, both flags are ignored and 17 is
     * returned.
     */
    public static float getAnyCarMainPageMapDefaultLevel(boolean isV6xHomePage, boolean isV8HomePage) {
        IToggle toggle = Apollo.getToggle(MAP_HOMEPAGE_BESTVIEW_MAPLEVEL_ANDROID);
        if (toggle.allow()) {
            float normalMapLevel;
            if (isV8HomePage) {
                normalMapLevel = toggle.getExperiment().getParam(NORMAL_MAPLEVEL, DEFAULT_LEVEL_VAL).floatValue();
            } else {
                normalMapLevel = toggle.getExperiment().getParam(isV6xHomePage ? NORMAL_MAPLEVEL_V6X_MIN : NORMAL_MAPLEVEL, DEFAULT_LEVEL_VAL).floatValue();
            }
            return normalMapLevel;
        }
        return DEFAULT_LEVEL_VAL;
    }

    /**
     * Chooses the toggle by source: homepage and homepage_v8 use the home-page toggle, and
     * pickupconfirm uses the confirm-start toggle. Any other source, including null, returns 14
     * directly, and a recognised source whose toggle is not allowed also falls through to 14.
     * Example: homepage with isV6xHomePage true reads min_maplevel_widget, while homepage_v8
     * ignores that flag.
     */
    public static float getMinLevelValVersion(String source, boolean isV6xHomePage) {
        IToggle toggle;
        if ("homepage".equals(source) || "homepage_v8".equals(source)) {
            toggle = Apollo.getToggle(MAP_HOMEPAGE_BESTVIEW_MAPLEVEL_ANDROID);
            if (toggle.allow()) {
                float level;
                if ("homepage_v8".equals(source)) {
                    level = toggle.getExperiment().getParam(MIN_MAP_LEVEL, MIN_LEVEL_VAL).floatValue();
                } else {
                    level = toggle.getExperiment().getParam(isV6xHomePage ? MIN_LEVEL_V6X_MIN : MIN_MAP_LEVEL, MIN_LEVEL_VAL).floatValue();
                }
                return level;
            }

        } else if ("pickupconfirm".equals(source)) {
            toggle = Apollo.getToggle(MAP_CONFIRMSTART_BESTVIEW_MAPLEVEL_ANDROID);
            if (toggle.allow()) {
                return toggle.getExperiment().getParam(MIN_MAP_LEVEL, MIN_LEVEL_VAL).floatValue();
            }
        }
        return MIN_LEVEL_VAL;
    }

    public static boolean isEnableDistanceAdsorbAfterPoi() {
        IToggle mAndroidEnableDistanceAdsorbAfterPoi = Apollo.getToggle("android_enable_distance_adsorb_after_poi");
        if (mAndroidEnableDistanceAdsorbAfterPoi.allow()) {
            return true;
        }

        return false;
    }

    /**
     * Unlike getMinLevelValVersion, this reads the min_level key from the first-page top-limit
     * toggle, with 14 as the default in both branches.
     */
    public static float getMinLevelVal() {
        IToggle mMapFirstpageAndroidViewlevelToplimit = Apollo.getToggle(MAP_FIRSTPAGE_ANDROID_TOPLIMIT);
        if (mMapFirstpageAndroidViewlevelToplimit.allow()) {
            return mMapFirstpageAndroidViewlevelToplimit.getExperiment().getParam(MIN_LEVEL, MIN_LEVEL_VAL);
        }
        return MIN_LEVEL_VAL;
    }

    public static boolean isFixModifyThreeKnockAgainstTwo() {
        IToggle toggle = Apollo.getToggle("mappoiselect_square_three_knock_against_two");
        if (toggle.allow()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isMoveRgeoPosition() {
        IToggle toggle = Apollo.getToggle(DISABLE_FIX_MOVE_MAP_TO_RGEO);
        return toggle.allow();
    }

    public static boolean isDisableKeepRevealInNative() {
        IToggle toggle = Apollo.getToggle("sug_uncommon_safe");
        return toggle.allow();
    }

    public static boolean isSyncDispatchDepartureAddress() {
        IToggle toggle = Apollo.getToggle(MAP_SYNC_DISPATCH_ADDRESS);
        return toggle.allow();
    }

    /**
     * Reads remove_rego_replace from the shared reset-control toggle without checking allow(), so
     * the result comes only from the experiment parameter. 1 means true; any other value,
     * including the default 0, means false.
     */
    public static boolean isRemoveGeoReplace() {
        IToggle toggle = Apollo.getToggle(MAP_BUG_FIX_RESET_CONTROL);
        return toggle.getExperiment().getParam(REMOVE_REGO_REPLACE, 0).intValue() == 1;
    }

    /**
     * Uses the same reset-control toggle as isRemoveGeoReplace with a different key, so one
     * experiment sets both switches.
     */
    public static boolean isRemoveFenceBeforeRequest() {
        IToggle toggle = Apollo.getToggle(MAP_BUG_FIX_RESET_CONTROL);
        return toggle.getExperiment().getParam(REMOVE_FENCE_BEFORE_REQUEST, 0).intValue() == 1;
    }

    /**
     * The number parameter is read before allow() is checked so that it can be logged. It is used
     * only when the toggle is allowed; otherwise the limit stays 3.
     */
    public static int getIntelliJBusStationsDisplayLimit() {
        int count = 3;
        IToggle toggle = Apollo.getToggle("minibus_stations_display_number_toggle");
        count = toggle.getExperiment().getIntParam("number", count);

        L.info(TAG, "getIntelliJBusStationsDisplayLimit-toggle.allow()=" + toggle.allow() + "--number=" + count);
        int intelligence = 3;
        if (toggle.allow()) {
            intelligence = count;
        }
        return intelligence;
    }

    public static boolean isUseDepartureRequestQueue() {
        IToggle toggle = Apollo.getToggle(MAP_DEPARTURE_REQUEST_QUEUE);
        return toggle.allow();
    }

}
