/*
 * Static helpers for the POI selection map. They read the camera centre and its coordinate type,
 * and match POIs and recommended markers by coordinates or display name. They decide whether a
 * drag distance is near enough to attract, using CommonPoiSelectApollo rates. They also convert
 * dp, padding and vendor names, serialise the strongest scanned Wi-Fi access points to JSON, and
 * render a view to a bitmap. The address checks all go through isSameAddress, which compares raw
 * latitude and longitude, while findSameAddr uses LatLngUtil instead.
 */
package com.didi.sdk.map.common.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.sdk.map.common.base.model.CommonLatLngInfo;
import com.didi.sdk.map.common.base.model.CommonLocation;
import com.didi.sdk.map.common.base.recommend.entity.CommonRecommendPoiMarker;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.WifiManagerWrapper;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类
 */
public class CommonPoiSelectUtil {
    private static boolean SHOW_LOG;

    public static void log(String tag, String msg) {
        if (!SHOW_LOG) {
            return;
        }
        msg = "---" + "user2019" + "---" + msg;
    }

    // 获取中心Marker经纬度
    public static CommonLatLngInfo getCenterMarkerLatLng(Map map) {
        LatLng centerMarkerLatlng = null;
        boolean isWgs84 = false;
        // Without a map, the result holds a null LatLng labelled gcj02. The label is wgs84 only
        // when map.getOutsideMapEnable() is true.
        if (map != null && map.getCameraPosition() != null) {
            centerMarkerLatlng = map.getCameraPosition().target;
            if (map.getOutsideMapEnable()) {
                isWgs84 = true;
            } else {
                isWgs84 = false;
            }
        }
        String lastCoorType = isWgs84 ? "wgs84" : "gcj02";
        return new CommonLatLngInfo(centerMarkerLatlng, lastCoorType);
    }

    /**
     * Returns the first POI whose base_info coordinates LatLngUtil.isSameLatLng judges equal to
     * latLng, so list order decides among several matches; each element's base_info is read
     * without a null check.
     */
    public static RpcPoi findSameAddr(List<RpcPoi> rpcPois, LatLng latLng) {
        if (latLng == null || rpcPois == null || rpcPois.isEmpty()) {
            return null;
        }
        for (RpcPoi p : rpcPois) {
            LatLng l = new LatLng(p.base_info.lat, p.base_info.lng);
            if (LatLngUtil.isSameLatLng(l, latLng)) {
                return p;
            }
        }
        return null;
    }

    public static LatLng Location2LatLng(CommonLocation locPoi) {
        if (locPoi == null) {
            return null;
        }
        // Keeps altitude, unlike getLocationLatLng, which builds its LatLng from latitude and
        // longitude only.
        return new LatLng(locPoi.latitude, locPoi.longtitude,locPoi.altitude);
    }

    public static float getNearestRate(int mapdragTimes) {
        return CommonPoiSelectApollo.getAdosorbRate(mapdragTimes);
    }

    /**
     * Turns distance into a fraction of the window width and compares it with getNearestRate.
     * Example: 30 over a width of 1080 is about 0.028. With default experiment parameters that is
     * near at drag count 0 (0.05) but not at 2 (0.01); with the toggle off every count uses 0.05.
     * A negative distance is never near.
     */
    public static boolean isNear(double distance, int mapdragTimes, Context context) {
        if (context == null) {
            return false;
        }
        if (distance < 0) {
            return false;
        }
        // 比例转换
        double per = distance / WindowUtil.getWindowWidth(context);
        if (per <= getNearestRate(mapdragTimes)) {
            return true;
        }
        return false;
    }

