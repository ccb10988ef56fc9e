/*
 * Static helpers for the departure-point picker. They convert a parameter model into a selector
 * config, build a JSON list of scanned Wi-Fi networks, render a view into a bitmap, and compare
 * POIs by coordinates or display name. Several methods read singletons (the departure location
 * store, the locale holder, the location helper and the Wi-Fi wrapper) rather than taking that
 * state as arguments, so their results follow whatever those singletons currently hold.
 * updateRgeoPoi and filterLastOperation both recognise the same operation names. Apart from a log
 * flag, the class keeps no state of its own.
 */
package com.didi.sdk.map.mappoiselect.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.common.base.model.CommonSelectorParamConfig;
import com.didi.sdk.map.language.LocaleCodeHolder;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.Location;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.LocDataDef;
import com.didichuxing.bigdata.dp.locsdk.impl.v3.WifiManagerWrapper;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.L;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.model.RpcPoi;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DepartureUtil {

    /**
     * 落地页参数实体转换成定点参数实体
     */
    public static CommonSelectorParamConfig convertDepartureParamToCommonSelectorParamConfig(IDepartureParamModel paramModel) {
        // The scene string "departure" is fixed here. Each remaining field is copied from the
        // model before build() is called.
        CommonSelectorParamConfig.Builder builder = new CommonSelectorParamConfig.Builder(paramModel.getContext(), paramModel.getMap(), paramModel.getBizId(), paramModel.getAcckey(), "departure");
        builder.passengerId(paramModel.getPassengerId());
        builder.token(paramModel.getToken());
        builder.start(paramModel.getStartPoi());
        builder.dest(paramModel.getDestPoi());
        return builder.build();
    }

    /**
     * While this flag is false, log returns without doing any work.
     */
    private static boolean SHOW_LOG = false;

    public static float getNearestRate() {
        // The rate is looked up from the store's current map drag count, so it can change as the
        // user keeps dragging the map.
        return DepartureApollo.getAdosorbRate(DepartureLocationStore.getInstance().getMapDragtimes());
    }

    public static String getRequesterType(Context iContext) {
        // "1" is returned for a null context, a null package name, or any package not matched
        // below. Only the two exact package names map to "2" and "3".
        String result = "1";
        if (null != iContext) {
            String pkgName = WsgSecInfo.getPackageName(iContext.getApplicationContext());
            if (null != pkgName) {
                if (pkgName.equals("com.sdu.didi.gsui")) {
                    result = "2";
                } else if (pkgName.equals("com.didi.es.psngr")) {
                    result = "3";
                }
            }
        }
        return result;
    }

    public static void log(String tag, String message) {
        if (SHOW_LOG) {
            StringBuilder sb = new StringBuilder();
            sb.append("--test223344---");
            sb.append(message);
        }
    }

    /**
     * Density is the dp-to-pixel scale, so a value of 2.0 means one dp is drawn as two pixels.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static Bitmap convertViewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        // Turning the drawing cache off and then on discards any earlier cached image, so
        // buildDrawingCache below captures the view's current content.
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This replaces any layout params the view already had with wrap-content ones, which can
        // change how the view's parent lays it out afterwards.
        view.setLayoutParams(layoutParams);
        // An UNSPECIFIED spec lets the view take its natural size. A view that measures to zero
        // width or height yields no usable bitmap.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view is laid out at the origin with its measured size, so the cache is drawn at the
        // view's natural dimensions.
        view.layout(0, 0, view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @NonNull
    public static String getLastScannedWifiInfoJson() {
        // The result is never null: when no scan results are available, the method returns the
        // empty array "[]".
        JSONArray array = new JSONArray();
        List<LocDataDef.LocWifiInfo> scannedWifis = DIDILocBusinessHelper.getInstance().getWifiInfos();
        if (CollectionUtil.isEmpty(scannedWifis)) {
            return array.toString();
        }

        String connectedBssid = "";
        boolean hasConnectedWifi = false;
        // A connected network only counts when its BSSID is non-empty.
        WifiInfo connectedWifi = WifiManagerWrapper.getInstance().getConnectionInfo();
        if (connectedWifi != null) {
            connectedBssid = connectedWifi.getBSSID();
            hasConnectedWifi = !TextUtils.isEmpty(connectedBssid);
        }

        // offset counts the non-null scan entries. They are packed into the start of the array, so
        // only indices 0 to offset-1 hold data.
        int offset = 0;
        LocDataDef.LocWifiInfo[] wifiInfoArray = new LocDataDef.LocWifiInfo[scannedWifis.size()];
        for (LocDataDef.LocWifiInfo wifiInfo : scannedWifis) {
            if (wifiInfo != null) {
                wifiInfoArray[offset++] = wifiInfo;
            }
        }
        // This sorts by signal level, strongest first, so levels -70, -50 and -90 become -50, -70
        // and -90. The range stops at offset, so the trailing null slots are never compared.
        Arrays.sort(wifiInfoArray, 0, offset, (info1, info2) -> Long.compare(info2.level, info1.level));

        String dstConnectedBssid = "";
        // At most the 15 strongest networks are written. For example, 20 valid scans yield 15 JSON
        // objects.
        for (int i = 0; i < Math.min(offset, 15); ++i) {
            LocDataDef.LocWifiInfo locWifiInfo = wifiInfoArray[i];
            if (hasConnectedWifi) {
                // Colons are removed and letters lowercased, so "AA:BB:CC:DD:EE:FF" becomes
                // "aabbccddeeff". The connect flag can only be true for a mac stored in exactly
                // that form.
                dstConnectedBssid = connectedBssid.replace(":", "").toLowerCase();
            }
            array.put(createWifiInfoJson(locWifiInfo, dstConnectedBssid));
        }
        return array.toString();
    }

    /**
     * Any exception from put is swallowed, so the returned object may hold only the fields written
     * before the failure.
     */
    private static JSONObject createWifiInfoJson(LocDataDef.LocWifiInfo wifiInfo, String dstConnectedBssid) {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", wifiInfo.ssid);
            json.put("bssid", wifiInfo.mac);
            // Multiplying by 1.0 makes the level go into the JSON as a double rather than an
            // integer.
            json.put("level", 1.0 * wifiInfo.level);
            json.put("connect", TextUtils.equals(wifiInfo.mac, dstConnectedBssid));
            json.put("time_diff", wifiInfo.time_diff);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * A null location gives null. Otherwise latitude, longitude and altitude are carried over
     * unchanged.
     */
    public static LatLng Location2LatLng(Location location) {
        if (location == null) {
            return null;
        }
        return new LatLng(location.latitude, location.longtitude, location.altitude);
    }

    /**
     * Both POIs null with op "default" gives true. In every other case only the op decides: the
     * seven names listed give true, and anything else, such as "rec_poi", gives false whatever the
     * POIs hold.
     */
    public static boolean updateRgeoPoi(String op, RpcPoi result, RpcPoi originRgeoPoi) {
        boolean needUpdate = false;
        PoiBaseLog.log("departurestore", "updateRgeoPoi op:" + op);
        if (result == null && originRgeoPoi == null && TextUtils.equals(op, "default")) {
            return true;
        }
        if (TextUtils.equals(op, "follow_location")
                || TextUtils.equals(op, "back_to_loc")
                || TextUtils.equals(op, "drag_map")
                || TextUtils.equals(op, "change_city")
                || TextUtils.equals(op, "bubble_to_firstpage")
                || TextUtils.equals(op, "tab_to_firstpage")
                || TextUtils.equals(op, "scan_QR_poi")) {
            needUpdate = true;
        }
        return needUpdate;
    }

    /**
     * Returns the first non-null marker whose address has the same coordinates as spotPoi. Returns
     * null for an empty list, a null spotPoi, or no match.
     */
    public static RecommendDepartureMarker getSameRecommendDepartureMarker(List<RecommendDepartureMarker> recommendDepartureMarkers, RpcPoi spotPoi) {
        if (CollectionUtil.isEmpty(recommendDepartureMarkers) || spotPoi == null) {
            return null;
        }
        for (RecommendDepartureMarker marker : recommendDepartureMarkers) {
            if (marker == null) {
                continue;
            }
            if (isSameAddress(marker.getAddress(), spotPoi)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Stops at the first entry with exactly the same coordinates as origin.
     */
    public static boolean isContainsAddress(List<RpcPoi> startAddressList, RpcPoi origin) {
        if (CollectionUtil.isEmpty(startAddressList) || origin == null) {
            return false;
        }
        for (RpcPoi recommend : startAddressList) {
            if (isSameAddress(recommend, origin)) {
                return true;
            }
        }
        return false;
    }

    /**
     * An entry must match on both coordinates and display name. Two POIs at the same point with
     * different names do not count as a match.
     */
    public static boolean isContainsAddressByName(List<RpcPoi> startAddressList, RpcPoi origin) {
        if (CollectionUtil.isEmpty(startAddressList) || origin == null) {
            return false;
        }
        for (RpcPoi recommend : startAddressList) {
            if (isSameAddress(recommend, origin) && isSameAddressByName(recommend, origin)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSameAddress(RpcPoi recommend, RpcPoi origin) {
        // Coordinates are compared with exact double equality, so values that differ only in the
        // last digits are treated as different places.
        return recommend != null && origin != null && recommend.base_info.lat == origin.base_info.lat && recommend.base_info.lng == origin.base_info.lng;
    }

    private static boolean isSameAddressByName(RpcPoi recommend, RpcPoi origin) {
        // A null or empty display name never matches, even when both sides are empty.
        return recommend != null && recommend.base_info != null
                && origin != null && origin.base_info != null
                && !TextUtils.isEmpty(recommend.base_info.displayname) && !TextUtils.isEmpty(origin.base_info.displayname)
                && recommend.base_info.displayname.equals(origin.base_info.displayname);
    }

    /**
     * Operation names are folded into three groups: "follow_location", "drag_map" or "rec_poi".
     * For example, "back_to_loc" becomes "follow_location", "sug_poi" becomes "rec_poi", and any
     * unlisted name returns defaultOp.
     */
    public static String filterLastOperation(String defaultOp, String originOp) {
        String newOp = defaultOp;
        switch (originOp) {
            case "follow_location":
            case "back_to_loc":
                newOp = "follow_location";
                break;
            case "drag_map":
            case "change_city":
            case "bubble_to_firstpage":
            case "tab_to_firstpage":
            case "scan_QR_poi":
                newOp = "drag_map";
                break;
            case "rec_poi":
            case "sug_poi":
                newOp = "rec_poi";
                break;
        }
        return newOp;
    }

    public static boolean isDenyDisplayInVisitorMode(@NonNull Context context,
                                                     boolean isVisitorMode, boolean isHasAddDepartureMarker) {
        L.log("departure", "isAllowDisplayInVisitorMode " +
                "isVisitMode = " + isVisitorMode + " ，"
                + "isHasLocationPermission=" + isHasLocationPermission(context) + "， "
                + "isHasAddDepartureMarker= )" + isHasAddDepartureMarker);
        // Display is denied only in visitor mode when no departure marker has been added. The
        // permission result appears in the log but does not affect the return value.
        return isVisitorMode && !isHasAddDepartureMarker;
    }

    public static boolean isHasLocationPermission(@NonNull Context context) {
        // Only the coarse location permission is checked, so a granted coarse permission counts as
        // having location permission.
        return ContextCompat.checkSelfPermission(context.getApplicationContext(),
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isSameLanguage() {
        String currentLang = LocaleCodeHolder.getInstance().getCurrentLang();
        DepartureLocationStore locationStore = DepartureLocationStore.getInstance();
        String currentStoreLanguage = locationStore.getCurrentStoreLang();
        // currentLang must not be null here. If the store language is null or differs, the result
        // is false.
        if (currentLang.equals(currentStoreLanguage)) {
            return true;
        }
        return false;
    }
}
