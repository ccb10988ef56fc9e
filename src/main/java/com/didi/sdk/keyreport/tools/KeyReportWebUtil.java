/*
 * Builds the URIs of key-report web pages and opens them in a web container. Each builder gathers
 * query parameters into a HashMap from RealTimeInfo, FixInfo and, for passenger POI pages,
 * ExtraPoiParams, and then hands them to appendQueryParameters with a base URL and a fragment. The
 * passenger "add new" and "report wrong" pages share getPassengerReportParams and differ in report
 * type code, extra keys and fragment. The traffic-report builders take their fragment from the
 * given target URL instead. goToWeb picks, by the running app's package name, between starting an
 * intent and calling a registered web container provider.
 */
package com.didi.sdk.keyreport.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.NetworkParameter;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.keyreport.unity.ReportItem;
import com.didi.sdk.keyreport.web.KeyReportWebFactory;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;

import java.util.HashMap;

public class KeyReportWebUtil {
    /** Append query parameters.
     * @return target url.*/
    public static Uri appendQueryParameters(String content,String fragmentString, HashMap<String, String> hashMap) {
        Uri uri=Uri.parse(content);
        Uri.Builder builder = uri.buildUpon();
        for (String key : hashMap.keySet()) {
            if(!TextUtils.isEmpty(hashMap.get(key))) {
                builder = builder.appendQueryParameter(key, hashMap.get(key));
            }
        }
        // The fragment is set as already encoded, so it is used verbatim. An empty fragmentString
        // leaves any fragment already in content unchanged.
        if (!TextUtils.isEmpty(fragmentString)){
            builder = builder.encodedFragment(fragmentString);
        }
        return builder.build();
    }

