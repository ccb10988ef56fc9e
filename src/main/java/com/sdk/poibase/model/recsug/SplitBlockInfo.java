package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;
import java.util.ArrayList;

/** One block of a suggestion list that the server splits into titled blocks. */
public class SplitBlockInfo implements Serializable {
    @SerializedName("type")
    public int type;
    @SerializedName("poi_list")
    public ArrayList<String> poiList;
    @SerializedName("city_block_infos")
    public ArrayList<CityBlockInfo> cityBlockInfos;
}
