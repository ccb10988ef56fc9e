/*
 * Holds a city-list response: an error code, a data version and groups of cities. The
 * product-aware getCities builds a copy whose groups come from CityGroup.getCityGroup, then
 * flattens that copy with the context-only getCities. Both methods return null when there are no
 * groups.
 */
package com.didi.sdk.address.city.net.entity;

import android.content.Context;

import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.address.city.entity.CityGroup;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcCities implements Serializable {

    public int errno;
    public int version;
    public ArrayList<CityGroup> groups;


    /**
     * Leaves this object's groups untouched and collects the adjusted groups in a new RpcCities.
     * Any null that getCityGroup returns is skipped later, during flattening.
     */
    public ArrayList<City> getCities(Context context, int productId, boolean isGatherHotCity, boolean isShowAllCity) {
        if (CollectionUtil.isEmpty(groups)) {
            return null;
        }
        RpcCities cities = new RpcCities();
        cities.groups = new ArrayList<>();
        for (CityGroup cityGroup : groups) {
            if (cityGroup == null) {
                continue;
            }
            cities.groups.add(cityGroup.getCityGroup(context, productId, isGatherHotCity, isShowAllCity));
        }
        return cities.getCities(context);
    }

    public ArrayList<City> getCities(Context context) {
        if (CollectionUtil.isEmpty(groups)) {
            return null;
        }
        ArrayList<City> cities = new ArrayList<>();
        for (CityGroup group : groups) {
            if (group == null || CollectionUtil.isEmpty(group.cities)) {
                continue;
            }
            for (City city : group.cities) {
                if (city == null) {
                    continue;
                }
                // Each City is changed in place, taking its group's display name and split tags.
                // Flattening the same groups again repeats this work on the same objects.
                city.group = group.getName(context);
                city.splitTags();
                cities.add(city);
            }
        }

        return cities;
    }

}
