/*
 * Gson-mapped, serializable model for one functional area of a station: its area name, a
 * default-selection flag kept as a string, and its recommended pickup points. containsPoi checks
 * whether a point is among those points by comparing poi_id without regard to case.
 */
package com.sdk.poibase.model.poi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;

/**
 *   站点v2 功能分区数据model
 */
public class StationV2FunctionArea implements Serializable {

    @SerializedName("function_area")
    public String functionArea;
    /**
     * The flag stays a string; StationV2FunctionAreaList.getDefaultArea treats only "1"
     * (case-insensitive) as selected.
     */
    @SerializedName("is_default_selected")
    public String defaultelected;
    @SerializedName("area_rec_points")
    public ArrayList<RpcPoi> areaRecPoi;

    /**
     * 是否包含指定点的poi
     * @param poi 指定poi点
     * @return true包含 false不包含
     */
    public boolean containsPoi(@NonNull RpcPoi poi) {
        if (areaRecPoi != null) {
            for (int j = 0; j < areaRecPoi.size(); j++) {
                RpcPoi rpcPoi = areaRecPoi.get(j);
                // Both points must pass isBaseInfoValid and the queried poi_id must be non-null;
                // null entries in the list are skipped instead of failing.
                if (poi.isBaseInfoValid() && rpcPoi != null
                        && rpcPoi.isBaseInfoValid() && poi.base_info.poi_id != null
                        && poi.base_info.poi_id.equalsIgnoreCase(rpcPoi.base_info.poi_id)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "StationFencePoi{" +
                "functionAreaName='" + functionArea + '\'' +
                ", defaultelected='" + defaultelected + '\'' +
                ", areaRecPoi=" + areaRecPoi +
                '}';
    }
}
