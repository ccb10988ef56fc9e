/*
 * Each public method names one event and passes its extra fields as alternating key and value
 * arguments. track() builds the shared base map from the param, appends those pairs and sends the
 * event. When the param is null, track() returns before anything is built, so every event is
 * dropped. The overloads without a query read it from param.query.
 */
package com.sdk.address.address.confirm.search;

import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.HashMap;
import java.util.Map;

/**
 * Events of the destination confirm page. Each carries the page's entrance and caller; without a
 * param nothing is reported.
 */
public class DestinationConfirmTrack {
    private static final String PAGE_ID = "destconfirm";

    /**
     * Every event carries these four fields. location_type is 0 when addressType equals 2, and 1
     * otherwise.
     */
    private static Map<String, Object> base(PoiSelectParam<?, ?> param) {
        Map<String, Object> params = new HashMap<>();
        params.put("entrance_page_id", param.entrancePageId);
        params.put("caller_id", param.callerId);
        params.put("page_id", PAGE_ID);
        params.put("location_type", param.addressType == 2 ? 0 : 1);
        return params;
    }

    /**
     * keyValues is read in pairs: ("query", "abc") adds query=abc. A trailing key without a value
     * is dropped, and a pair whose key matches a base field replaces that field.
     */
    private static void track(String event, PoiSelectParam<?, ?> param, Object... keyValues) {
        if (param == null) {
            return;
        }
        Map<String, Object> params = base(param);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            // Keys go through String.valueOf, so a null key becomes "null"; values, including
            // null, are stored as they are.
            params.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
        }
        Omega.trackEvent(event, params);
    }

    /**
     * Null when the poi or its base_info is missing, so a click without a place still reports,
     * with a null poi_id.
     */
    private static String poiId(RpcPoi poi) {
        return poi == null || poi.base_info == null ? null : poi.base_info.poi_id;
    }

    public static void trackBackClick(PoiSelectParam<?, ?> param) {
        track("didisix_destconfirm_back_ck", param);
    }

    public static void trackCancelClick(PoiSelectParam<?, ?> param) {
        track("didisix_destconfirm_cancel_ck", param);
    }

    public static void trackClearClick(PoiSelectParam<?, ?> param) {
        // The null check only protects the read of param.query; track() drops the event anyway
        // when param is null.
        track("didisix_destconfirm_toclear_ck", param, "query", param == null ? null : param.query);
    }

    public static void trackCitySearch(PoiSelectParam<?, ?> param, String query) {
        track("didisix_destconfirm_cityqry_ck", param, "query", query);
    }

    public static void trackCitySelected(PoiSelectParam<?, ?> param, String cityName, String query) {
        track("didisix_destconfirm_citylist_ck", param, "city", cityName, "query", query);
    }

    public static void trackHomeClick(PoiSelectParam<?, ?> param, RpcCommonPoi poi) {
        // has_address records only whether a poi was passed, not what it holds; the same holds for
        // the company and common-address events.
        track("didisix_destconfirm_home_ck", param, "has_address", poi != null);
    }

    public static void trackCompanyClick(PoiSelectParam<?, ?> param, RpcCommonPoi poi) {
        track("didisix_destconfirm_company_ck", param, "has_address", poi != null);
    }

    public static void trackCommonAddressClick(PoiSelectParam<?, ?> param, RpcCommonPoi poi) {
        track("didisix_destconfirm_common_ck", param, "has_address", poi != null);
    }

    public static void trackMapChooseShow(PoiSelectParam<?, ?> param) {
        // Defaults the query to the param's own query; the click overload below does the same.
        trackMapChooseShow(param, param == null ? null : param.query);
    }

    public static void trackMapChooseShow(PoiSelectParam<?, ?> param, String query) {
        track("map_didisix_destconfirm_mapchoose_sw", param, "query", query);
    }

    public static void trackMapChooseClick(PoiSelectParam<?, ?> param) {
        trackMapChooseClick(param, param == null ? null : param.query);
    }

    public static void trackMapChooseClick(PoiSelectParam<?, ?> param, String query) {
        track("map_didisix_destconfirm_mapchoose_ck", param, "query", query);
    }

    public static void trackSugMapEntranceShow(PoiSelectParam<?, ?> param, String query) {
        track("map_didisix_destconfirm_sugmap_sw", param, "query", query);
    }

    public static void trackSugMapEntranceClick(PoiSelectParam<?, ?> param, String query) {
        track("map_didisix_destconfirm_sugmap_ck", param, "query", query);
    }

    public static void trackSugResult(PoiSelectParam<?, ?> param, String query, String searchId) {
        track("didisix_destconfirm_sugresult_sw", param, "query", query, "searchid", searchId);
    }

    public static void trackRecPoiClick(PoiSelectParam<?, ?> param, int position, long consumedTime, RpcPoi poi) {
        // position, time and poi_id are added after the base fields; consumedTime is passed as
        // given, in whatever unit the caller uses.
        track("didisix_destconfirm_recpoi_ck", param, "position", position, "time", consumedTime, "poi_id", poiId(poi));
    }

    public static void trackSugPoiClick(PoiSelectParam<?, ?> param, int position, int searchPosition, long consumedTime, String query, RpcPoi poi) {
        // This event reports both the list position and search_position, along with the query the
        // result came from.
        track("didisix_destconfirm_sugpoi_ck", param, "position", position, "search_position", searchPosition,
                "time", consumedTime, "query", query, "poi_id", poiId(poi));
    }
}
