/*
 * Static helpers for the address and POI selection screens. They convert between cached
 * PoiDataBaseEntity rows and RpcPoi models in both directions, with an optional distance from a
 * center point. They map coordinate-system labels to numeric codes, read Apollo toggles for zoom
 * level, city list and distance guide, and cover screen size and soft-keyboard chores. The two
 * fast-click checks share the mutable static lastClickTime, so a call to either one moves the
 * window for both.
 */
package com.sdk.address.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.ImageUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.address.address.storage.PoiDataBaseEntity;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PoiSelectorCommonUtil {

    /**
     * Scales relative to a density of 3. At density 3 the factor is exactly 1 and the same bitmap
     * is returned. At density 2 the factor is about 0.667, so a 300x300 bitmap becomes roughly
     * 200x200 with CENTER_CROP. A null context skips scaling entirely.
     */
    public static Bitmap scaleBitmap(Context context, Bitmap bitmap) {
        if (context == null) {
            return bitmap;
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float scaleFactor = metrics.density / 3;
        if (Float.compare(scaleFactor, (float) 1) == 0) {
            return bitmap;
        }
        return ImageUtil.scale(bitmap, bitmap.getWidth() * scaleFactor, bitmap.getHeight() * scaleFactor, ImageView.ScaleType.CENTER_CROP, true);

    }

    /**
     * Only MapVendor.GOOGLE maps to "wgs84"; every other vendor, including null, gets "gcj02".
     */
    public static String getCoordinateType(MapVendor mapVendor) {
        return (mapVendor == MapVendor.GOOGLE ? "wgs84" : "gcj02");
    }
    /**
     * Code 2 maps to "gcj02" and code 3 to "wgs84". Any other code falls back to "gcj02", so an
     * unknown code round-trips through coordinateCodeByType as 2.
     */
    public static String coordinateTypeByCode(int code) {
        switch (code) {
            case 2:
                return "gcj02";
            case 3:
                return "wgs84";
        }
        return "gcj02";
    }
    /**
     * Inverse of coordinateTypeByCode. Null, empty and unrecognised labels all yield 2, the same
     * code as "gcj02".
     */
    public static int coordinateCodeByType(String coordType) {
        if (TextUtils.isEmpty(coordType)) {
            return 2;
        }
        switch (coordType) {
            case "gcj02":
                return 2;
            case "wgs84":
                return 3;
            default:
                return 2;
        }
    }

    /**
     * Never returns null: null or empty input gives an empty list. Null entities are skipped and
     * the rest keep their input order. A distance is written only when centerLatLng is given and
     * the converted POI has base_info. An existing extend_info is reused rather than replaced.
     */
    public static List<RpcPoi> toRpcPoiListWithDistance(List<PoiDataBaseEntity> poiDttaList, LatLng centerLatLng) {
        List<RpcPoi> rpcPoiList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(poiDttaList)) {
            for (PoiDataBaseEntity entity : poiDttaList) {
                if (entity == null) {
                    continue;
                }
                RpcPoi poi = toRpcPoi(entity);
                if (centerLatLng != null) {
                    if (poi != null) {
                        if (poi.base_info != null) {
                            if (poi.extend_info == null) {
                                poi.extend_info = new RpcPoiExtendInfo();
                            }
                            poi.extend_info.distance = PoiBaseLibCommonUtil.formatDistanceBetween(centerLatLng.latitude, centerLatLng.longitude, poi.base_info.lat , poi.base_info.lng);
                        }
                    }
                }
                rpcPoiList.add(poi);
            }
        }
        return rpcPoiList;
    }
    /**
     * Copies only the base fields plus the request id, which becomes searchId. srctag is always
     * set to the fixed cache marker, so POIs rebuilt from storage are tagged as cached
     * recommendations. A null entity returns null.
     */
    public static RpcPoi toRpcPoi(PoiDataBaseEntity entity) {
        RpcPoi poi = null;
        if (entity != null) {
            poi = new RpcPoi();
            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
            baseInfo.city_id = entity.getCityId();
            baseInfo.city_name = entity.getCityName();
            baseInfo.address = entity.getAddress();
            baseInfo.addressAll = entity.getAddressAll();
            baseInfo.displayname = entity.getDisplayName();
            baseInfo.fullname = entity.getFullName();
            baseInfo.srctag = "android_recsug_na_cache_default";
            baseInfo.lat = entity.getLat();
            baseInfo.lng = entity.getLng();
            baseInfo.coordinate_type = entity.getCoordinateType();
            baseInfo.poi_id = entity.getPoiId();
            poi.searchId = entity.getRequestId();
            poi.base_info = baseInfo;
        }
        return poi;
    }

    /**
     * Invalid or null POIs are dropped, so the result can be shorter than the input. Every kept
     * entity receives the same queryId, requestId, poiDataType and poiGroupName.
     */
    public static List<PoiDataBaseEntity> toPoiEntityList(List<RpcPoi> rpcPoiList, long queryId, String requestId, int poiDataType, String poiGroupName) {
        List<PoiDataBaseEntity> poiDataBaseEntityList = new ArrayList<>();
        if (!CollectionUtil.isEmpty(rpcPoiList)) {
            for (RpcPoi poi : rpcPoiList) {
                if (poi != null && poi.isBaseInfoValid()) {
                    poiDataBaseEntityList.add(toPoiDataBaseEntity(poi, queryId, requestId, poiDataType, poiGroupName));
                }
            }
        }
        return poiDataBaseEntityList;
    }
    /**
     * Reverse of toRpcPoi. requestId comes from the argument, not from poi.searchId, and srctag is
     * not stored. Returns null unless the POI passes isBaseInfoValid.
     */
    public static PoiDataBaseEntity toPoiDataBaseEntity(RpcPoi poi, long queryId, String requestId, int poiDataType, String poiGroupName) {
        PoiDataBaseEntity entity = null;
        if (poi != null && poi.isBaseInfoValid()) {
            entity = new PoiDataBaseEntity();
            entity.setQueryId(queryId);
            entity.setCityId(poi.base_info.city_id);
            entity.setCityName(poi.base_info.city_name);
            entity.setAddress(poi.base_info.address);
            entity.setAddressAll(poi.base_info.addressAll);
            entity.setDisplayName(poi.base_info.displayname);
            entity.setFullName(poi.base_info.fullname);
            entity.setLat(poi.base_info.lat);
            entity.setLng(poi.base_info.lng);
            entity.setCoordinateType(poi.base_info.coordinate_type);
            entity.setPoiId(poi.base_info.poi_id);
            entity.setRequestId(requestId);
            entity.setPoiDataType(poiDataType);
            entity.setPoiGroupName(poiGroupName);
        }
        return entity;
    }

    public static String emptyText(){
        return "";
    }

    /**
     * Produces a two-key JSON string with "level" and "time_diff". A JSONException is swallowed,
     * so the string holds whatever keys were put before the failure. wifiInfo is dereferenced
     * without a check.
     */
    public static String wifiInfoToJson(LocDataDef.LocWifiInfo wifiInfo) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("level", wifiInfo.level);
            jsonObject.put("time_diff", wifiInfo.time_diff);
        } catch (JSONException e) {
        }
        return jsonObject.toString();
    }

    public static final String firstPageViewLevelToggle = "android_map_firstpage_viewlevel";//首页默认视野级别
    public static final String defaultLevelKey = "default_level";
    public static final float defaultZoomLevel = 17f;
    /**
     * When the toggle allows, reads the "default_level" experiment parameter, defaulting to 17.
     * Otherwise it returns defaultZoomLevel, which is also 17.
     */
    public static float getFirstPageViewLevel() {
        IToggle toggle = Apollo.getToggle(firstPageViewLevelToggle);
        if (toggle.allow()) {
            return toggle.getExperiment().getParam(defaultLevelKey, 17f).floatValue();
        }
        return defaultZoomLevel;
    }


    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /**
     * The hide request is sent with flags 0 and the window token of the given view. It does
     * nothing if either argument is null.
     */
    public static void hideSoftInput(Context context, View searchTextView) {
        if (context != null && searchTextView != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchTextView.getWindowToken(), 0);
        }
    }


    public static boolean isNewCityListPageEnabled() {
        return Apollo.getToggle("map_new_city_list_page").allow();
    }


    /**
     * Shared by isFastClick and isFastClickWithin. Because it starts at 0, the first check after
     * load always compares against a large gap and returns false.
     */
    public static long lastClickTime = 0;
    public static final int clickIntervalMs = 1000;

    /**
     * The timestamp is updated on every call, even ones reported as fast. Taps at 0, 800 and 1600
     * ms are all judged against the previous tap, so the second and third both count as fast (800
     * < 1000).
     */
    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean result = (time - lastClickTime < clickIntervalMs);
        lastClickTime = time;
        return result;
    }
    /**
     * Same rule with a caller-chosen window. Because it writes the same lastClickTime, mixing
     * calls with isFastClick lets each shift the other's baseline.
     */
    public static boolean isFastClickWithin(int ms) {
        long time = System.currentTimeMillis();
        boolean result = (time - lastClickTime < ms);
        lastClickTime = time;
        return result;
    }

    public static final String passengerPackageName = "com.sdu.didi.psnger";

    /**
     * Requires an exact, case-sensitive match with passengerPackageName. Null or empty input is
     * false.
     */
    public static boolean isPassengerApp(String packageName){
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        return passengerPackageName.equals(packageName);
    }
    /**
     * Two null cities count as the same and exactly one null counts as different. Otherwise only
     * cityId is compared.
     */
    public static boolean isSameCity(RpcCity rpcCity1, RpcCity rpcCity2){
        if (rpcCity1 != null && rpcCity2 != null) {
            return (rpcCity1.cityId == rpcCity2.cityId);
        }
        return rpcCity1 == null && rpcCity2 == null;
    }






    public static final String distancePromptSpConfig = "distance_prompt_sp_config";
    public static final String distancePromptShowNum = "distance_prompt_show_num";





    /**
     * Shows the guide only when the toggle is allowed and its "is_show" parameter equals 1. A
     * missing parameter defaults to 0, which means no guide.
     */
    public static boolean shouldShowDistanceGuide(){
        IToggle apoToggle = Apollo.getToggle("NA_sug_guideForDistance");
        return apoToggle.allow() && apoToggle.getExperiment().getParam("is_show",0) ==1;
    }







    /**
     * Treated as empty when the response is null, has no results, or its first result fails
     * isBaseInfoValid. Only the first item is inspected.
     */
    public static boolean isRecSugEmpty(RpcRecSug recSug) {
        return recSug == null || CollectionUtil.isEmpty(recSug.result) || (!CollectionUtil.isEmpty(recSug.result) && !recSug.result.get(0).isBaseInfoValid());
    }
    public static void trackDistanceBubbleSwitch() {
        Omega.trackEvent("searchpage_distanceBubble_sw");
    }
}
