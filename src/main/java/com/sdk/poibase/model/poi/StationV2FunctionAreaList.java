/*
 * Gson-mapped, serializable model of a station that groups its functional areas under a name and
 * fence info. Every lookup scans areaFunctionList in stored order, skips null entries, and returns
 * the first match or null. Point matching is delegated to StationV2FunctionArea.containsPoi. The
 * collector methods build a new list and return it empty when areaFunctionList is null.
 */
package com.sdk.poibase.model.poi;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *   站点v2 功能分区数据model
 */
public class StationV2FunctionAreaList implements Serializable {

    @SerializedName("name")
    public String name;
    @SerializedName("fence_info")
    public FenceInfo fenceInfo;
    @SerializedName("is_default_selected")
    public String defaultelected;
    @SerializedName("function_area_list")
    public ArrayList<StationV2FunctionArea> areaFunctionList;

    /**
     * 获取所有的站点
     * @return 所有点
     */
    public List<RpcPoi> getAllRecPoints() {
        // Points are concatenated in area order, and a point listed in two areas appears twice;
        // the result is never null.
        List<RpcPoi> rpcPois = new ArrayList<>();
        if (areaFunctionList != null) {
            for (int i = 0; i < areaFunctionList.size(); i++) {
                StationV2FunctionArea functionAreaItem = areaFunctionList.get(i);
                if (functionAreaItem != null && functionAreaItem.areaRecPoi != null) {
                    rpcPois.addAll(functionAreaItem.areaRecPoi);
                }
            }
        }
        return rpcPois;
    }

    /**
     * 获取默认area
     * @return 默认的area
     */
    public StationV2FunctionArea getDefaultArea() {
        if (areaFunctionList != null) {
            for (int i = 0; i < areaFunctionList.size(); i++) {
                StationV2FunctionArea functionAreaItem = areaFunctionList.get(i);
                // The first area whose flag equals "1" wins, so flags [null, "0", "1", "1"] return
                // the item at index 2; isEmpty also guards against a null flag before
                // equalsIgnoreCase.
                if (functionAreaItem != null && !TextUtils.isEmpty(functionAreaItem.defaultelected)
                        && functionAreaItem.defaultelected.equalsIgnoreCase("1")) {
                    return functionAreaItem;
                }
            }
        }
        return null;
    }

    /**
     * 获取点所在的功能分区
     * @param poi 指定
     * @return 所在分区
     */
    public StationV2FunctionArea findAreaByPoi(@NonNull RpcPoi poi) {
        if (areaFunctionList != null) {
            for (int i = 0; i < areaFunctionList.size(); i++) {
                StationV2FunctionArea functionAreaItem = areaFunctionList.get(i);
                // When a poi_id appears in several areas, the earliest area in the list is
                // returned.
                if (functionAreaItem != null && functionAreaItem.containsPoi(poi)) {
                    return functionAreaItem;
                }
            }
        }
        return null;
    }

    /**
     * 根据分区名获取对应的功能分区
     * @param functionAreaName 分区名
     * @return 对应的分区数据
     */
    public StationV2FunctionArea findAreaByFunctionName(@NonNull String functionAreaName) {
        if (areaFunctionList != null) {
            for (int i = 0; i < areaFunctionList.size(); i++) {
                StationV2FunctionArea functionAreaItem = areaFunctionList.get(i);
                // Calling equalsIgnoreCase on the argument means an area with a null functionArea
                // simply fails to match instead of throwing.
                if (functionAreaItem != null && functionAreaName
                        .equalsIgnoreCase(functionAreaItem.functionArea)) {
                    return functionAreaItem;
                }
            }
        }
        return null;
    }

    /**
     * 获取所有分区名
     * @return 所有的分区名
     */
    public List<String> getFunctionAreaNames() {
        List<String> names = new ArrayList<>();
        if (areaFunctionList != null) {
            for (int i = 0; i < areaFunctionList.size(); i++) {
                StationV2FunctionArea functionAreaItem = areaFunctionList.get(i);
                // Null areas are skipped but a null functionArea name is still added, so the
                // result can hold nulls; its size equals the number of non-null areas.
                if (functionAreaItem != null) {
                    names.add(functionAreaItem.functionArea);
                }
            }
        }
        return names;
    }

    /**
     * Gives the same answer as findAreaByPoi(poi) != null: true if any non-null area contains a
     * point whose poi_id matches, ignoring case.
     */
    public boolean containsPoi(@NonNull RpcPoi poi) {
        if (areaFunctionList != null) {
            for (int i = 0; i < areaFunctionList.size(); i++) {
                StationV2FunctionArea functionAreaItem = areaFunctionList.get(i);
                if (functionAreaItem != null) {
                    if (functionAreaItem.containsPoi(poi)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The area list is left out of this string; only name, flag and fence info are printed.
        return "StationFencePoi{" +
                "name='" + name + '\'' +
                ", defaultelected='" + defaultelected + '\'' +
                ", fenceInfo=" + fenceInfo +
                '}';
    }
}
