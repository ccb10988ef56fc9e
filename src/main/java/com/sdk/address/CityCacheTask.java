/*
 * Background runnable that asks CityModel for the city list only when no cached copy exists,
 * handing the result to CityCacheCallback together with a reference to this task.
 */
package com.sdk.address;

import com.sdk.address.city.model.CityModel;
import com.sdk.poibase.model.city.RpcCities;

class CityCacheTask implements Runnable {

    public final DidiAddressApiImpl api;
    public final CityModel model;
    public final Runnable clearCacheTask;

    public CityCacheTask(DidiAddressApiImpl api, CityModel model, Runnable clearCacheTask) {
        this.api = api;
        this.model = model;
        this.clearCacheTask = clearCacheTask;
    }

    @Override
    public void run() {
        RpcCities citiesCache = model.getCitiesCache();
        if (citiesCache != null) {
            return;
        }
        // The version sent is 0 here, because a cache hit has already returned above.
        model.requestCities(citiesCache == null ? 0 : citiesCache.version, new CityCacheCallback(this));
    }

}
