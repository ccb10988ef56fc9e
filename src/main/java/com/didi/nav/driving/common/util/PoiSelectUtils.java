/*
 * Static helpers for the place-selection screens. They convert places between the RpcCommonPoi,
 * RpcPoi, RpcPoiBaseInfo and RpcCity models, scan start/destination pair lists, convert between dp
 * and px, show or hide the soft keyboard and check screen and network conditions. toRpcPoi and
 * toRpcCommonPoi copy the same eleven fields in opposite directions, and toRpcPoiBaseInfo passes
 * city names through trimCityName. The only shared state is lastClickTime, which isFastClick reads
 * and updates for every caller in the process.
 */
package com.didi.nav.driving.common.util;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.didi.nav.driving.common.R;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.PoiSelectPointPair;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class PoiSelectUtils {
    /**
     * Elapsed-realtime milliseconds of the last click that isFastClick let through. Because it
     * starts at 0, the first call passes once the device has been up for more than a second.
     */
    public static long lastClickTime = 0;
    /**
     * 将RpcCommonPoi转换成RpcPoi
     */
    public static RpcPoi toRpcPoi(RpcCommonPoi old) {
        // A null input gives a null result; otherwise a fresh RpcPoi with a new base_info receives
        // each copied value.
        if (old == null) return null;

        RpcPoi poi = new RpcPoi();
        poi.base_info = new RpcPoiBaseInfo();
        poi.base_info.displayname = old.displayName;
        poi.base_info.address = old.address;
        poi.base_info.addressAll = old.addressDetail;
        poi.base_info.lat = old.latitude;
        poi.base_info.lng = old.longitude;
        poi.base_info.city_name = old.cityName;
        poi.base_info.city_id = old.cityId;
        poi.base_info.poi_id = old.poi_id;
        poi.base_info.countryId = old.countryID;
        poi.base_info.countryCode = old.countryCode;
        poi.searchId = old.searchId;
        return poi;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10dp at
        // density 2.75 is 27.5, plus 0.5 is 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 将RpcCity转换为RpcPoiBaseInfo
     */
    public static RpcPoiBaseInfo toRpcPoiBaseInfo(RpcCity city, Context context) {
        // A null city gives null. The context is used to trim the name, so it must be non-null
        // whenever the city has a non-empty name.
        RpcPoiBaseInfo poiBaseInfo = null;
        if (city != null) {
            poiBaseInfo = new RpcPoiBaseInfo();
            poiBaseInfo.city_name = trimCityName(context, city.name);
            poiBaseInfo.city_id = city.cityId;
            poiBaseInfo.lat = city.lat;
            poiBaseInfo.lng = city.lng;
        }
        return poiBaseInfo;
    }


    /**
     * 城市名称去掉末尾的城市后缀
     */
    public static String trimCityName(Context context, CharSequence name) {
        // The last character is dropped only when it equals the address_city string resource and
        // the name is longer than two characters, so a two-character name keeps its suffix. Null
        // or empty input yields an empty string.
        if (!TextUtils.isEmpty(name)) {
            CharSequence lastIndex = name.subSequence(name.length() - 1, name.length());
            if (context.getResources().getString(R.string.address_city).equals(lastIndex) && name.length() > 2) {
                name = name.subSequence(0, name.length() - 1);
            }
        } else {
            return "";
        }
        return name.toString();
    }


    public static String getConfirmEntrancePage(PoiSelectParam param) {
        String entrancePage = param.confirmEntrancePage;
        // Types 1 to 4 map to fixed page labels; any other value keeps param.confirmEntrancePage
        // unchanged. param must not be null.
        switch (param.entranceDepartureConfirmPageType) {
            case 1:
                entrancePage = "startdestination";
                break;
            case 2:
                entrancePage = "checkpage";
                break;
            case 3:
                entrancePage = "orderblock";
                break;
            case 4:
                entrancePage = "airportpage";
                break;
            default:
                break;
        }

        return entrancePage;
    }


    /**
     * 将RpcPoiBaseInfo转换成RpcCity
     */
    public static RpcCity toRpcCity(RpcPoiBaseInfo poiBaseInfo) {
        // A city is built only when the name is non-empty and the id is non-zero; otherwise the
        // result is null. Coordinates are narrowed to float, which can lose precision, and
        // poiBaseInfo itself must not be null.
        if (!TextUtils.isEmpty(poiBaseInfo.city_name) && poiBaseInfo.city_id != 0) {
            RpcCity city = new RpcCity();
            city.cityId = poiBaseInfo.city_id;
            city.name = poiBaseInfo.city_name;
            city.lat = (float)poiBaseInfo.lat;
            city.lng = (float)poiBaseInfo.lng;
            return city;
        }
        return null;
    }


    public static int pxToDp(Context context, float pxValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates instead of rounding, so it is not an exact inverse of dpToPx: 28px at density
        // 2.75 is about 10.18, which gives 10.
        return (int) (pxValue / density);
    }

    /**
     * 获得第一个有效的起点站点对
     */
    public static PoiSelectPointPair findStartPair(ArrayList<PoiSelectPointPair> startDestinationPoints) {
        // Returns the first non-null pair with addressType 1 and a place attached, or null when
        // none matches. The list itself must not be null.
        PoiSelectPointPair validStartPoint = null;
        for (int i = 0; i < startDestinationPoints.size(); i++) {
            PoiSelectPointPair pointPair = startDestinationPoints.get(i);
            if (pointPair != null && pointPair.addressType == 1 && pointPair.rpcPoi != null) {
                validStartPoint = pointPair;
                break;
            }
        }
        return validStartPoint;
    }

    /**
     * 将途经点拼接为字符串
     */
    public static String joinWayPoints(ArrayList<WayPointDataPair> wayPointDataPairs) {
        String wayPoints = "";
        // Each non-null entry is wrapped in eight dashes on each side, so neighbouring entries end
        // up separated by sixteen. A null or empty list gives an empty string.
        if (!CollectionUtil.isEmpty(wayPointDataPairs)) {
            StringBuilder result = new StringBuilder();
            for (WayPointDataPair wayPointDataPair : wayPointDataPairs) {
                if (wayPointDataPair != null)
                    result.append("--------").append(wayPointDataPair.toString()).append("--------");
            }
            wayPoints = result.toString();
        }
        return wayPoints;
    }


    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context context, View editText) {
        if (context == null || editText == null) {
            return;
        }
        // Hiding is keyed on the view's window token rather than on which view has focus.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * 两次点击按钮之间的点击间隔不能少于1000毫秒
     */
    public static boolean isFastClick() {
        // Returns true when the call comes no more than 1000ms after the last accepted click, and
        // rejected calls do not move lastClickTime. For example, after a click accepted at 5000ms,
        // a call at 5800 is fast, while one at 6001 passes and becomes the new reference.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /**
     * 是否有目的地站点对
     */
    public static boolean hasDestinationPair(ArrayList<PoiSelectPointPair> startDestinationPoints) {
        // Same scan as findStartPair but for addressType 2, reporting only whether a match exists.
        boolean hasDestinationPair = false;
        for (int i = 0; i < startDestinationPoints.size(); i++) {
            PoiSelectPointPair pointPair = startDestinationPoints.get(i);
            if (pointPair != null && pointPair.addressType == 2 && pointPair.rpcPoi != null) {
                hasDestinationPair = true;
                break;
            }
        }
        return hasDestinationPair;
    }


    /**
     * 判断是否为网络连接失败异常
     */
    public static boolean isConnectionException(Throwable th) {
        // Unlike NetUtil.isConnectionError, this tests the throwable itself (subclasses included)
        // and ignores its cause, so a wrapped ConnectException gives false.
        return th != null && (th instanceof ConnectException || th instanceof SocketTimeoutException || th instanceof UnknownHostException);
    }


    /**
     * 判断是否是同一个城市
     */
    public static boolean isSameCity(RpcCity city1, RpcCity city2) {
        // Two nulls count as the same city, and one null as different. Otherwise both the id and
        // the case-insensitive name must match, and city1.name must be non-null.
        if (city1 != null && city2 != null) {
            return city1.cityId == city2.cityId && city1.name.equalsIgnoreCase(city2.name);
        }
        return city1 == null && city2 == null;
    }

    /**
     * 屏幕是否处于亮屏状态
     *
     * @param context 上下文
     */
    public static boolean isScreenOn2(Context context) {
        // Returns PowerManager's screen-on flag; the context must not be null.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isScreenOn();
    }

    /**
     * 是否为大屏幕
     *
     * @param context 上下文
     */
    public static boolean isLargeScreen(Context context) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metric);
        // Both thresholds apply to raw pixels of the default display in its current orientation:
        // 1080x1920 passes, while 720x1280 fails on width.
        if (metric.heightPixels > 1000 && metric.widthPixels > 750) {
            result = true;
        }
        return result;
    }


    /**
     * 将RpcPoi转换成RpcCommonPoi
     */
    public static RpcCommonPoi toRpcCommonPoi(RpcPoi poi) {

        // A null poi or base_info gives null; otherwise the fields that toRpcPoi copies are copied
        // back.
        if (poi == null || poi.base_info == null) {
            return null;
        }
        RpcCommonPoi commonPoi = new RpcCommonPoi();
        commonPoi.displayName = poi.base_info.displayname;
        commonPoi.address = poi.base_info.address;
        commonPoi.addressDetail = poi.base_info.addressAll;
        commonPoi.latitude = poi.base_info.lat;
        commonPoi.longitude = poi.base_info.lng;
        commonPoi.cityId = poi.base_info.city_id;
        commonPoi.cityName = poi.base_info.city_name;
        commonPoi.poi_id = poi.base_info.poi_id;
        commonPoi.countryID = poi.base_info.countryId;
        commonPoi.countryCode = poi.base_info.countryCode;
        commonPoi.searchId = poi.searchId;
        return commonPoi;
    }


    /**
     * 显示键盘
     */
    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // The cursor is made visible and focus is requested before showSoftInput, so the keyboard
        // opens for a focused, visibly active field.
        editText.setCursorVisible(true);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }


}
