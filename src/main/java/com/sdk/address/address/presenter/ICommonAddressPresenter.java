/*
 * Declares loading, saving, deleting and showing or hiding common addresses, each applied to an
 * AddressParam.
 */
package com.sdk.address.address.presenter;

import com.sdk.poibase.AddressParam;

public interface ICommonAddressPresenter {

    void loadCommonAddresses(AddressParam addressParam);

    void saveCommonAddress(AddressParam addressParam, String searchId);

    void deleteCommonAddress(AddressParam addressParam);

    void setCommonAddressVisible(AddressParam addressParam, boolean be);

}
