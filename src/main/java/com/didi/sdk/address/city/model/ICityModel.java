/*
 * Contract for reading and writing the cached city list and requesting a fresh list from a given
 * version.
 */
package com.didi.sdk.address.city.model;

import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.fastframe.model.IModel;
import com.didi.sdk.fastframe.model.ResultCallback;

public interface ICityModel extends IModel {
    RpcCities getCitiesCache();
    void setCitiesCache(RpcCities cities);
    void getCityList(int version, ResultCallback<RpcCities> callback);
    
}
