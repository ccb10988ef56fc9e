/*
 * Converts saved addresses between their three forms: the API object RpcPoi, the database row
 * PoiBaseLibDataBaseEntityForRecNew, and the request groups sent to a batch update. toDbEntity
 * turns an RpcPoi into a row and stores it as Gson JSON in the row's poi JSON field. convertToPois
 * and buildBatchParams read that JSON back with Gson, so they depend on the layout toDbEntity
 * writes. copyPoiForLocal builds a trimmed RpcPoi for local use. Each method is static and keeps
 * no state between calls.
 */
package com.sdk.poibase.data.storage;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.Gson;
import com.sdk.poibase.R;
import com.sdk.poibase.homecompany.param.BatchUpdateParam;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.RpcPoiExtendInfo;
import com.sdk.poibase.util.PoiBaseLibCommonUtil;

import java.util.ArrayList;
import java.util.List;

public class PoiBaseLibDataUtil {

    public static final int PAGE_SIZE = 20;

    public static final int MAX_COUNT = 100;

    public static final int TYPE_NONE = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_SECOND = 2;

    public static final String SERVICE_ANYCAR = "anycar";
    public static final String SERVICE_DOLPHIN = "dolphin";

    public static final int BATCH_TYPE_FIRST = 1;
    public static final int BATCH_TYPE_SECOND = 2;
    public static final int STATUS_NO = 0;
    public static final int STATUS_YES = 1;
    public static final String DOLPHIN_ICON_URL = "https://cdn.example/img/dolphin_left_icon.png";
    public static final String DEFAULT_ICON_URL = "https://cdn.example/img/default_left_icon.png";


    public static String getPlaceholderText(int type) {
        return "";
    }

