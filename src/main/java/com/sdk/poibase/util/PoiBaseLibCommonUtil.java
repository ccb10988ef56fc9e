/*
 * Shared helpers for the POI library. They turn coordinates or meters into a short distance label,
 * map a network exception to a negative error code by its text, and serialise cold-start or recent
 * positions from the DIDI location SDK into Gson JSON strings. They also convert milliseconds into
 * a seconds string. Whether history may be sent depends on two things together: the static
 * supportHistory flag and a boolean persisted through MapPoiStoreWrapper under
 * SUPPORT_SEND_HISTORY_KEY. The pair is written by setSupportHistory and saveSupportSendHistory
 * and read by checkSupportHistory.
 */
package com.sdk.poibase.util;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocBusinessHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.text.DecimalFormat;
import java.util.List;

public class PoiBaseLibCommonUtil {
    public static final String SUPPORT_SEND_HISTORY_KEY = "map_support_send_history_key";
    public static final String TAG = "PoiBaseLibCommonUtil";
    /**
     * This flag is process-wide and not persisted. While it is false, checkSupportHistory returns
     * false whatever value is stored.
     */
    public static boolean supportHistory = true;

    /**
     * @return  返回例子  611m ;12.5km; 9999km ; >9999km
     */
    public static String formatDistanceBetween(double startLat, double startLng, double endLat,
                                               double endLng) {
        // Location.distanceBetween writes the distance in meters into results[0]. A one-element
        // array is enough because only the distance is used.
        float[] results = new float[1];
        Location.distanceBetween(startLat, startLng, endLat, endLng, results);
        return formatDistance(results[0]);
    }

    /**
     * Produces four tiers. Below 1000 m it gives whole meters, up to 100 km one decimal, up to
     * 9999 km whole kilometres, and beyond that the fixed ">9999km". For example, 12480 becomes
     * 12.48 km and prints "12.5km", and 250400 prints "250km". Rounding happens after the tier is
     * chosen, so 999.6 m prints "1000m". NaN fails every comparison and falls through to "".
     */
    public static String formatDistance(float meterDistance) {
        if (meterDistance < 1000) {
            DecimalFormat format = new DecimalFormat("#");
            return format.format(meterDistance) + "m";
        } else {
            float kmDistance = meterDistance / 1000;
            if (kmDistance <= 100) {
                DecimalFormat format = new DecimalFormat("0.0");
                return format.format(kmDistance) + "km";
            } else if (kmDistance > 100 && kmDistance <= 9999) {
                DecimalFormat format = new DecimalFormat("#");
                return format.format(kmDistance) + "km";
            } else if (kmDistance > 9999) {
                return ">9999km";
            }
        }
        return "";
    }

    /**
     * Matches substrings of toString(), which includes both the class name and the message. The
     * first match wins, so the order of the checks decides the code. For example,
     * "java.net.SocketTimeoutException: timeout" gives -5. A null throwable, empty text or no
     * match gives -1.
     */
    public static int getNetErrorCode(Throwable ioe) {
        if (ioe == null) {
            return -1;
        }
        String exName = ioe.toString();
        if (TextUtils.isEmpty(exName)) {
            return -1;
        }
        if (exName.contains("ConnectException")) {
            return -4;
        } else if (exName.contains("SocketTimeoutException")) {
            return -5;
        } else if (exName.contains("UnknownHostException")) {
            return -6;
        } else if (exName.contains("UnknownServiceException")) {
            return -7;
        } else if (exName.contains("NoRouteToHostException")) {
            return -8;
        } else if (exName.contains("HttpRetryException")) {
            return -9;
        } else if (exName.contains("PortUnreachableException")) {
            return -10;
        } else if (exName.contains("SocketException")) {
            return -11;
        }

        return -1;
    }

