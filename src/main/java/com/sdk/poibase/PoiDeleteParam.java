/*
 * Holds the fields of a point to delete and flattens them into a request parameter map. The map
 * combines the common parameters from CommonParam with api_version 1.0.3 and the point's own
 * fields.
 */
package com.sdk.poibase;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class PoiDeleteParam extends CommonParam {
    public String passengerId;
    public int cityId;
    public String displayName;
    public String address;
    public double lat;
    public double lng;
    public int placeType;
    public String srcTag;
    public String poiId;

    public Map<String, Object> buildParams(Context context) {
        Map<String, Object> params = getCommonParams(context);
        params.put("api_version", "1.0.3");
        params.put("passenger_id", this.passengerId);
        // user_id comes from userId, else from passengerId. When both are empty the key is left
        // out, while passenger_id is always put, even if null.
        if (!TextUtils.isEmpty(this.userId)) {
            params.put("user_id", this.userId);
        } else if (!TextUtils.isEmpty(this.passengerId)) {
            params.put("user_id", this.passengerId);
        }
        params.put("displayname", this.displayName);
        params.put("address", this.address);
        params.put("lat", this.lat);
        params.put("lng", this.lng);
        params.put("poiid", this.poiId);
        params.put("place_type", this.placeType);
        params.put("srctag", this.srcTag);
        // cityId is sent under the key urbo.
        params.put("urbo", this.cityId);
        return params;
    }

    /**
     * cityId is quoted even though it is an int, and srcTag is printed unquoted.
     */
    @Override
    public String toString() {
        return "PoiDeleteParam{passengerId='" + this.passengerId + '\'' + ", cityId='" + this.cityId + '\'' + ", displayName='" + this.displayName + '\'' + ", address='" + this.address + '\'' + ", lat=" + this.lat + ", lng=" + this.lng + ", placeType=" + this.placeType + ", srcTag=" + this.srcTag + ", poiId='" + this.poiId + '\'' + '}';
    }
}
