/*
 * Retrofit interface for destination info, boarding-point info and text search. Each declaration
 * matches the same-named method in NewRpcPoiService in verb, path and response type.
 */
package com.sdk.poibase.carrot;

import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.poi.ReverseStationsInfo;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Each path starts with a slash, so Retrofit resolves it from the host root of the base URL and
 * drops any path segments the base URL has.
 */
public interface GlobalRpcPoiService {
    /**
     * 终点信息请求
     */
    @POST("/mapapi/endinfo")
    Call<DestinationPointInfo> fetchEndInfo(@QueryMap Map<String, Object> query,
                                            @Body Map<String, Object> body);

    /**
     * 上车点信息请求
     */
    @POST("/mapapi/startinfo")
    Call<ReverseStationsInfo> fetchStartInfo(@QueryMap Map<String, Object> query,
                                             @Body Map<String, Object> body);

    /**
     * 文本搜索
     */
    @GET("/mapapi/textsearch")
    Call<RpcRecSug> textSearch(@QueryMap Map<String, Object> query);

}
