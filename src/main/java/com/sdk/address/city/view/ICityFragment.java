/*
 * View contract that adds showCurrentCity(RpcCity) to IView.
 */
package com.sdk.address.city.view;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.city.RpcCity;

public interface ICityFragment extends IView {

	void showCurrentCity(RpcCity city);	
}
