package com.didi.sdk.map.common.poidetail;

import com.didi.common.map.model.LatLng;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;

/**
 * 地点详情model
 */

public class PoiDetailInfo {

    /**
     * 地点详情主地点
     */
    public RpcPoi mainPoint;

    /**
     * 选中的子地点
     */
    public SelectedPoiInfo selectedPoi;

    /**
     * 推荐的子地点
     */
    public ArrayList<RpcPoi> subPois;

    /**
     * 地点区域范围，画多边形撑起地点范围
     */
    public ArrayList<LatLng> polygon;

}
