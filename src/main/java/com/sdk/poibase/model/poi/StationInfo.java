package com.sdk.poibase.model.poi;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** The stations (function areas) of a large place and whether to show them. */
public class StationInfo implements Serializable {
    @SerializedName("function_areas")
    public ArrayList<StationV2FunctionArea> functionAreas;
    @SerializedName("show_station_info")
    public int showStationInfo;
}
