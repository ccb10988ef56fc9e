package com.sdk.address.util;

import android.content.Context;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sdk.address.R;
import com.sdk.poibase.WayPointDataPair;
import com.sdk.poibase.model.ContentAndColor;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Helpers of the address pages: city and base-info conversion, keyboard, sizes and click guard.
 */
public class PoiSelectUtils {

    private static final String TAG = "PoiSelect";

    /** Elapsed-realtime milliseconds of the last accepted click, shared by every caller. */
    public static long lastClickTime = 0;

    public static int dpToPx(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** The city of a place, or null when the place has no city id or name. */
    public static RpcCity toRpcCity(RpcPoiBaseInfo poiBaseInfo) {
        if (poiBaseInfo != null && !TextUtils.isEmpty(poiBaseInfo.city_name) && poiBaseInfo.city_id != 0) {
            RpcCity city = new RpcCity();
            city.cityId = poiBaseInfo.city_id;
            city.name = poiBaseInfo.city_name;
            city.lat = poiBaseInfo.lat;
            city.lng = poiBaseInfo.lng;
            city.coordinate_type = poiBaseInfo.coordinate_type;
            return city;
        }
        return null;
    }

    /** The city of a place abroad: the id alone is enough, the name may be empty. */
    public static RpcCity getTransnationalCity(RpcPoiBaseInfo poiBaseInfo) {
        if (poiBaseInfo == null || poiBaseInfo.city_id == 0) {
            return null;
        }
        RpcCity city = new RpcCity();
        city.cityId = poiBaseInfo.city_id;
        city.name = poiBaseInfo.city_name == null ? "" : poiBaseInfo.city_name;
        city.lat = poiBaseInfo.lat;
        city.lng = poiBaseInfo.lng;
        city.coordinate_type = poiBaseInfo.coordinate_type;
        city.country_name = poiBaseInfo.countryName;
        return city;
    }

    /** A place at the centre of the city, named after it. */
    public static RpcPoiBaseInfo toRpcPoiBaseInfo(RpcCity city, Context context) {
        RpcPoiBaseInfo poiBaseInfo = null;
        if (city != null) {
            poiBaseInfo = new RpcPoiBaseInfo();
            poiBaseInfo.city_name = trimCityName(context, city.name);
            poiBaseInfo.city_id = city.cityId;
            poiBaseInfo.lat = city.lat;
            poiBaseInfo.lng = city.lng;
            poiBaseInfo.coordinate_type = city.coordinate_type;
        }
        return poiBaseInfo;
    }

    /** The city name without its trailing "city" suffix (kept when the name would get too short). */
    public static String trimCityName(Context context, CharSequence name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        String suffix = context.getResources().getString(R.string.poi_one_address_city_suffix);
        String text = name.toString();
        if (text.endsWith(suffix) && text.length() > suffix.length() + 1) {
            text = text.substring(0, text.length() - suffix.length());
        }
        return text;
    }

    public static boolean isSameCity(RpcCity city1, RpcCity city2) {
        if (city1 != null && city2 != null) {
            return city1.cityId == city2.cityId && TextUtils.equals(city1.name, city2.name);
        }
        return city1 == null && city2 == null;
    }

    public static void hideKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        if (view instanceof EditText) {
            ((EditText) view).setCursorVisible(true);
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /** True when the last accepted click is less than a second ago; otherwise this click is accepted. */
    public static boolean isFastClick() {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > 1000) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    /** Connection refused, timed out or host unknown: the network, not the server, failed. */
    public static boolean isConnectionException(Throwable th) {
        return th instanceof ConnectException || th instanceof SocketTimeoutException || th instanceof UnknownHostException;
    }

    /** The content of a text with its colour applied; null for no text. */
    public static SpannableString toColoredText(ContentAndColor text) {
        if (text == null || text.content == null) {
            return null;
        }
        SpannableString result = new SpannableString(text.content);
        int color = KtPoiUtilsKt.parseColorOrSentinel(text.contentColor);
        if (color != Integer.MIN_VALUE || KtPoiUtilsKt.isValidHexColor(text.contentColor)) {
            result.setSpan(new ForegroundColorSpan(color), 0, result.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return result;
    }

    /** The way points one after another, for the log. */
    public static String joinWayPoints(List<? extends WayPointDataPair> wayPointDataPairs) {
        if (wayPointDataPairs == null || wayPointDataPairs.isEmpty()) {
            return "";
        }
        StringBuilder result = new StringBuilder();
        for (WayPointDataPair wayPointDataPair : wayPointDataPairs) {
            if (wayPointDataPair != null) {
                result.append("--------").append(wayPointDataPair).append("--------");
            }
        }
        return result.toString();
    }

    public static void log(String tag, String msg) {
        Log.d(TAG, tag + " " + msg);
    }
}
