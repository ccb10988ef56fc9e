/*
 * Retrofit interface for airport and commute data, all GET requests. Despite the parameter name
 * bodyInfo, each map is sent as URL query parameters, not as a request body.
 */
package com.sdk.poibase.carrot;

import com.sdk.poibase.model.commute.CommuteResult;
import com.sdk.poibase.model.station.AirportList;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface NewRpcStationService {
    /**
     * 获取家和公司信息
     */
    @GET("/poiservice/travel_assistant/homecominfo")
    Call<CommuteResult> getHomeCompanyInfo(@QueryMap Map<String, Object> bodyInfo);

    /**
     * 机场数据
     */
    @GET("/poiservice/getairport")
    Call<AirportList> getAirport(@QueryMap Map<String, Object> bodyInfo);

    /**
     * Shares CommuteResult with getHomeCompanyInfo.
     */
    @GET("/poiservice/travel_assistant/setcommute")
    Call<CommuteResult> setCommute(@QueryMap Map<String, Object> bodyInfo);


}
