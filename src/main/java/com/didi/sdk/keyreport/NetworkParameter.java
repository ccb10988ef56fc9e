/*
 * Turns report-SDK calls into RPC services and request maps. Every getRpcService variant ends in
 * the generic one, which moves the given URL onto the configured server through serverUrl before
 * the factory binds the interface. The parameter builders mostly start from base, which adds the
 * caller's identity fields, then add their own keys; through putIfNotEmpty a null or empty value
 * leaves its key out rather than sending it blank. ProxyLogService can wrap a service object to
 * log each call before making it.
 */
package com.didi.sdk.keyreport;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.history.ReportHistoryParameter;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.tools.LogUtils;
import com.didi.sdk.keyreport.tools.RpcServiceReport;
import com.didi.sdk.keyreport.ui.MapParameter;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.unity.VerificationEventParam;
import com.didi.sdk.keyreport.userexp.entry.ExpGreatRequest;
import com.didi.sdk.keyreport.userexp.entry.ExpPostCommentRequest;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Builds the report SDK's rpc services and request parameters.
 * <p>
 * The services' URLs name the report servers by their public hosts; the setting (system property)
 * {@code keyreport.server.url} gives the server actually used (scheme, host and port; the path of
 * the given URL is kept). It points at this machine by default.
 */
public class NetworkParameter {
    private static final String TAG = "NetworkParameter";
    public static final String SERVER_URL_PROPERTY = "keyreport.server.url";
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8718";

    /** The URL with its scheme, host and port replaced by the configured report server. */
    public static String serverUrl(String url) {
        // The property is read on each call, so a change applies to services made afterwards; with
        // no property set, the default local server is used.
        Uri server = Uri.parse(System.getProperty(SERVER_URL_PROPERTY, DEFAULT_SERVER_URL));
        Uri given = Uri.parse(url);
        String path = given.getEncodedPath() == null ? "" : given.getEncodedPath();
        String base = server.toString();
        // A trailing slash on the server setting is cut so joining it with a path that starts with
        // a slash does not double it; any other path in the server setting stays in front of the
        // given path.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + path;
    }

    /**
     * Binds the service interface to the URL's path on the configured server, with a new factory
     * made from the application context on each call.
     */
    public static <T extends RpcService> T getRpcService(Context context, Class<T> service, String url) {
        return new RpcServiceFactory(context.getApplicationContext()).newRpcService(service, serverUrl(url));
    }

    /**
     * Shortcut for the SDK's main report service interface.
     */
    public static RpcServiceReport getRpcService(Context context, String url) {
        return getRpcService(context, RpcServiceReport.class, url);
    }

    /**
     * Same as getRpcService, as are the live-view and bubble variants below; all of them reach the
     * one configured server.
     */
    public static <T extends RpcService> T getRpcService1(Context context, Class<T> service, String url) {
        return getRpcService(context, service, url);
    }

    public static <T extends RpcService> T getRpcLiveViewService(Context context, Class<T> service, String url) {
        return getRpcService(context, service, url);
    }

    public static <T extends RpcService> T getRpcBubbleService(Context context, Class<T> service, String url) {
        return getRpcService(context, service, url);
    }

    /** Who is asking: the fields every request carries. */
    private static HashMap<String, Object> base(FixInfo fixInfo) {
        // A new map on each call, so a caller adding its own keys changes no other request's map.
        HashMap<String, Object> map = new HashMap<>();
        // A null fixInfo gives an empty map, and the request then carries no identity fields.
        if (fixInfo != null) {
            putIfNotEmpty(map, "userid", fixInfo.getUserid());
            putIfNotEmpty(map, "token", fixInfo.getToken());
            putIfNotEmpty(map, "usertype", fixInfo.getUsertype());
            putIfNotEmpty(map, "productid", fixInfo.getProductid());
            putIfNotEmpty(map, "acckey", fixInfo.getAccKey());
            putIfNotEmpty(map, "appversion", fixInfo.getAppver());
            putIfNotEmpty(map, "sdkversion", fixInfo.getSdkver());
            putIfNotEmpty(map, "citycode", fixInfo.getCityCode());
        }
        return map;
    }

