/*
 * Assembles the inputs for an address error report and opens the report detail page. buildFixInfo
 * copies user identity, app and SDK versions, query text, current location and a page type from a
 * PoiSelectParam into a FixInfo. buildRealTimeInfo returns a RealTimeInfo that carries only a page
 * id and answers null for every other field. showReportDetailWithExtras combines both with
 * optional POI fields and extra strings into a ReportEntry, and showReportDetail makes the same
 * call without extras. All members are static, and the only shared state is the constant
 * address-type table.
 */
package com.sdk.address.report;

import android.app.Activity;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.didi.common.map.model.LatLng;
import com.didi.sdk.keyreport.ReportEntry;
import com.didi.sdk.keyreport.reportparameter.input.FixInfo;
import com.didi.sdk.keyreport.reportparameter.input.RealTimeInfo;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.security.safecollector.WsgSecInfo;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

/**
 * 地址专用错误反馈
 */
public class SugReportPoiWrapper {
    /**
     * Page-type strings written into FixInfo.pageType; otherType is the fallback for any address
     * type missing from the table below.
     */
    public static final String pickupType = "pickup";
    public static final String dropoffType = "dropoff";
    public static final String homeType = "home";
    public static final String companyType = "company";
    public static final String otherType = "other";

    //地址详情页埋点页面ID
    public static final String detailPageId = "6";

    //地址提交错误反馈埋点页面ID
    public static final String feedbackPageId = "19";

    // 地址类型 -> 反馈页面类型
    @NonNull
    public static final SparseArray<String> pageTypeByAddressType = new SparseArray<>(5);
    static {
        // Keys are PoiSelectParam.addressType values, and keys 2 and 5 both map to dropoff, so
        // five keys yield four distinct strings. For example, addressType 3 gives home, while
        // addressType 7 gives other through the default in buildFixInfo.
        pageTypeByAddressType.put(1, pickupType);
        pageTypeByAddressType.put(2, dropoffType);
        pageTypeByAddressType.put(3, homeType);
        pageTypeByAddressType.put(4, companyType);
        pageTypeByAddressType.put(5, dropoffType);
    }

    /**
     * Needs a non-null activity and param. User fields are set only when getUserInfoCallback
     * exists, and city and coordinates only when currentAddress exists; otherwise they stay unset
     * on the builder.
     */
    @NonNull
    public static FixInfo buildFixInfo(Activity activity, PoiSelectParam<?,?> param) {
        FixInfo.Builder builder = new FixInfo.Builder();

        if (param.getUserInfoCallback != null) {
            builder.userid(param.getUserInfoCallback.getUid());
            builder.phonenum(param.getUserInfoCallback.getPhoneNumber());
            builder.token(param.getUserInfoCallback.getToken());
        }

        builder.usertype("2");
        builder.accKey(param.accKey);
        builder.appver(WsgSecInfo.getAppVersionName(activity.getApplicationContext()));
        builder.sdkver(SystemUtil.getVersion());
        builder.productid(String.valueOf(param.productid));
        builder.requesterType(param.requesterType);

        // A null query becomes the empty string, so queryText is never given null; the feedback
        // dialog later reads it back through getQueryText.
        final String query = param.query == null ? "" : param.query;
        builder.queryText(query);

        if (param.currentAddress != null) {
            builder.cityCode(String.valueOf(param.currentAddress.city_id));
            // locationx takes the longitude and locationy takes the latitude.
            builder.locationx(String.valueOf(param.currentAddress.lng));
            builder.locationy(String.valueOf(param.currentAddress.lat));
        }

        // SparseArray.get with a default returns otherType for any addressType that the static
        // block did not put.
        builder.pageType(pageTypeByAddressType.get(param.addressType, otherType));

        return new FixInfo(builder);
    }

    /**
     * Returns a new anonymous RealTimeInfo whose only non-null answer is the given page id. The
     * detail page passes detailPageId and the feedback dialog passes feedbackPageId.
     */
    @NonNull
    public static RealTimeInfo buildRealTimeInfo(final String pageId) {
        return new RealTimeInfo() {
            //当前页面id
            @Override
            public String getCurrentPageId() {
                return pageId;
            }

            //纬度
            @Override
            public String getLatitude() {
                return null;
            }

            //经度
            @Override
            public String getLongitude() {
                return null;
            }

            //起点poi地址
            @Override
            public String getOrderAddressStart() {
                return null;
            }

            //终点poi地址
            @Override
            public String getOrderAddressEnd() {
                return null;
            }

            //方向
            @Override
            public String getDirection() {
                return null;
            }

            //订单状态
            @Override
            public String getOrderStatus() {
                return null;
            }

            //订单类型
            @Override
            public String getOrderType() {
                return null;
            }

            //订单id
            @Override
            public String getOrderID() {
                return null;
            }

            //行程id
            @Override
            public String getTravelID() {
                return null;
            }

            //当前城市码
            @Override
            public String getCityCode() {
                return null;
            }

            //路线id
            @Override
            public String getRouteID() {
                return null;
            }

            //拼车类型
            @Override
            public String carpoolType() {
                return null;
            }
        };
    }

    /**
     * Passes null extras, so locationType, entranceType and userid on the POI params stay unset.
     */
    public static void showReportDetail(final Activity activity, final PoiSelectParam param, final ReportEntry.DetailPageType pageType, RpcPoiBaseInfo poiInfo) {
        showReportDetailWithExtras(activity, param, pageType, poiInfo, null);
    }

    public static void showReportDetailWithExtras(final Activity activity, final PoiSelectParam<?,?> param, final ReportEntry.DetailPageType pageType,
                                                  RpcPoiBaseInfo poiInfo, @Nullable HashMap<String, String> extras) {
        // Without an activity or a select param nothing is built or shown, because buildFixInfo
        // dereferences both.
        if (activity == null || param == null) {
            return;
        }

        final FixInfo info = buildFixInfo(activity, param);
        final RealTimeInfo realTimeInfo = buildRealTimeInfo(detailPageId);

        final ReportEntry entry = new ReportEntry(activity, info, realTimeInfo);

        // poiParams is never null when it reaches showReportDetail. With no poiInfo an empty
        // ExtraPoiParams is sent, and it can still take the extras below.
        ReportEntry.ExtraPoiParams poiParams = new ReportEntry.ExtraPoiParams();
        if (poiInfo != null) {
            poiParams = new ReportEntry.ExtraPoiParams();
            poiParams.poiid = poiInfo.poi_id;
            poiParams.address = poiInfo.address;
            poiParams.displayname = poiInfo.displayname;
            // LatLng takes latitude first, then longitude.
            poiParams.latlng = new LatLng(poiInfo.lat, poiInfo.lng);
        }

        if (extras != null) {
            // HashMap.get returns null for absent keys, so a missing key leaves the matching field
            // null.
            poiParams.locationType = extras.get("location_type");
            poiParams.entranceType = extras.get("entrance_type");
            poiParams.userid = extras.get("userid");
        }

        entry.showReportDetail(pageType, poiParams);
    }
}
