/*
 * Calls a presenter makes on the city list page. updateView takes the same cities, query and click
 * flag as CityAdapter's constructor.
 */
package com.sdk.address.city.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.city.RpcCity;

import java.util.ArrayList;

/** The city list page as its presenter drives it. */
public interface ICityView extends IView {
    boolean isFragmentDetached();

    void filterView(int type, String keyword);

    void showErrorView(String msg, boolean isEnable);

    void showNoSearchView();

    void updateView(ArrayList<RpcCity> cities, String query, boolean enableClick);

    void updateCityTopTabViewVisible(boolean visible);

    void updateSelectedTabView(int type);

    void updateCurrentCityView(boolean showExtra, RpcCity curCity);

    /**
     * Overloads updateCurrentCityView(boolean, RpcCity) and takes only a visibility flag.
     */
    void updateCurrentCityView(boolean visible);

    void updateIndexControlViewVisible(boolean visible);
}
