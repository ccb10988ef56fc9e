/*
 * Request fields for the reverse-geocoding call. Each field is written under the key in its
 * SerializedName, so the server sees that JSON key and not the Java field name.
 */
package com.sdk.poibase.model.reversegeotop;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** What the reverse-geocoding (top) call sends: the point, the user's location and who asks. */
public class ReverseParam implements Serializable {
    @SerializedName("productid")
    public int productid;
    /**
     * Sent under the key datatype even though the field is named isPassenger, and it is an int
     * rather than a boolean.
     */
    @SerializedName("datatype")
    public int isPassenger;
    @SerializedName("maptype")
    public String mapType;
    /**
     * from_lng and from_lat give the point to reverse-geocode. plng and plat below give the user's
     * own position, which can be a different point.
     */
    @SerializedName("from_lng")
    public double reverseLng;
    @SerializedName("from_lat")
    public double reverseLat;
    @SerializedName("plng")
    public double userLng;
    @SerializedName("plat")
    public double userLat;
    @SerializedName("is_history")
    public boolean isHistory;
    @SerializedName("is_filter_recom")
    public boolean isFilterRecom;
    @SerializedName("is_fence")
    public boolean isFence;
    @SerializedName("passengerid")
    public String passengerId;
    @SerializedName("user_id")
    public String userId;
    @SerializedName("strategy")
    public String strategy;
    @SerializedName("map_sdk_type")
    public String mapSdkType;
    @SerializedName("loc_accuracy")
    public float accuracy;
    @SerializedName("loc_provider")
    public String provider;
    @SerializedName("passenger_type")
    public String passengerType;
    @SerializedName("maplevel")
    public String maplevel;
    @SerializedName("caller_id")
    public String callerId;
    @SerializedName("extend_param")
    public String extendParam;
}
