/*
 * Holds one station function area read from JSON through the Gson field names: its name,
 * default-selection flag, fence and recommended points. All three helper methods only read
 * areaRecPoi, treating a null list as empty.
 */
package com.sdk.poibase.model.poi;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StationV3FunctionArea implements Serializable {

    /**
     * 功能区名称
     */
    @SerializedName("function_area")
    public String functionArea;

    /**
     * 功能区是否默认选中
     */
    @SerializedName("is_default_selected")
    public int defaultSelected;

    /**
     * 车站功能区的围栏信息
     */
    @SerializedName("fence_info")
    public FenceInfo fenceInfo;

    /**
     * 车站服务推荐点
     */
    @SerializedName("area_rec_points")
    public ArrayList<RpcPoi> areaRecPoi;

    public List<RpcPoi> getRecommendPois() {
        // A fresh list is returned, so callers can change it without touching areaRecPoi; it is
        // empty when that field is null.
        List<RpcPoi> pois = new ArrayList<>();
        if (areaRecPoi != null) {
            pois.addAll(areaRecPoi);
        }
        return pois;
    }

    /**
     * 查找被推荐吸附的点
     */
    public RpcPoi findRecommendAbsorbPoi() {
        // Scans in list order and returns the first point whose base info has is_recommend_absorb
        // equal to 1, or null when none matches.
        if (areaRecPoi != null) {
            for (int i = 0; i < areaRecPoi.size(); i++) {
                RpcPoi temp = areaRecPoi.get(i);
                if (temp != null && temp.hasBaseInfo()) {
                    if (temp.base_info.is_recommend_absorb == 1) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    public boolean containsPoi(@NonNull RpcPoi poi) {
        // The annotation does not stop null at runtime, so null gets false here.
        if (poi == null) {
            return false;
        }
        if (areaRecPoi != null) {
            for (int i = 0; i < areaRecPoi.size(); i++) {
                RpcPoi temp = areaRecPoi.get(i);
                if (poi.hasBaseInfo() && temp != null && temp.hasBaseInfo()) {
                    // Matches by poi_id ignoring case; a query without base info or poi_id never
                    // matches.
                    if (poi.base_info.poi_id != null && poi.base_info.poi_id.equalsIgnoreCase(temp.base_info.poi_id)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @NotNull
    @Override
    public String toString() {
        return "StationV3FunctionArea{" +
                "functionArea='" + functionArea + '\'' +
                ", defaultSelected=" + defaultSelected +
                ", fenceInfo=" + fenceInfo +
                ", areaRecPoi=" + areaRecPoi +
                '}';
    }
}
