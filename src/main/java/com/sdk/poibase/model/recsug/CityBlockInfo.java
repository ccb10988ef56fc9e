/*
 * Gson-mapped city block entry from a suggestion response; cityId and foldResNum stay -1 when the
 * JSON omits those keys.
 */
package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CityBlockInfo implements Serializable {
	@SerializedName("city_id")
	public int cityId = -1;
	@SerializedName("city_name")
	public String cityName;
	@SerializedName("fold_res_num")
	public int foldResNum = -1;
	@SerializedName("poi_index_list")
	public ArrayList<String> poiIndexList;

}
