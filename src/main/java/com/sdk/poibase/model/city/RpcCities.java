package com.sdk.poibase.model.city;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;

/** The server's city list: its version and the cities grouped by initial letter. */
public class RpcCities extends HttpResultBase {
    @SerializedName("version")
    public int version;
    @SerializedName("groups")
    public ArrayList<Group> groups;

    public static class Group implements Serializable {
        @SerializedName("name")
        public String name;
        @SerializedName("cities")
        public ArrayList<RpcCity> cities;
    }

    /**
     * All cities in group order, each carrying its group's name. resultWithReverseOrder reverses
     * the list; resetOtherDisplay drops the extra country / name texts. cacheType is the caller's
     * kind of list and does not change the cities.
     */
    public ArrayList<RpcCity> toCityList(Context context, int cacheType, boolean resultWithReverseOrder, boolean resetOtherDisplay) {
        ArrayList<RpcCity> list = new ArrayList<>();
        if (groups == null) {
            return list;
        }
        for (Group group : groups) {
            if (group == null || group.cities == null) {
                continue;
            }
            for (RpcCity city : group.cities) {
                if (city == null) {
                    continue;
                }
                if (city.group == null) {
                    city.group = group.name;
                }
                if (resetOtherDisplay) {
                    city.country_name = null;
                    city.extra_city_name = null;
                    city.extra_country_name = null;
                }
                list.add(city);
            }
        }
        if (resultWithReverseOrder) {
            Collections.reverse(list);
        }
        return list;
    }
}
