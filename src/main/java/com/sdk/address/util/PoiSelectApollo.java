package com.sdk.address.util;

import android.content.Context;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * The remote switches and numbers of the address pages. A switch that is not set is off, and a
 * number that is not set keeps the value the page has always used.
 */
public class PoiSelectApollo {

    private static boolean allow(String name) {
        return Apollo.getToggle(name).allow();
    }

    private static <T> T param(String name, String key, T defaultValue) {
        IToggle toggle = Apollo.getToggle(name);
        return toggle.allow() ? toggle.getExperiment().getParam(key, defaultValue) : defaultValue;
    }

    /** Days between two showings of the search guide; 0 shows it every time. */
    public static int getPoiGuideDays() {
        return param("poi_select_guide", "interval_days", 7);
    }

    /** How often the search guide is shown at most. */
    public static int getPoiGuideMaxCount() {
        return param("poi_select_guide", "max_count", 3);
    }

    public static boolean isVoiceAssistantEnabled() {
        return allow("poi_select_voice_assistant");
    }

    /** The "pick on the map" entry below the search results. */
    public static boolean isMapEntranceEnabled() {
        return allow("poi_select_map_entrance");
    }

    /** Milliseconds to wait before the keyboard opens on a focused field. */
    public static long getKeyboardDelay(long defaultMillis) {
        return param("poi_select_keyboard_delay", "delay", (int) defaultMillis);
    }

    /** Whether the search page may load the city's data ahead and keep it on the device. */
    public static boolean isPreloadEnabled(Context context) {
        return allow("poi_select_data_store");
    }

    public static String getCommutingRoutesUrl() {
        return param("poi_select_commuting_routes", "url", "https://page.example.invalid/commuting/routes?from=address");
    }

    public static boolean isMapLogoEnabled() {
        return allow("poi_select_map_logo");
    }

    /** Failed suggestion requests in a row after which the page answers from the data on the device. */
    public static int getSugFailThreshold() {
        return param("poi_select_data_store", "fail_count", 3);
    }

    /** How many cities' data the device keeps. */
    public static int getMaxCityCount() {
        return param("poi_select_data_store", "max_city_count", 5);
    }

    /** The zoom the pin-drop map opens at. */
    public static float getDefaultZoom() {
        return param("poi_select_departure_zoom", "zoom", 18.0).floatValue();
    }

    /** Whether confirming a departure returns straight to the home page. */
    public static boolean isDirectReturnEnabled() {
        return allow("poi_select_direct_return");
    }

    public static boolean isIntelligentMinibusEnabled() {
        return allow("intelligent_minibus_confirm");
    }

    /** The stacked (fragment) form of the address pages. */
    public static boolean isFeatureEnabled() {
        return allow("poi_select_view_stack");
    }
}
