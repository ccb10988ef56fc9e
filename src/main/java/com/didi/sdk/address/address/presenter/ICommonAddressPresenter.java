/*
 * Declares the loads and the delete the common-address page asks for, each scoped by an
 * AddressParam, with the cached read as its own call.
 */
package com.didi.sdk.address.address.presenter;

import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.fastframe.presenter.IPresenter;

/**
 * What the common-address page asks of its presenter.
 */
public interface ICommonAddressPresenter extends IPresenter {

    void deleteCommonAdderss(AddressParam param, String addressId);

    void getCommonAdderss(AddressParam param);

    void getCommonAdderssCache(AddressParam param);
}
