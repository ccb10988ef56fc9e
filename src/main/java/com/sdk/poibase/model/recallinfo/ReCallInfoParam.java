/*
 * Carries the request parameters for the recall interface. toParamMap merges them into the shared
 * common parameters to build the request body. The string constants are the request-scene values,
 * and the other fields map one-to-one onto snake_case keys.
 */
package com.sdk.poibase.model.recallinfo;

import android.content.Context;

import androidx.annotation.NonNull;

import com.sdk.poibase.CommonParam;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

/**
 * 召回接口请求参数
 */
public class ReCallInfoParam extends CommonParam {
    /**
     * These constants are values for requestScene. Each one selects a recall mode on the service
     * side.
     */
    public static final String GET_COORDINATE_BY_CITY = "get_coordinate_by_city"; // 根据市区 获取点的坐标
    public static final String GET_COORDINATE_BY_TOWN = "get_coordinate_by_town"; // 根据乡村镇 获取点的坐标
    public static final String ENTITY_RGEOC = "entity_rgeoc"; // 逆地理点
    public static final String GET_TOWN_BY_COORDINATE = "get_town_by_coordinate"; // 根据坐标 获取市区对应的乡村镇信息
    public static final String GET_DABASTATION_BY_COORDINATE = "get_dabastation_by_coordinate"; // 根据坐标来获取到车站召回数据
    public static final String GET_UT_HOTEL_BY_COORDINATE = "get_ut_hotel_by_coordinate"; // 根据坐标来获取到酒店召回数据
    public static final String CASTLE = "castle";

    /**
     * This scene value has no description in the code.
     */
    public static final String FILTERED_RECALL = "filtered_recall";

    /**
     * 请求scene
     */
    public String requestScene;

    /**
     * 召回的数据版本
     */
    public String dataVersion;

    /**
     * 经度
     */
    public Double lng;

    /**
     * 纬度
     */
    public Double lat;

    /**
     * 召回的索引
     */
    public String indexName;

    /**
     * 召回范围
     */
    public int radius;

    /**
     * 召回的过滤条件
     */
    public String pFilter;

    /**
     * 返回数据的数量限制
     */
    public int maxNum;

    /**
     * 根据城市名获取点
     */
    public String urbos;

    /**
     * 乡村镇名称
     */
    public String towns;

    /**
     * 召回数据类型
     */
    public String daBaType;

    /**
     * 经纬度列表
     */
    public List<List<Double>> coordinateList;

    /**
     * With SOURCE retention the compiler discards this annotation, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestSceneType {
    }

    /**
     * Starts from the map returned by getCommonParams and adds every field under its request key.
     * Any common key with the same name is overwritten.
     */
    public Map<String, Object> toParamMap(Context context) {
        Map<String, Object> map = super.getCommonParams(context);
        map.put("request_scene", requestScene);
        map.put("data_version", dataVersion);
        // Null coordinates are still put, as null values. The ints radius and maxNum go in as 0
        // when unset.
        map.put("lng", lng);
        map.put("lat", lat);
        map.put("index_name", indexName);
        map.put("radius", radius);
        map.put("p_filter", pFilter);
        map.put("max_num", maxNum);
        map.put("urbos", urbos);
        map.put("towns", towns);
        map.put("daba_type", daBaType);
        // Sent as a nested list, with each inner list holding one coordinate's numbers.
        map.put("coordinates", coordinateList);
        return map;
    }

    @androidx.annotation.NonNull
    @Override
    public String toString() {
        // Leaves out urbos, towns, daBaType and coordinateList.
        return "ReCallInfoParam{" +
                "requestScene='" + requestScene + '\'' +
                ", dataVersion='" + dataVersion + '\'' +
                ", lng=" + lng +
                ", lat=" + lat +
                ", indexName='" + indexName + '\'' +
                ", radius=" + radius +
                "', pFilter='" + pFilter + '\'' +
                ", maxNum=" + maxNum +
                '}';
    }
}
