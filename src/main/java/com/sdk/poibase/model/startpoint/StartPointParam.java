package com.sdk.poibase.model.startpoint;

import android.content.Context;

import com.google.gson.Gson;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Request for the recommended start points around a place. */
public class StartPointParam extends CommonParam implements Serializable {
    /** The place the start points are asked for. */
    public RpcPoi poiInfo;

    public Map<String, Object> buildParamMap(Context context) {
        return addCoordinateType(getCommonParams(context));
    }

    /** Body part: the place as JSON under poi_info. */
    public Map<String, Object> buildPoiInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("poi_info", poiInfo == null ? "" : new Gson().toJson(poiInfo));
        return map;
    }
}
