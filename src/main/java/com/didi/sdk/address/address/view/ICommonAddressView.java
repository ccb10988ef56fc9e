package com.didi.sdk.address.address.view;

import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.fastframe.view.IView;

import java.util.ArrayList;

/**
 * The common-address page as its presenter drives it.
 */
public interface ICommonAddressView extends IView {

    void updateCommonAddress(ArrayList<CommonAddress> commonAddresses);
}
