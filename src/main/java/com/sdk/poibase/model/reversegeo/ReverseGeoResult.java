/*
 * Gson-mapped reverse geocoding response that carries the response-wide search id, city and
 * country data, and the list of candidate POIs. getFirstPoi and propagateSearchId copy search_id
 * onto the POIs they return by changing those POI objects in place. A separate extras map holds
 * string values that callers attach after parsing.
 */
package com.sdk.poibase.model.reversegeo;

import androidx.annotation.Nullable;

import com.didi.sdk.util.collection.CollectionUtil;
import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.RpcPoi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ReverseGeoResult extends HttpResultBase {
	@SerializedName("search_id")
	public String search_id;
	@SerializedName("lang")
	public String lang;
	@SerializedName("city")
	public String city_name;
	@SerializedName("city_id")
	public int city_id;

	@SerializedName("country_code")
	public String countryCode;
	@SerializedName("country_id")
	public int countryId;
	@SerializedName("canonical_country_code")
	public String canonicalCountryCode;
	@SerializedName("rgeo_result")
	public ArrayList<RpcPoi> rego_result;
	/**
	 * Filled only through putExtra. getExtra returns "" for a missing key or a null value, so
	 * readers never get null.
	 */
	private final Map<String, String> extras = new HashMap<>();

	public String getExtra(String key) {
		String v = extras.get(key);
		return v == null ? "" : v;
	}

	/**
	 * Returns null for a null or empty list, but it can also return a null first element. It
	 * stamps search_id only on base_info, and only when isBaseInfoValid. Unlike propagateSearchId,
	 * it leaves the POI's own searchId unchanged.
	 */
	@Nullable
	public RpcPoi getFirstPoi() {
		if (CollectionUtil.isEmpty(rego_result)) {
			return null;
		}
		RpcPoi poi = rego_result.get(0);
		if (poi != null && poi.isBaseInfoValid()) {
			poi.base_info.searchId = search_id;
		}
		return poi;
	}

	/**
	 * @return all poi result from current response, with search id attached
	 */
	public ArrayList<RpcPoi> propagateSearchId() {
		// A null or empty list is returned as it is, so callers may still get null.
		if (CollectionUtil.isEmpty(rego_result)) {
			return rego_result;
		}
		// Null entries are skipped. Each other POI gets search_id on itself, and also on base_info
		// when that is valid.
		for (RpcPoi poi : rego_result) {
			if (poi == null) {
				continue;
			}
			poi.searchId = search_id;
			if (poi.isBaseInfoValid()) {
				poi.base_info.searchId = search_id;
			}
		}
		return rego_result;
	}

	public void putExtra(String key, String value) {
		extras.put(key, value);
	}

	@Override
	public String toString() {
		return "{" +
				"errno=" + errno +
				", search_id='" + search_id + '\'' +
				", errmsg='" + errmsg + '\'' +
				", lang='" + lang + '\'' +
				", city_id='" + city_id + '\'' +
				", city='" + city_name + '\'' +
				", country_id='" + countryId + '\'' +
				", country_code='" + countryCode + '\'' +
				", canonicalCountryCode='" + canonicalCountryCode + '\'' +
				", rego_result.get（0）='" + (rego_result == null || rego_result.size() == 0 ? "null" : rego_result.get(0)) + '\'' +
				'}';
	}
}
