package com.didi.sdk.address.city.entity;

import android.content.Context;

import com.didi.sdk.address.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One group of the city list: the cities of one initial, or the hot cities.
 */
public class CityGroup implements Serializable {

    @SerializedName("name")
    public String name;

    /** The group of hot cities, shown first. */
    @SerializedName("hot")
    public boolean hot;

    @SerializedName("cities")
    public ArrayList<City> cities;

    /** The title the group is shown under. */
    public String getName(Context context) {
        return hot ? context.getString(R.string.one_address_search_hot_group_name_without_star) : name;
    }

    /**
     * The group as a list with these options shows it: the hot group only when hot cities are
     * gathered; without showing all cities, only the cities where the product runs (productId -1:
     * any product).
     */
    public CityGroup getCityGroup(Context context, int productId, boolean isGatherHotCity, boolean isShowAllCity) {
        CityGroup group = new CityGroup();
        group.name = name;
        group.hot = hot;
        group.cities = new ArrayList<>();
        if (cities == null || (hot && !isGatherHotCity)) {
            return group;
        }
        for (City city : cities) {
            if (city == null) {
                continue;
            }
            if (isShowAllCity || productId == -1 || city.hasProduct(productId)) {
                group.cities.add(city);
            }
        }
        return group;
    }
}
