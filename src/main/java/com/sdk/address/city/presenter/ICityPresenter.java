/*
 * What the city page asks of its presenter: load the list, replace it, or narrow it by typed
 * keyword or by tab.
 */
package com.sdk.address.city.presenter;

import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

public interface ICityPresenter {
    void getCityList(int productId, boolean gatherHotCity, boolean showAllCity);

    void setCityList(ArrayList<RpcCity> cities);

    void filterCities(String keyword);

    /** 1: domestic cities, 2: foreign cities. */
    void selectTab(int type);
}