    /**
     * Matches by exact coordinates through isSameAddress; a null entry in rpcPois never matches.
     */
    public static boolean isContainsAddress(List<RpcPoi> rpcPois, RpcPoi rpcPoi) {
        if (CollectionUtil.isEmpty(rpcPois) || rpcPoi == null) {
            return false;
        }
        for (RpcPoi poi : rpcPois) {
            if (isSameAddress(poi, rpcPoi)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null markers are skipped and the first marker whose address has the same coordinates decides
     * the result; getSameRecommendDepartureMarker below returns that marker instead of true.
     */
    public static boolean isContainsRecommendDepartureMarker(List<CommonRecommendPoiMarker> markers, RpcPoi address) {
        if (CollectionUtil.isEmpty(markers) || address == null) {
            return false;
        }
        for (CommonRecommendPoiMarker poi : markers) {
            if (poi == null) {
                continue;
            }
            if (isSameAddress(poi.getAddress(), address)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取相同的地址
     */
    public static CommonRecommendPoiMarker getSameRecommendDepartureMarker(List<CommonRecommendPoiMarker> markers, RpcPoi address) {
        if (CollectionUtil.isEmpty(markers) || address == null) {
            return null;
        }
        for (CommonRecommendPoiMarker poi : markers) {
            if (poi == null) {
                continue;
            }
            if (isSameAddress(poi.getAddress(), address)) {
                return poi;
            }
        }
        return null;
    }

    /**
     * Both conditions must hold for the same element: equal coordinates and an equal, non-empty
     * display name.
     */
    public static boolean isContainsAddressByName(List<RpcPoi> rpcPois, RpcPoi rpcPoi) {
        if (CollectionUtil.isEmpty(rpcPois) || rpcPoi == null) {
            return false;
        }
        for (RpcPoi poi : rpcPois) {
            if (isSameAddress(poi, rpcPoi) && isSameAddressByName(poi,rpcPoi)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameAddress(RpcPoi poi1, RpcPoi poi2) {
        if (poi1 == null || poi2 == null) {
            return false;
        }
        // Exact == comparison of latitude and longitude, so any difference, however small, gives
        // false; unlike isSameAddressByName, base_info is not null-checked.
        return poi1.base_info.lat == poi2.base_info.lat && poi1.base_info.lng == poi2.base_info.lng;

    }

    private static boolean isSameAddressByName(RpcPoi poi1, RpcPoi poi2) {

        /**
         * 1.poi1或者poi1.base_info或者displayname为空
         * 2.poi2或者poi2.base_info或者displayname为空
         * 3.两个displayname都不为空且相等
         */
        if (poi1 == null || poi1.base_info == null || TextUtils.isEmpty(poi1.base_info.displayname) ||
                poi2 == null || poi2.base_info == null || TextUtils.isEmpty(poi2.base_info.displayname)
                || !poi1.base_info.displayname.equals(poi2.base_info.displayname)) {
            return false;
        }
        return true;
    }

    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dipValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest integer: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
        return (int) (dipValue * density + 0.5f);
    }

    public static final int DESTINATION_PADDING_DEFAULT_LEFT = 10;
    public static final int DESTINATION_PADDING_DEFAULT_TOP = 25;
    public static final int DESTINATION_PADDING_DEFAULT_RIGHT =10;
    public static final int DESTINATION_PADDING_DEFAULT_BOTTOM = 170;

    public static Padding getDestinationDefaultPadding(Context context){
        if (context == null) {
            // Without a context these values are used as raw pixels with no density scaling; with
            // one, the dp constants are converted and passed in left, top, right, bottom order.
            return new Padding(30, 100, 30, 500);
        } else {
            Padding padding = new Padding(
                    dip2px(context, DESTINATION_PADDING_DEFAULT_LEFT),
                    dip2px(context, DESTINATION_PADDING_DEFAULT_TOP),
                    dip2px(context, DESTINATION_PADDING_DEFAULT_RIGHT),
                    dip2px(context, DESTINATION_PADDING_DEFAULT_BOTTOM));
            return padding;
        }
    }

    public static String convert2MapType(MapVendor mapVendor) {
        String type = "";
        // A null mapVendor makes the enum switch throw NullPointerException; any vendor not listed
        // leaves the empty string.
        switch (mapVendor) {
            case TENCENT:
                type = "tmap";
                break;
            case DIDI:
                type = "dmap";
                break;
            case GOOGLE:
                type = "gmap";
                break;
            case AMAP:
                type = "amap";
                break;
        }
        return type;
    }


    public static boolean matchColor(String colorStr) {
        if (TextUtils.isEmpty(colorStr)) {
            return false;
        }
        // Accepts # followed by exactly 6 or 8 hex digits in either case, such as #1A2B3C; shorter
        // forms such as #FFF are rejected.
        if (colorStr.matches("^#([0-9a-fA-F]{6})$") || colorStr.matches("^#([0-9a-fA-F]{8})$")) {
            return true;
        }
        return false;
    }

    /**
     * 获取最新的wifiInfo
     */
    @NonNull
    public static String getLastScannedWifiInfoJson() {
        JSONArray result = new JSONArray();
        List<LocDataDef.LocWifiInfo> wifiInfos = DIDILocBusinessHelper.getInstance().getWifiInfos();
        // With no scan results the method returns the string of an empty JSON array.
        if (CollectionUtil.isEmpty(wifiInfos)) {
            return result.toString();
        }
        WifiInfo connectedWifi = WifiManagerWrapper.getInstance().getConnectionInfo();
        // Despite its name, connectedSiId counts the non-null scan entries copied into
        // wifiInfoInput; it is the end index for the sort and the cap in the loop below.
        int connectedSiId = 0;
        String connectedSiName = null;
        boolean hasWifiConnected = false;
        if (connectedWifi != null) {
            connectedSiName = connectedWifi.getBSSID();
            if (!TextUtils.isEmpty(connectedSiName)) {
                hasWifiConnected = true;
            }
        }
        LocDataDef.LocWifiInfo[] wifiInfoInput = new LocDataDef.LocWifiInfo[wifiInfos.size()];
        for (LocDataDef.LocWifiInfo info : wifiInfos) {
            if (info != null) {
                wifiInfoInput[connectedSiId++] = info;
            }
        }
        // only the filled, non-null part of the array is sorted
        Arrays.sort(wifiInfoInput, 0, connectedSiId,
                (lhs, rhs) -> Long.compare(rhs.level, lhs.level));
        for (int i = 0; i < Math.min(connectedSiId, 15); i++) {
            LocDataDef.LocWifiInfo info = wifiInfoInput[i];
            // The connected BSSID is stripped of colons and lowercased, and createWifiInfoJson
            // marks an entry as connected only when its mac equals that string exactly; with no
            // connection the string is empty.
            String formatSsid = hasWifiConnected ?
                    connectedSiName.replace(":", "").toLowerCase() : "";
            result.put(createWifiInfoJson(info, formatSsid));
        }
        return result.toString();
    }

    private static String getJsonString(LocDataDef.LocWifiInfo wifi) {
        JSONObject tmp = new JSONObject();
        try {
            tmp.put("bssid", wifi.mac);
            tmp.put("ssid", wifi.ssid);
            tmp.put("level", wifi.level);
            tmp.put("time_diff", wifi.time_diff);
        } catch (JSONException e) {
        }
        return tmp.toString();
    }

    private static JSONObject createWifiInfoJson(LocDataDef.LocWifiInfo wi,String connectWifiMac) {
        JSONObject wifiInfoJson = new JSONObject();
        try {
            wifiInfoJson.put("ssid", wi.ssid);
            wifiInfoJson.put("bssid", wi.mac);
            // level is written as a double. Any exception while filling the object is swallowed,
            // leaving the fields put so far.
            wifiInfoJson.put("level", 1.0 * wi.level);
            wifiInfoJson.put("connect", TextUtils.equals(wi.mac, connectWifiMac));
            wifiInfoJson.put("time_diff", wi.time_diff);
        } catch (Exception e) {
        }
        return wifiInfoJson;
    }

    public static String getLogStr(List<RpcPoi> list) {
        String str = "";
        // Writes one line per non-null POI using toString, each ending in a newline; null or empty
        // input gives an empty string.
        if (!CollectionUtil.isEmpty(list)) {
            StringBuilder logStrBuilder = new StringBuilder();
            for (RpcPoi rpcpoi : list) {
                if (rpcpoi != null) {
                    logStrBuilder.append(rpcpoi.toString()).append("\n");
                }
            }
            str = logStrBuilder.toString();
        }
        return str;
    }

    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        // Replaces any existing layout params with wrap-content ones. The view is then measured
        // with UNSPECIFIED so it takes its own size, and laid out at that size before
        // buildDrawingCache draws it; the bitmap returned is the view's drawing cache.
        view.setLayoutParams(new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 使用 MeasureSpec 制定规则来告诉 View
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 根据设置的规则测量view
        view.measure(widthSpec, heightSpec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static String getRequesterType(Context context) {
        String appkey = WsgSecInfo.packageName(context.getApplicationContext());
        String type = "1";
        // Two specific package names map to "3" and "2" and every other name to "1"; a null
        // package name makes the string switch throw NullPointerException.
        switch (appkey) {
            case "com.didi.es.psngr":
                type = "3";
                break;
            case "com.sdu.didi.gsui":
                type = "2";
                break;
            default:
                type = "1";
                break;
        }
        return type;

    }

    public static LatLng getLocationLatLng(Context context) {
        // Null when context is null or the location manager has no last known location; altitude
        // is not carried over.
        LatLng didiLatlng = null;
        if (context != null) {
            DIDILocationManager locationManager = DIDILocationManager.getInstance(context);
            DIDILocation location = locationManager.getLastKnownLocation();
            if (location != null) {
                didiLatlng = new LatLng(location.getLatitude(), location.getLongitude());
            }
        }
        return didiLatlng;
    }

    public static String getConnectWifi() {
        return "";
    }

    public static boolean isSameLanguage(String languageStr) {
        // Exact equals comparison against the current language code.
        if (!LocaleCodeHolder.getInstance().getCurrentLang().equals(languageStr)) {
            return false;
        }
        return true;
    }

}
