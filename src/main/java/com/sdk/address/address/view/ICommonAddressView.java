package com.sdk.address.address.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.common.RpcCommonPoi;

import java.util.ArrayList;

/**
 * The common-address list as CommonAddressPresenter drives it: the home / company switch and the
 * list of saved addresses.
 */
public interface ICommonAddressView extends IView {

    void setHomeCompanySwitchChecked(boolean checked);

    void updateCommonAddress(ArrayList<RpcCommonPoi> commonAddresses);
}
