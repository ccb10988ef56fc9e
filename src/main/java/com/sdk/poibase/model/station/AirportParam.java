/*
 * Airport request: the common params, the coordinate type, and city_id.
 */
package com.sdk.poibase.model.station;

import com.sdk.poibase.CommonParam;

import java.io.Serializable;
import java.util.Map;

/** Request for the airports of a city. */
public class AirportParam extends CommonParam implements Serializable {
    public int cityId;

    public Map<String, Object> buildParamMap() {
        Map<String, Object> map = addCoordinateType(getCommonParams(null));
        // Put last, so it replaces any city_id that is already in the map.
        map.put("city_id", cityId);
        return map;
    }
}