    /**
     * Groups stored rows by business and address type into four params, in the order anycar first,
     * anycar second, dolphin first, dolphin second. An empty or null list gives an empty result,
     * but any other list always gives all four params, even if some hold no POIs.
     */
    public static List<BatchUpdateParam.BatchPoiInfoParam> buildBatchParams(
            List<PoiBaseLibDataBaseEntityForRecNew> allList) {

        List<BatchUpdateParam.BatchPoiInfoParam> resultList = new ArrayList<BatchUpdateParam.BatchPoiInfoParam>();
        if (CollectionUtil.isEmpty(allList)) {
            return resultList;
        }

        BatchUpdateParam.BatchPoiInfoParam anycarFirstParam = new BatchUpdateParam.BatchPoiInfoParam(SERVICE_ANYCAR, BATCH_TYPE_FIRST);
        BatchUpdateParam.BatchPoiInfoParam anycarSecondParam = new BatchUpdateParam.BatchPoiInfoParam(SERVICE_ANYCAR, BATCH_TYPE_SECOND);
        BatchUpdateParam.BatchPoiInfoParam dolphinFirstParam = new BatchUpdateParam.BatchPoiInfoParam(SERVICE_DOLPHIN, BATCH_TYPE_FIRST);
        BatchUpdateParam.BatchPoiInfoParam dolphinSecondParam = new BatchUpdateParam.BatchPoiInfoParam(SERVICE_DOLPHIN, BATCH_TYPE_SECOND);

        resultList.add(anycarFirstParam);
        resultList.add(anycarSecondParam);
        resultList.add(dolphinFirstParam);
        resultList.add(dolphinSecondParam);

        // If a row's JSON fails to parse, or parses to null, the exception ends the whole loop in
        // the catch block. POIs added before that row stay in their params, later rows are
        // skipped, and the four params are still returned.
        try {
            Gson gson = new Gson();
            for (PoiBaseLibDataBaseEntityForRecNew local : allList) {
                RpcPoi rpcPoi = gson.fromJson(local.getPoiJson(), RpcPoi.class);
                // The status is taken from the row and not from the JSON, so the row's value wins
                // over the status saved inside the JSON.
                rpcPoi.status = local.getStatus();

                // Rows whose business is "car_hailing", not SERVICE_ANYCAR, are the ones that go into
                // the anycar params. Rows with any other address type or business are dropped.
                if ("car_hailing".equals(local.getBusinessId())) {
                    if (BATCH_TYPE_FIRST == local.getAddressType()) {
                        anycarFirstParam.addPoi(rpcPoi);
                    } else if (BATCH_TYPE_SECOND == local.getAddressType()) {
                        anycarSecondParam.addPoi(rpcPoi);
                    }
                } else if (SERVICE_DOLPHIN.equals(local.getBusinessId())) {
                    if (BATCH_TYPE_FIRST == local.getAddressType()) {
                        dolphinFirstParam.addPoi(rpcPoi);
                    } else if (BATCH_TYPE_SECOND == local.getAddressType()) {
                        dolphinSecondParam.addPoi(rpcPoi);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultList;
    }

    /**
     * 把rpc info转换成数据库对象保存
     */
    public static PoiBaseLibDataBaseEntityForRecNew toDbEntity(RpcPoi poi, String serviceName, int type, String uid, boolean status) {
        if (poi != null && poi.base_info != null) {
            PoiBaseLibDataBaseEntityForRecNew recentAddress = new PoiBaseLibDataBaseEntityForRecNew();
            recentAddress.setPoiId(poi.base_info.poi_id);
            recentAddress.setDisplayname(poi.base_info.displayname);
            recentAddress.setAddress(poi.base_info.address);
            recentAddress.setCityId(poi.base_info.city_id);
            recentAddress.setCityName(poi.base_info.city_name);
            recentAddress.setUserId(serviceName);
            recentAddress.setAddressType(type);
            recentAddress.setBusinessId(uid);
            recentAddress.setLanguage(poi.lang);
            if (status) {
                recentAddress.setStatus(1);
            } else {
                recentAddress.setStatus(0);
            }

            // 如果recId为空，就设置 recId = poi_id
            if (!TextUtils.isEmpty(poi.base_info.recId)) {
                recentAddress.setRecId(poi.base_info.recId);
            } else {
                // This also writes recId back into the caller's poi, so the JSON saved below
                // carries the same recId as the row.
                poi.base_info.recId = poi.base_info.poi_id;
                recentAddress.setRecId(poi.base_info.poi_id);
            }

            // 设置保存时间（秒）
            int now = (int) (System.currentTimeMillis() / 1000);
            recentAddress.setSaveTime(now);
            poi.saveTime = now;

            // Serialising happens after recId and saveTime are set on poi, so the JSON includes
            // both.
            recentAddress.setPoiJson(new Gson().toJson(poi));

            return recentAddress;
        }

        return null;
    }

    /**
     * 把接口返回的RpcPoi中的冗余字段清空，用于本地传递的地址中。
     */
    public static RpcPoi copyPoiForLocal(@NonNull RpcPoi poi, String serviceName) {
        RpcPoi local = new RpcPoi();

        local.base_info = new RpcPoiBaseInfo();
        local.extend_info = new RpcPoiExtendInfo();

        RpcPoiExtendInfo info = poi.extend_info;
        if (info != null) {
            // jumpInfo and transitList are assigned by reference, not copied. Setting
            // jumpInfo.content below therefore also clears it on the source poi's jumpInfo.
            local.extend_info.jumpInfo = info.jumpInfo;
            local.extend_info.enableEnterConfirmDropOffPage = info.enableEnterConfirmDropOffPage;
            local.extend_info.transitList = info.transitList;
            if (info.jumpInfo != null) {
                local.extend_info.jumpInfo.content = "";
            }
            // These overrides, and the dolphin icon, only apply when the source has extend_info.
            local.extend_info.pointOpType = "1";
            local.extend_info.displayname_attribute = null;
            local.extend_info.distance = "";
            local.sub_poi_list = null;
            local.extend_info.enableEnterConfirmDropOffPage = info.enableEnterConfirmDropOffPage;
            if (SERVICE_DOLPHIN.equals(serviceName)) {
                local.extend_info.poi_left_icon = DOLPHIN_ICON_URL;
            }
        }
        if (poi.base_info != null) {
            local.base_info.canonicalCountryCode = poi.base_info.canonicalCountryCode;
            local.base_info.coordinate_type = poi.base_info.coordinate_type;
            local.base_info.city_id = poi.base_info.city_id;
            local.base_info.countryCode = poi.base_info.countryCode;
            local.base_info.lng = poi.base_info.lng;
            local.base_info.city_name = poi.base_info.city_name;
            local.base_info.displayname = poi.base_info.displayname;
            local.base_info.categoryCode = poi.base_info.categoryCode;
            local.base_info.addressAll = poi.base_info.addressAll;
            local.base_info.countryId = poi.base_info.countryId;
            local.base_info.poi_id = poi.base_info.poi_id;
            local.base_info.lat = poi.base_info.lat;
            local.base_info.srctag = poi.base_info.srctag;
            local.base_info.type = poi.base_info.type;
            local.base_info.specialPoiTag = poi.base_info.specialPoiTag;
            // Marks the srctag as local once: "poi" becomes "poi_local", while "x_local" stays
            // unchanged. An empty or null srctag is left as it is.
            if (!TextUtils.isEmpty(local.base_info.srctag) && !local.base_info.srctag.endsWith("_local")) {
                local.base_info.srctag = local.base_info.srctag + "_local";
            }
            local.base_info.address = poi.base_info.address;
            local.base_info.recordType = poi.base_info.recordType;
        }

        local.lang = poi.lang;

        return local;
    }


    /**
     * Rebuilds RpcPoi objects from stored rows in list order. It also sets each POI's distance
     * from the given lat/lng origin. A null or empty list gives an empty result.
     */
    public static ArrayList<RpcPoi> convertToPois(Context context,
                                                  List<PoiBaseLibDataBaseEntityForRecNew> decommends,
                                                  double lat, double lng) {
        ArrayList<RpcPoi> poiList = new ArrayList<RpcPoi>();
        if (CollectionUtil.isEmpty(decommends)) {
            return poiList;
        }
        try {
            Gson gson = new Gson();
            for (int i = 0; i < decommends.size(); i++) {
                // A row whose JSON parses to null is still added to the list as a null entry. A
                // parse exception ends the loop in the catch block, and the POIs gathered so far
                // are returned.
                RpcPoi poi = gson.fromJson(decommends.get(i).getPoiJson(), RpcPoi.class);

                if (poi != null && poi.base_info != null) {
                    RpcPoiBaseInfo base_info = poi.base_info;
                    if (TextUtils.equals(base_info.recordType, "drag_map")) {
                        // Without a Context the string resource can't be read, so a fixed literal
                        // is used for map-picked addresses in its place.
                        if (null == context) {
                            base_info.address = "来自地图选点";
                        } else {
                            base_info.address = context.getResources().getString(R.string.base_one_address_picked_on_map);
                        }
                    }
                    // An empty poiIndexId falls back to poi_id. This only happens when extend_info
                    // exists, because a POI without extend_info is left untouched.
                    if (poi.extend_info != null && TextUtils.isEmpty(poi.extend_info.poiIndexId)) {
                        poi.extend_info.poiIndexId = poi.base_info.poi_id;
                    }
                    if (poi.extend_info != null) {
                        // The distance is measured from the caller's lat/lng to the POI's own
                        // coordinates and stored as the string the helper formats. Any distance
                        // saved in the JSON is replaced.
                        String distance = PoiBaseLibCommonUtil.formatDistanceBetween(
                                lat, lng, base_info.lat, base_info.lng);
                        poi.extend_info.distance = distance;
                    }
                }
                poiList.add(poi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return poiList;
    }

}
