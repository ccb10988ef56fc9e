package com.sdk.poibase.model.dropoff;

import android.content.Context;

import com.google.gson.Gson;
import com.sdk.poibase.CommonParam;
import com.sdk.poibase.model.RpcPoi;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Request for the drop-off points near a chosen destination. */
public class DropOffPointParam extends CommonParam implements Serializable {
    /** The chosen destination. */
    public RpcPoi poiInfo;

    public Map<String, Object> buildParamMap(Context context) {
        return addCoordinateType(getCommonParams(context));
    }

    /** Body part: the destination as JSON under poi_info. */
    public Map<String, Object> buildPoiInfoMap() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("poi_info", poiInfo == null ? "" : new Gson().toJson(poiInfo));
        return map;
    }
}