    /** Builds the uri of the passenger "add new" report page.
     * @param realTimeInfo supplies the current page id.
     * @param detailInfo supplies city code, user type, nickname, sdk version, product id, acc key and location.
     * @param extraPoiParams supplies user id, entrance type and location type.
     * @return for passenger add new function.
     * */
    public static Uri getPassengeAddNewUri(RealTimeInfo realTimeInfo, FixInfo detailInfo, ReportEntry.ExtraPoiParams extraPoiParams){
        // "50001" is the report type for this page. The extra keys are put after the base ones, so
        // they would win on a shared key.
        HashMap<String, String> params = getPassengerReportParams(realTimeInfo, detailInfo, "50001");
        putExtParamForAddNew(extraPoiParams, params);
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "params of getPassengeAddNewUri: %s", CommonUtil.getCurrentParamOfparams(params));
        String uriString = NetworkParameter.serverUrl("https://poi.map.example/sugreport");
        String fregebtString = "/new";
        return appendQueryParameters(uriString, fregebtString, params);
    }

    /** Builds the uri of the passenger "report wrong" page.
     * @param realTimeInfo supplies the current page id.
     * @param detailInfo supplies city code, user type, nickname, sdk version, product id, acc key and location.
     * @param extraPoiParams supplies address, poi id, poi name, user id, entrance and location type and location.
     * @return for passenger report function.
     * */
    public static Uri getPassengeReportWrongUri(RealTimeInfo realTimeInfo, FixInfo detailInfo, ReportEntry.ExtraPoiParams extraPoiParams) {
        // "51001" is the report type for this page. putParamFromExtraPoiParams runs after the
        // FixInfo keys, so a non-null POI latlng overwrites locationx and locationy taken from
        // FixInfo.
        HashMap<String, String> hashMap = getPassengerReportParams(realTimeInfo, detailInfo, "51001");
        putParamFromExtraPoiParams(extraPoiParams, hashMap);
        PoiBaseBamaiLog.logFormat("ONE_KEY_REPORT_BAMAI", "params of getPassengeReportWrongUri: %s", CommonUtil.getCurrentParamOfparams(hashMap));
        String uriString = NetworkParameter.serverUrl("https://poi.map.example/sugreport");
        String fregebtString = "/modify";
        return appendQueryParameters(uriString,fregebtString, hashMap);
    }

    public static Uri getUriForDriverTrafficReport(String targetUrl , RealTimeInfo realTimeInfo, FixInfo fixInfo,
            String traceId, Context context){
        // This mutates the caller's FixInfo. The device location replaces its stored coordinates,
        // with longitude as x and latitude as y, before they are copied into the query. fixInfo
        // must still be non-null by the time putParamFromFixInfor runs, because that method calls
        // its getters directly.
        if (fixInfo != null) {
            LatLng latLng = CommonUtil.getRealLocation(context);
            if (latLng != null) {
                fixInfo.setLocationx(String.valueOf(latLng.longitude));
                fixInfo.setLocationy(String.valueOf(latLng.latitude));
            }
        }
        HashMap<String, String> hashMap = new HashMap<>();
        if (realTimeInfo != null) {
            hashMap.put("entrance_id", realTimeInfo.getCurrentPageId());
            hashMap.put("orderid", realTimeInfo.getOrderID());
        }
        if (!TextUtils.isEmpty(traceId)) {
            hashMap.put("report_trace_id", traceId);
        }
        putParamFromFixInfor(fixInfo, hashMap);
        PoiBaseLog.info("KeyReportWebUtil--", "getUriForDriverTrafficReport--params==" +
               hashMap);
        String queryText="";
        // Split off the fragment after '#'
        int splitterIndex = targetUrl.indexOf('#');
        // Only an index above zero splits the URL. With no '#', or a '#' at position 0, the whole
        // string stays as the base and the fragment stays empty.
        if (splitterIndex > 0) {
            queryText = targetUrl.substring(splitterIndex + 1);
            targetUrl = targetUrl.substring(0, splitterIndex);
        }
        return appendQueryParameters(targetUrl, queryText, hashMap);
    }

    /**
     * Unlike the driver variant, this keeps whatever coordinates FixInfo already holds. The
     * caller's FixInfo is not modified.
     */
    public static Uri getUriForPassengeTrafficReport(String targetUrl, RealTimeInfo realTimeInfo, FixInfo fixInfo,
            ReportItem reportItem, String traceId){
        HashMap<String, String> hashMap = new HashMap<>();
        if (realTimeInfo != null) {
            hashMap.put("entrance_id", realTimeInfo.getCurrentPageId());
            hashMap.put("orderid", realTimeInfo.getOrderID());
        }
        if (!TextUtils.isEmpty(traceId)) {
            hashMap.put("report_trace_id", traceId);
        }
        putParamFromFixInfor(fixInfo, hashMap);
        PoiBaseLog.info("KeyReportWebUtil--", "getUriForPassengeTrafficReport--params==" +
                hashMap);
        String queryText="";
        // Split off the fragment after '#'
        int splitterIndex = targetUrl.indexOf('#');
        if (splitterIndex > 0) {
            queryText = targetUrl.substring(splitterIndex + 1);
            targetUrl = targetUrl.substring(0, splitterIndex);
        }
        return appendQueryParameters(targetUrl, queryText,hashMap);
    }

    public static Intent getWebActivityIntent(Uri uri, Context context) {
        // The page URL travels as a string extra under WEBVIEW_URL.
        Intent intent = new Intent("didi.passenger.intent.action.WebActivity");
        intent.putExtra(WEBVIEW_URL, uri.toString());
        // 限定为当前应用的包名
        if (context != null) {
            intent.setPackage(WsgSecInfo.packageName(context.getApplicationContext()));
        }
        return intent;
    }

    /** Jump to web activity.*/
    public static void goToWeb(Activity activity, Uri uri) {
        if (activity == null || uri == null) {
            return;
        }
        String packageName = WsgSecInfo.packageName(activity.getApplicationContext());
        // Package names are compared ignoring case. The two passenger packages start an activity,
        // and the two driver packages delegate to the provider. Any other package name does
        // nothing.
        if ("com.sdu.didi.psnger".equalsIgnoreCase(packageName)
                || "com.didi.mini.passenger".equalsIgnoreCase(packageName)) {
            // 乘客
            activity.startActivity(getWebActivityIntent(uri, activity));
        } else if ("com.sdu.didi.gsui".equalsIgnoreCase(packageName)
                || "com.didichuxing.supervise".equalsIgnoreCase(packageName)) {
            // 司机
            if (KeyReportWebFactory.getSingleton().getWebContainerProvider() != null) {
                KeyReportWebFactory.getSingleton().getWebContainerProvider().onGoToWeb(uri.toString());
            }
        }
    }

    /**
     * Adds only the user and entrance keys. The add-new page gets no POI address, id or name. Null
     * values are dropped later by appendQueryParameters.
     */
    private static void putExtParamForAddNew(ReportEntry.ExtraPoiParams extraPoiParams, HashMap<String, String> params) {
        if (extraPoiParams != null) {
            params.put("userid", extraPoiParams.userid);
            params.put("entrance_type", extraPoiParams.entranceType);
            params.put("location_type", extraPoiParams.locationType);
        }
    }

    private static void putParamFromExtraPoiParams(ReportEntry.ExtraPoiParams extraPoiParams, HashMap<String, String> hashMap) {
        if (extraPoiParams != null) {
            hashMap.put("address", extraPoiParams.address);
            hashMap.put("poiid", extraPoiParams.poiid);
            hashMap.put("poiname", extraPoiParams.displayname);
            hashMap.put("userid", extraPoiParams.userid);
            hashMap.put("entrance_type", extraPoiParams.entranceType);
            hashMap.put("location_type", extraPoiParams.locationType);
            // Coordinates are added only when latlng exists, so without one the FixInfo values put
            // earlier remain.
            if (extraPoiParams.latlng != null){
                hashMap.put("locationx", String.valueOf(extraPoiParams.latlng.longitude));
                hashMap.put("locationy", String.valueOf(extraPoiParams.latlng.latitude));
            }
        }
    }

    @NonNull
    private static HashMap<String, String> getPassengerReportParams(RealTimeInfo realTimeInfo, FixInfo detailInfo, String reportType) {
        FixInfo fixInfo = detailInfo;
        HashMap<String, String> hashMap = new HashMap<>();
        if (realTimeInfo != null) {
            hashMap.put("entrance_id", realTimeInfo.getCurrentPageId());
        }

        putParamFromFixInfor(fixInfo, hashMap);
        hashMap.put("reporttype", reportType);
        hashMap.put("platform", "1");
        hashMap.put("appid", WsgSecInfo.packageName());
        hashMap.put("appver", WsgSecInfo.appVersionName());
        return hashMap;
    }

    /**
     * Copies ten FixInfo fields under fixed query keys. Callers that add location afterwards
     * overwrite locationx and locationy.
     */
    private static void putParamFromFixInfor(FixInfo fixInfo, HashMap<String, String> hashMap) {
        hashMap.put("citycode", fixInfo.getCityCode());
        hashMap.put("usertype",fixInfo.getUsertype());
        hashMap.put("nickname", fixInfo.getNickname());
        hashMap.put("sdkver",fixInfo.getSdkver());
        hashMap.put("product_id", fixInfo.getProductid());
        hashMap.put("acc_key", fixInfo.getAccKey());
        hashMap.put("query_text",fixInfo.getQueryText());
        hashMap.put("locationx",fixInfo.getLocationx());
        hashMap.put("locationy",fixInfo.getLocationy());
        hashMap.put("page_type",fixInfo.getPageType());
    }

    /**
     * Extra key that getWebActivityIntent uses to store the URI string.
     */
    private static final String WEBVIEW_URL = "url";
}
