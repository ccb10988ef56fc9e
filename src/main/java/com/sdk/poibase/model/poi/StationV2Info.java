/*
 * Holds the station service data parsed from JSON by Gson, with a header, welcome texts, icons and
 * a list of function areas that each carry recommended points. The lookup methods all scan
 * stationList in list order and skip null entries. findAreaByName and findDefaultArea return the
 * first matching area, getAreaNames collects the area names, and findPoi searches every area's
 * recommended points for one whose base info equals the given one. The object is Serializable, so
 * it can be passed along whole with its generated trace id.
 */
package com.sdk.poibase.model.poi;

import android.text.TextUtils;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.IdGenerator;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 车站服务信息
 */
public class StationV2Info implements Serializable {
    @SerializedName("station_icon")
    public String stationIcon;
    @SerializedName("top_title")
    public String topTitle;
    @SerializedName("welcome_text")
    public String welcomeText;
    @SerializedName("bottom_text")
    public String bottomText;
    @SerializedName("station_type")
    public int stationType;
    @SerializedName("station_icon_v2")
    public String stationIconV2;
    @SerializedName("welcome_text_v2")
    public String welcomeTextV2;
    @SerializedName("station_icon_v65")
    public String stationIconV65;

    /**
     * 车站trace id
     */
    public String station_trace_id = IdGenerator.generateId(null);

    /**
     * The field name is spelled exitext; its JSON key is exit_text.
     */
    @SerializedName("exit_text")
    public String exitext;

    /**
     * Every lookup in this class reads this list. It may be null and may contain null entries, and
     * both cases are tolerated.
     */
    @SerializedName("top_station_list")
    public ArrayList<StationV2FunctionAreaList> stationList;

    // 展示开关
    public int showStationInfo;

    /**
     * Compares names ignoring case and returns the first hit. Areas with a null or empty name
     * never match, so a null argument also yields null.
     */
    public StationV2FunctionAreaList findAreaByName(String name) {
        if (stationList != null) {
            for (int i = 0; i < stationList.size(); i++) {
                StationV2FunctionAreaList temp = stationList.get(i);
                if (temp != null && !TextUtils.isEmpty(temp.name)) {
                    if (temp.name.equalsIgnoreCase(name)) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }


    /**
     * The default flag is a string here. "1" selects an area, and any other value, null or empty
     * never does. The first flagged area wins.
     */
    public StationV2FunctionAreaList findDefaultArea() {
        if (stationList != null) {
            for (int i = 0; i < stationList.size(); i++) {
                StationV2FunctionAreaList temp = stationList.get(i);
                if (temp != null && !TextUtils.isEmpty(temp.defaultelected)) {
                    if (temp.defaultelected.equalsIgnoreCase("1")) {
                        return temp;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 获取area的名字列表
     */
    public List<String> getAreaNames() {
        // A new list is always returned, so the result is empty rather than null when stationList
        // is null.
        List<String> tempList = new ArrayList<>();
        if (stationList != null) {
            for (int i = 0; i < stationList.size(); i++) {
                StationV2FunctionAreaList temp = stationList.get(i);
                if (temp != null) {
                    // Only null areas are skipped, so a null name can still be added to the
                    // result.
                    tempList.add(temp.name);
                }
            }
        }
        return tempList;
    }

    /**
     * 查找location对应的点
     * 每个area内取第一个匹配的点，后面的area的匹配结果会覆盖前面的
     */
    public RpcPoi findPoi(RpcPoiBaseInfo baseInfo) {
        // Stays null unless some area holds a matching point.
        RpcPoi result = null;
        if (baseInfo != null && !CollectionUtil.isEmpty(stationList)) {
            for (StationV2FunctionAreaList functionArea : stationList) {
                // getAllRecPoints is called twice per area, once for the emptiness check and once
                // for the loop.
                if (functionArea != null && !CollectionUtil.isEmpty(functionArea.getAllRecPoints())) {
                    for (RpcPoi poi : functionArea.getAllRecPoints()) {
                        if (poi != null && poi.hasBaseInfo() && poi.base_info.equals(baseInfo)) {
                            result = poi;
                            // Exits only the inner loop, so the search goes on in later areas and
                            // a later match overwrites this one. For example, if areas A and B
                            // both hold an equal point, B's point is returned.
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Leaves out the v2 and v65 fields, showStationInfo and the trace id.
        return "StationInfo{" +
                "stationType='" + stationType + '\'' +
                ", stationIcon='" + stationIcon + '\'' +
                ", topTitle='" + topTitle + '\'' +
                ", welcomeText='" + welcomeText + '\'' +
                ", bottomText='" + bottomText + '\'' +
                ", exitext='" + exitext + '\'' +
                ", stationList=" + stationList +
                '}';
    }
}
