/*
 * Declares the loads and actions the address page asks of its presenter. Every call takes the
 * page's AddressParam and returns nothing, so any result reaches the page outside these calls.
 */
package com.didi.sdk.address.address.presenter;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.presenter.IPresenter;

/**
 * What the address page asks of its presenter.
 */
public interface IAddressPresenter extends IPresenter {

    void getCommonAddress(AddressParam param);

    void getPoiList(AddressParam param);

    void getRecommendPoiList(AddressParam param);

    void getSuggestPoiList(AddressParam param, String query, boolean flag);

    void setCommonAddress(AddressParam param, Address address);

    void uploadPoi(AddressParam param, Address address);
}
