/*
 * Entry point a city view calls to load its list for one product.
 */
package com.didi.sdk.address.city.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;

public interface ICityPresenter extends IPresenter {

    void getCityList(int productId, boolean gatherHotCity, boolean showAllCty);
}
