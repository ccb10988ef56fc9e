/*
 * Describes a station in the V3 format: a header, an icon and a list of function areas, with a
 * trace id generated for each instance. Lookups pick an area by its default flag or name. Point
 * searches flatten every area's recommended points through getAllRecommendPois, then match by
 * base-info equality or by exact poi_id. hasPoi instead delegates to each area's containsPoi.
 */
package com.sdk.poibase.model.poi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class StationV3Info implements Serializable {

    /**
     * Assigned by the field initializer each time an instance is constructed.
     */
    public String traceId = IdGenerator.generateId(null);

    /**
     * 车站类型
     */
    @SerializedName("station_type")
    public int stationType;

    /**
     * 车站图标
     */
    @SerializedName("station_icon_v65")
    public String stationIconV65;

    /**
     * 车站顶部标题
     */
    @SerializedName("top_title")
    public String topTitle;

    /**
     * 车站底部wording
     */
    @SerializedName("bottom_text")
    public String bottomText;
    /**
     * 车站功能区
     */
    @SerializedName("function_area_list")
    public ArrayList<StationV3FunctionArea> functionAreaList;

    /**
     * Returns the first area whose int flag equals 1. It returns null when none is flagged or the
     * list is null.
     */
    public StationV3FunctionArea getDefaultArea() {
        if (functionAreaList != null) {
            for (int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea temp = functionAreaList.get(i);
                if (temp != null && temp.defaultSelected == 1) {
                    return temp;
                }
            }
        }
        return null;
    }

    /**
     * Null areas are skipped, but an area with a null name still adds null.
     */
    public List<String> getAreaNames() {
        List<String> tempList = new ArrayList<>();
        if (functionAreaList != null) {
            for (int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea temp = functionAreaList.get(i);
                if (temp != null) {
                    tempList.add(temp.functionArea);
                }
            }
        }
        return tempList;
    }

    /**
     * 汇总所有功能区的推荐点
     */
    public List<RpcPoi> getAllRecommendPois() {
        // Concatenates in area order. Each area's getRecommendPois already returns a copy.
        List<RpcPoi> pois = new ArrayList<>();
        if (functionAreaList != null) {
            for (int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea temp = functionAreaList.get(i);
                if (temp != null) {
                    pois.addAll(temp.getRecommendPois());
                }
            }
        }
        return pois;
    }

    /**
     * 查找location对应的点
     */
    public RpcPoi findPoi(RpcPoiBaseInfo baseInfo) {
        // Unlike the V2 lookup, this returns the first equal point in flattened order. If areas A
        // and B both match, A's point wins.
        if (baseInfo != null && !CollectionUtil.isEmpty(functionAreaList)) {
            List<RpcPoi> allRecPoints = getAllRecommendPois();
            if (allRecPoints != null && !CollectionUtil.isEmpty(allRecPoints)) {
                for (RpcPoi poi : allRecPoints) {
                    if (poi != null && poi.hasBaseInfo() && poi.base_info.equals(baseInfo)) {
                        return poi;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Matches on poi_id only, comparing case-sensitively. A null or empty poi_id in the argument
     * never matches, so null is returned.
     */
    public RpcPoi findPoiById(RpcPoiBaseInfo baseInfo) {
        if (baseInfo != null && !CollectionUtil.isEmpty(functionAreaList)) {
            List<RpcPoi> allRecPoints = getAllRecommendPois();
            if (allRecPoints != null && !CollectionUtil.isEmpty(allRecPoints)) {
                for (RpcPoi poi : allRecPoints) {
                    if (poi != null && poi.hasBaseInfo()) {
                        if (!TextUtils.isEmpty(baseInfo.poi_id) && TextUtils.equals(baseInfo.poi_id, poi.base_info.poi_id)) {
                            return poi;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Compares names ignoring case and returns the first hit. Areas with a null or empty name are
     * skipped.
     */
    public StationV3FunctionArea findAreaByName(String name) {
        if (functionAreaList != null) {
            for (int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea temp = functionAreaList.get(i);
                if (temp != null && !TextUtils.isEmpty(temp.functionArea)) {
                    if (temp.functionArea.equalsIgnoreCase(name)) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Delegates to containsPoi, which ignores case. So for ids "AB" and "ab", hasPoi returns true
     * while findPoiById returns null.
     */
    public boolean hasPoi(@NonNull RpcPoi poi) {
        if (functionAreaList != null) {
            for (int i = 0; i < functionAreaList.size(); i++) {
                StationV3FunctionArea temp = functionAreaList.get(i);
                if (temp != null) {
                    if (temp.containsPoi(poi)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // Lists only the header fields and the areas, not the trace id.
        return "StationV3Info{" +
                "stationType='" + stationType + '\'' +
                ", stationIconV65='" + stationIconV65 + '\'' +
                ", topTitle='" + topTitle + '\'' +
                ", bottomText='" + bottomText + '\'' +
                ", functionAreaList=" + functionAreaList +
                '}';
    }
}
