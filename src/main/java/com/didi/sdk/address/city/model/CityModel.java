/*
 * Caches the city list as JSON in private SharedPreferences and requests a fresh list over RPC.
 * The cache key contains the app's version name and version code, so after an upgrade the app
 * reads a new key and starts with no cached list. Both cache methods swallow every exception: a
 * failed read returns null and a failed write is dropped.
 */
package com.didi.sdk.address.city.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Keep;

import com.didi.sdk.address.city.net.RpcCityService;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.address.util.NetCenter;
import com.didi.sdk.address.util.ParamUtil;
import com.didi.sdk.fastframe.model.BaseModel;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.util.SystemUtil;
import com.google.gson.Gson;

import java.util.HashMap;

@Keep
public class CityModel extends BaseModel implements ICityModel {

    private final String CITIES_CACHE_KEY;

    public CityModel(Context context) {
        super(context);
        // Example: version name "1.2" and version code 30 give the key "cityListKey_of_1.2_30".
        CITIES_CACHE_KEY = "cityListKey_of_" + SystemUtil.getVersionName(context) + "_" + SystemUtil.getVersionCode();
    }


    @Override
    public RpcCities getCitiesCache() {
        try {
            // The preferences file is named after the runtime class, so reads and writes share one
            // file only while the same class is used.
            SharedPreferences sp = getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
            // A missing key passes null to Gson, which returns null; malformed JSON throws and
            // ends at the null return below.
            return new Gson().fromJson(sp.getString(CITIES_CACHE_KEY, null), RpcCities.class);
        } catch (Exception e) {
        }
        return null;
    }


    @Override
    public void setCitiesCache(RpcCities cities) {
        try {
            SharedPreferences sp = getContext().getSharedPreferences(getClass().getName(), Context.MODE_PRIVATE);
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a read right after this sees the new list.
            sp.edit().putString(CITIES_CACHE_KEY, new Gson().toJson(cities)).apply();
        } catch (Exception e) {
        }
    }


    @Override
    public void getCityList(int version, ResultCallback<RpcCities> callback) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("if_version", 1);
        // The caller passes the version of the cached list; CityPresenter sends 0 when nothing is
        // cached.
        map.put("getcity_version", version);
        // Common parameters are added to the map before it becomes the query of the /geo/cities
        // request declared in RpcCityService.
        getService(RpcCityService.class, NetCenter.getUrl()).getCityList(ParamUtil.addCommonParams(
                getContext(), map), callback);
    }

}