    /**
     * Returns "" if the context is null, no manager is available or there is no cold-start fix.
     * Otherwise it returns one JSON object with accuracy, optional provider, timestamp, dlng and
     * dlat.
     */
    public static String getColdStartLocationJson(Context context) {
        if (context == null) {
            return "";
        }
        DIDILocationManager didiLocationManager = DIDILocationManager.getInstance(context);
        if (didiLocationManager == null) {
            return "";
        }
        DIDILocation didiLocation = didiLocationManager.getLastKnownColdStartLocation();
        if (didiLocation != null) {
            JsonObject jsObj = new JsonObject();
            jsObj.addProperty("loc_accuracy", didiLocation.getAccuracy());
            if (didiLocation.getProvider() != null) {
                jsObj.addProperty("loc_provider", didiLocation.getProvider());
            }
            jsObj.addProperty("loc_timestamp", didiLocation.getTime());
            jsObj.addProperty("dlng", didiLocation.getLongitude());
            jsObj.addProperty("dlat", didiLocation.getLatitude());
            return jsObj.toString();
        }
        return "";
    }

    /**
     * Requests history locations from the helper, passing 10. Each location becomes an object with
     * the same keys as the cold-start JSON, collected in an array. An empty list gives "".
     */
    public static String getRecentLocationsJson() {
        List<DIDILocation> list = DIDILocBusinessHelper.getInstance().getHistoryLocations(10);
        if (!CollectionUtil.isEmpty(list)) {
            JsonArray jsArray = new JsonArray();
            for (DIDILocation didiLocation : list) {
                JsonObject jsObj = new JsonObject();
                jsObj.addProperty("loc_accuracy", didiLocation.getAccuracy());
                if (didiLocation.getProvider() != null) {
                    jsObj.addProperty("loc_provider", didiLocation.getProvider());
                }
                jsObj.addProperty("loc_timestamp", didiLocation.getTime());
                jsObj.addProperty("dlng", didiLocation.getLongitude());
                jsObj.addProperty("dlat", didiLocation.getLatitude());
                jsArray.add(jsObj);
            }
            return String.valueOf(jsArray);
        }
        return "";
    }

    /**
     * Only lat and lng are filled in; all other POI fields stay at their defaults. The method
     * returns null when the manager has no last known location.
     */
    public static RpcPoiBaseInfo getLastKnownLocationInfo(Context context) {
        DIDILocationManager didiLocationManager = DIDILocationManager.getInstance(context);
        DIDILocation didiLocation = didiLocationManager.getLastKnownLocation();
        if (didiLocation != null) {
            RpcPoiBaseInfo poiBaseInfo = new RpcPoiBaseInfo();
            poiBaseInfo.lat = didiLocation.getLatitude();
            poiBaseInfo.lng = didiLocation.getLongitude();
            return poiBaseInfo;
        }

        return null;
    }

    /**
     * True only when the context is non-null, the in-memory flag is on and the stored value is
     * true. The stored default is false, so until saveSupportSendHistory(ctx, true) has run the
     * result is false. Each call logs its result.
     */
    public static boolean checkSupportHistory(Context context) {

        boolean result = (context != null && supportHistory)
                ? MapPoiStoreWrapper.getInstance(context).getBoolean(SUPPORT_SEND_HISTORY_KEY, false) : false;
        PoiBaseBamaiLog.log(TAG, "isSupportHistory=" + result);
        return result;
    }

    public static void setSupportHistory(boolean support) {
        supportHistory = support;
    }

    /**
     * A null context skips both the log line and the write.
     */
    public static void saveSupportSendHistory(Context ctx, boolean support) {
        if (ctx != null) {
            PoiBaseBamaiLog.log(TAG, " setSupportSendHistory =" + support);
            MapPoiStoreWrapper.getInstance(ctx).putBoolean(SUPPORT_SEND_HISTORY_KEY, support);
        }
    }

    /**
     * Splits the value into whole seconds and the remaining milliseconds, padding the remainder to
     * three digits. For example, 1234 gives "1.234", 1005 gives "1.005" and 50 gives "0.050".
     */
    public static String formatMillisAsSeconds(long millis) {
        long seconds = millis / 1000;
        long dec = millis % 1000;
        StringBuilder sb = new StringBuilder();
        sb.append(seconds);
        sb.append(".");
        if (dec < 10) {
            sb.append("00");
        } else if (dec < 100) {
            sb.append("0");
        }
        sb.append(dec);
        return sb.toString();
    }
}
