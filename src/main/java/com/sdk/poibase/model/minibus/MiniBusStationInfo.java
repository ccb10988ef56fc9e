/*
 * Gson model of a mini-bus station response: flags for showing stations and disabling suggestions,
 * the suggestion-disabled toast text, a scene code, search radius settings, one recommended point
 * and the station list, each filled from the JSON key in its annotation.
 */
package com.sdk.poibase.model.minibus;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.List;

public class MiniBusStationInfo implements Serializable {

    /**
     * 是否展示小巴站点, true-展示, false-不展示
     */
    @SerializedName("is_show_bus_station")
    public boolean showStation;

    /**
     * 是否禁用sug功能
     */
    @SerializedName("is_disabled_sug")
    public boolean sugDisabled;

    /**
     * 禁止sug Toast
     */
    @SerializedName("disabled_sug_toast")
    public String sugDisabledToast;

    /**
     * 小巴站点组件场景类型, 取值见 SCENE_TYPE_*
     */
    @SerializedName("station_scene")
    public int stationScene;

    /**
     * 小巴推荐上车点搜索半径范围配置
     */
    @SerializedName("bus_radius")
    public MiniBusRadius busRadius;

    /**
     * MP推荐的站点信息
     */
    @SerializedName("rec_point")
    public RpcPoi recPoint;

    /**
     * 站点列表
     */
    @SerializedName("station_list")
    public List<RpcPoi> stations;

    // station_scene 的取值
    public static final int SCENE_TYPE_1 = 1;

    /**
     * SCENE_TYPE_1 to SCENE_TYPE_5 cover stationScene values 1 to 5; nothing in this class checks
     * that a parsed value falls in that range, and a missing key leaves it at 0.
     */
    public static final int SCENE_TYPE_2 = 2;

    public static final int SCENE_TYPE_3 = 3;

    public static final int SCENE_TYPE_4 = 4;

    public static final int SCENE_TYPE_5 = 5;

    @Override
    public String toString() {
        // Debug text lists every field except sugDisabledToast; busRadius, recPoint and stations
        // print through their own toString, or as "null".
        return "MiniBusStationInfo{" +
                "showStation=" + showStation +
                ", sugDisabled=" + sugDisabled +
                ", stationScene=" + stationScene +
                ", busRadius=" + busRadius +
                ", recPoint=" + recPoint +
                ", stations=" + stations +
                '}';
    }
}
