package com.didi.sdk.address.address.view;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.city.entity.City;
import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

/**
 * The address page as its presenter drives it.
 */
public interface IAddressView extends IView {

    void showProgressView();

    void showErrorView(String message);

    void showNoSearchView();

    void updateContentView(ArrayList<Address> addresses);

    void updateHomeAddress(CommonAddress homeAddress);

    void updateCompanyAddress(CommonAddress companyAddress);

    /** Returns the picked place (type 1 list, 2 home, 3 company) and closes the page. */
    void setResultBack(int addressType, Address address);

    void setCurrentCity(City city);

    void showCityContent();

    void hideCityContent();

    /** Failed search of a start: the current location and the places picked before. */
    void showStartErrorView(ArrayList<Address> list);

    /** Failed search of other addresses: the places picked before. */
    void showEndErrorView(ArrayList<Address> list);

    void setCommonAddressViewShow(boolean show);

    void toLogin();
}
