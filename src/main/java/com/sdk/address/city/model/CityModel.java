/*
 * Keeps one copy of the city list as JSON under a single key, in a private preferences file named
 * after this class, and fetches a fresh list from the /geo service's /cities path. The caller
 * sends its cached version with the request and decides for itself whether to save the answer;
 * requestCities never saves what it fetches.
 */
package com.sdk.address.city.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.annotation.Deserialization;
import com.didichuxing.foundation.rpc.annotation.Path;
import com.didichuxing.foundation.rpc.annotation.QueryParameter;
import com.didichuxing.foundation.rpc.annotation.TargetThread;
import com.didichuxing.foundation.rpc.annotation.ThreadType;
import com.google.gson.Gson;
import com.sdk.poibase.BaseModel;
import com.sdk.poibase.DolphinPoiBaseApiImpl;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.city.RpcCities;

import java.io.IOException;
import java.util.HashMap;

/**
 * The city list: asked from the POI server with the cached version, and kept in the app's
 * preferences.
 */
public class CityModel extends BaseModel {
    private static final String CITIES_CACHE_KEY = "poi_city_list_cache";

    @Path("/geo")
    public interface RpcCityService extends RpcService {
        @Deserialization(GsonDeserializer.class)
        @Path("/cities")
        void getCityList(@QueryParameter("") HashMap<String, Object> params, @TargetThread(ThreadType.MAIN) Callback<RpcCities> callback);
    }

    public CityModel(Context context) {
        super(context);
    }

    /** The saved list, or null when none is saved or it can't be read. */
    public RpcCities getCitiesCache() {
        // A read or parse error, or no saved value (Gson gives null for null text), comes back as
        // null.
        try {
            SharedPreferences sp = getContext().getSharedPreferences(CityModel.class.getName(), Context.MODE_PRIVATE);
            return new Gson().fromJson(sp.getString(CITIES_CACHE_KEY, null), RpcCities.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** A null list removes the saved one. */
    public void saveCitiesCache(RpcCities cities) {
        try {
            SharedPreferences.Editor editor = getContext().getSharedPreferences(CityModel.class.getName(), Context.MODE_PRIVATE).edit();
            if (cities == null) {
                editor.remove(CITIES_CACHE_KEY);
            } else {
                editor.putString(CITIES_CACHE_KEY, new Gson().toJson(cities));
            }
            // apply writes in the background. Any exception here is swallowed, so the caller is
            // not told whether the list was saved.
            editor.apply();
        } catch (Exception e) {
        }
    }

    public void requestCities(int version, final ResultCallback<RpcCities> callback) {
        HashMap<String, Object> params = new HashMap<>();
        // getcity_version carries the version the caller already holds; CityPresenter passes 0
        // when it has no saved list.
        params.put("if_version", 1);
        params.put("getcity_version", version);
        // A system property poi.base.url, when set, replaces the default base URL.
        newRpcProxyService(RpcCityService.class, System.getProperty("poi.base.url", DolphinPoiBaseApiImpl.baseUrl)).getCityList(params, new RpcService.Callback<RpcCities>() {
            @Override
            public void onSuccess(RpcCities value) {
                // The callback may be null; the request is still sent and its answer dropped.
                if (callback != null) {
                    callback.onSuccess(value);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }
}
