/*
 * Display operations for the city list, implemented by CityFragment, whose updating methods return
 * early when isFragmentDetached is true.
 */
package com.didi.sdk.address.city.view;

import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

public interface ICityView extends IView {
    void updateView(ArrayList<City> cities);
    void filterView(String search);
    void showNoSearchView();
    void showErrorView(String error);
    boolean isFragmentDetached();
}