    /**
     * Null and empty strings are both skipped, so a key put here is either absent or non-empty.
     */
    private static void putIfNotEmpty(HashMap<String, Object> map, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            map.put(key, value);
        }
    }

    /**
     * The report itself: its type (and the sub-types chosen, under their parameter names), where it
     * happened (locationx = longitude, locationy = latitude: the pin the user moved, else the live
     * position), its text, and the order it belongs to.
     */
    public static HashMap<String, Object> getReportParameter(Context context, ReportItem reportItem, FixInfo fixInfo,
                                                             RealTimeInfo realTimeInfo) {
        HashMap<String, Object> map = base(fixInfo);
        if (reportItem != null && reportItem.showInfo != null) {
            putIfNotEmpty(map, "reporttype", reportItem.showInfo.report_type);
            putIfNotEmpty(map, "reporttitle", reportItem.showInfo.report_title);
            putSelected(map, reportItem.showInfo.parallel_list);
        }
        // Location falls back in three steps and the first non-empty longitude wins: the map pin,
        // then realTimeInfo, then fixInfo. Only the longitude is tested, so the latitude comes
        // from the same source even if it is empty there. Example: pin longitude empty and
        // realTimeInfo giving 116.3 and 39.9 sends those two.
        String lng = null;
        String lat = null;
        if (reportItem != null && reportItem.mapParameter != null) {
            lng = reportItem.mapParameter.longitude;
            lat = reportItem.mapParameter.latitude;
            putIfNotEmpty(map, "address", reportItem.mapParameter.address);
            putIfNotEmpty(map, "poiid", reportItem.mapParameter.poiid);
        }
        if (TextUtils.isEmpty(lng) && realTimeInfo != null) {
            lng = realTimeInfo.getLongitude();
            lat = realTimeInfo.getLatitude();
        }
        if (TextUtils.isEmpty(lng) && fixInfo != null) {
            lng = fixInfo.getLocationx();
            lat = fixInfo.getLocationy();
        }
        // Either key is left out when its value is empty.
        putIfNotEmpty(map, "locationx", lng);
        putIfNotEmpty(map, "locationy", lat);
        if (fixInfo != null) {
            putIfNotEmpty(map, "extend", fixInfo.getExtend());
        }
        if (reportItem != null && reportItem.extraInfo != null) {
            putIfNotEmpty(map, "description", reportItem.extraInfo.mDescription);
            putIfNotEmpty(map, "poidescription", reportItem.extraInfo.mPoiInfoDescription);
        }
        if (realTimeInfo != null) {
            putIfNotEmpty(map, "pageid", realTimeInfo.getCurrentPageId());
            putIfNotEmpty(map, "orderid", realTimeInfo.getOrderID());
            putIfNotEmpty(map, "orderstatus", realTimeInfo.getOrderStatus());
            putIfNotEmpty(map, "direction", realTimeInfo.getDirection());
            putIfNotEmpty(map, "routeid", realTimeInfo.getRouteID());
        }
        // Seconds since the epoch, not milliseconds, put as a Long.
        map.put("timestamp", System.currentTimeMillis() / 1000);
        return map;
    }

    /** The sub-types the user chose, each under its parameter name, with those of nested groups. */
    private static void putSelected(HashMap<String, Object> map, ArrayList<ItemShowInfo.ParallelItemInfo> groups) {
        if (groups == null) {
            return;
        }
        for (ItemShowInfo.ParallelItemInfo group : groups) {
            if (group == null || group.report_list == null) {
                continue;
            }
            for (ItemShowInfo.EventItemInfo item : group.report_list) {
                // Unchosen items, and chosen items without a parameter name, are skipped together
                // with their nested groups.
                if (item != null && item.is_selected && !TextUtils.isEmpty(item.parameter_name)) {
                    // A parameter name chosen more than once gets its values joined by commas.
                    // Example: two chosen items named sub with types a then b give sub = "a,b".
                    Object chosen = map.get(item.parameter_name);
                    map.put(item.parameter_name, chosen == null ? item.sub_report_type : chosen + "," + item.sub_report_type);
                    // Nested groups are walked only under a chosen item, so sub-types beneath an
                    // unchosen item are never sent.
                    putSelected(map, item.parallel_list);
                }
            }
        }
    }

    /** More information for a report made earlier (from the history list or the more-info page). */
    public static HashMap<String, Object> getUpdateParameter(Context context, ReportItem reportItem, String reportedId,
                                                             String imei, String content, MapParameter mapParameter,
                                                             String token) {
        // Unlike the report map this starts empty: no base identity fields, only the token passed
        // in.
        HashMap<String, Object> map = new HashMap<>();
        putIfNotEmpty(map, "reportid", reportedId);
        putIfNotEmpty(map, "imei", imei);
        putIfNotEmpty(map, "description", content);
        putIfNotEmpty(map, "token", token);
        if (reportItem != null && reportItem.showInfo != null) {
            putIfNotEmpty(map, "reporttype", reportItem.showInfo.report_type);
        }
        // Location and user type come only from the given map parameter; without one they are left
        // out.
        if (mapParameter != null) {
            putIfNotEmpty(map, "locationx", mapParameter.longitude);
            putIfNotEmpty(map, "locationy", mapParameter.latitude);
            putIfNotEmpty(map, "usertype", mapParameter.userType);
        }
        return map;
    }

    public static HashMap<String, Object> getReportHistoryParameter(ReportHistoryParameter parameter) {
        HashMap<String, Object> map = new HashMap<>();
        if (parameter != null) {
            putIfNotEmpty(map, "orderid", parameter.orderId);
            putIfNotEmpty(map, "token", parameter.token);
            putIfNotEmpty(map, "imei", parameter.imei);
        }
        return map;
    }

    public static HashMap<String, Object> getEventDetailParameter(FixInfo fixInfo, String eventId, Context context) {
        HashMap<String, Object> map = base(fixInfo);
        putIfNotEmpty(map, "eventid", eventId);
        return map;
    }

    public static HashMap<String, Object> getEventUpdateParameter(FixInfo fixInfo, String eventId, String eventType,
                                                                  String buttonType, String content, Context context) {
        HashMap<String, Object> map = base(fixInfo);
        putIfNotEmpty(map, "eventid", eventId);
        putIfNotEmpty(map, "eventtype", eventType);
        putIfNotEmpty(map, "buttontype", buttonType);
        putIfNotEmpty(map, "description", content);
        return map;
    }

    /** upOrDown: "1" the event is still there, "2" it is gone. */
    public static HashMap<String, Object> getEventVoteResultParameter(FixInfo fixInfo, String eventId, String upOrDown,
                                                                      Context context) {
        HashMap<String, Object> map = base(fixInfo);
        putIfNotEmpty(map, "eventid", eventId);
        putIfNotEmpty(map, "vote", upOrDown);
        return map;
    }

    public static HashMap<String, Object> getFetchConfigParameter(FixInfo fixInfo, RealTimeInfo realTimeInfo) {
        HashMap<String, Object> map = base(fixInfo);
        // The config key comes from fixInfo alone; with a null fixInfo it is left out along with
        // the identity fields.
        if (fixInfo != null) {
            putIfNotEmpty(map, "apollokey", fixInfo.getApolloKey());
        }
        if (realTimeInfo != null) {
            putIfNotEmpty(map, "pageid", realTimeInfo.getCurrentPageId());
            putIfNotEmpty(map, "orderstatus", realTimeInfo.getOrderStatus());
        }
        return map;
    }

    /**
     * Latitude and longitude are put as numbers, and radius is put even when null or empty, unlike
     * the string fields elsewhere.
     */
    public static HashMap<String, Object> getReverseParameter(Context context, LatLng latLng, String radius) {
        HashMap<String, Object> map = new HashMap<>();
        if (latLng != null) {
            map.put("lat", latLng.latitude);
            map.put("lng", latLng.longitude);
        }
        map.put("radius", radius);
        return map;
    }

    /**
     * param must not be null; answer is put as it is, null included.
     */
    public static HashMap<String, Object> getVerificationEventParam(VerificationEventParam param) {
        HashMap<String, Object> map = new HashMap<>();
        putIfNotEmpty(map, "appid", param.appId);
        putIfNotEmpty(map, "eventid", param.eventId);
        putIfNotEmpty(map, "pageid", param.currentPageId);
        map.put("answer", param.answer);
        return map;
    }

    public static HashMap<String, Object> getFetchCommentConfigParameter(String token) {
        HashMap<String, Object> map = new HashMap<>();
        putIfNotEmpty(map, "token", token);
        return map;
    }

    public static HashMap<String, Object> getFetchCommentParameter(FixInfo fixInfo, long messageId, int type) {
        HashMap<String, Object> map = base(fixInfo);
        // These keys use underscores, and the id and type are sent as numbers.
        map.put("event_id", messageId);
        map.put("biz_type", type);
        return map;
    }

    public static ExpPostCommentRequest getPostCommentRequest(String content, long messageId, int type) {
        return new ExpPostCommentRequest(type, 0L, messageId, content);
    }

    public static ExpGreatRequest getAddGreatRequest(String commentId, int type, String userId) {
        // Adding and removing differ only in the action value, 1 here and 2 in getDelGreatRequest;
        // a missing or non-numeric userId is sent as 0.
        return new ExpGreatRequest(type, 1, parseLong(userId), commentId);
    }

    public static ExpGreatRequest getDelGreatRequest(String commentId, int type, String userId) {
        return new ExpGreatRequest(type, 2, parseLong(userId), commentId);
    }

    /**
     * Returns 0 for null and for text that is not a whole number in long range, for example "12a"
     * or "99999999999999999999".
     */
    private static long parseLong(String s) {
        try {
            return s == null ? 0L : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** Logs each call of the rpc service it wraps (method and arguments), then makes it. */
    public static class ProxyLogService implements InvocationHandler {
        private final Object target;

        /**
         * target must implement the interfaces the proxy is made for, since each method is invoked
         * on it by reflection.
         */
        public ProxyLogService(Object target) {
            this.target = target;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            // Arguments are printed with Arrays.toString, each by its own toString; a call without
            // arguments shows [].
            LogUtils.d(TAG, "rpc %s %s", method.getName(), args == null ? "[]" : Arrays.toString(args));
            try {
                // The target's own exception is rethrown unwrapped, so callers see the same
                // exception as from a call made without the proxy, not an
                // InvocationTargetException.
                return method.invoke(target, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }
    }
}
