package com.sdk.poibase.model.guideinfo;

import com.google.gson.Gson;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Request for the walking guide of a place. */
public class PoiGuideParam extends CommonParam implements Serializable {
    /** The place the guide is asked for. */
    public RpcPoi poiInfo;

    public Map<String, Object> buildParamMap() {
        return addCoordinateType(getCommonParams(null));
    }

    /** Body part: the place as JSON under poi_info. */
    public Map<String, Object> buildPoiInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("poi_info", poiInfo == null ? "" : new Gson().toJson(poiInfo));
        return map;
    }
}
