/*
 * Presenter for the common-address screen that loads and refreshes the list and saves the switch
 * through its own SelectAddressModel, then reports to an ICommonAddressView. Each network method
 * shows progress or an empty state, then in its callback updates the list or the switch.
 * deleteCommonAddress instead reads the model's local cache at once, with no request.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.sdk.address.R;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.ICommonAddressView;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.common.RpcCommon;

import java.io.IOException;

public class CommonAddressPresenter implements ICommonAddressPresenter {

    public ISelectAddressModel model = null;
    public ICommonAddressView view;

    public CommonAddressPresenter(Context context,ICommonAddressView view, boolean isGlobal) {
        model = new SelectAddressModel(context,isGlobal);
        this.view = view;
    }

    /**
     * A null param shows the empty view and sends no request.
     */
    @Override
    public void loadCommonAddresses(final AddressParam param) {
        if (param == null) {
            view.showEmptyView();
            return;
        }
        model.fetchCommonAddresses(param, new ResultCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon result) {
                view.showContentView();
                // The switch is checked only when homeCompanySwitch equals 1.
                view.setHomeCompanySwitchChecked(result.homeCompanySwitch == 1);
                view.updateCommonAddress(result.commonAddresses);
            }

            @Override
            public void onFailure(IOException e) {
                view.showEmptyView();
                if (NetUtil.isNetworkError(e)) {
                    view.showToast(view.getString(R.string.poi_one_address_error_net));
                }else {
                    view.showToast(view.getString(R.string.poi_one_address_error_message));
                }
                
            }
        });
    }

    /**
     * Reverts the switch to !visible on a null reply, a nonzero errno or an IOException; only the
     * null reply does so without a toast.
     */
    @Override
    public void setCommonAddressVisible(AddressParam param, boolean visible) {
        if (param == null) {
            return;
        }
        view.showProgressDialog(true);
        final boolean state = visible;
        model.batchSaveAddress(param, state, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                view.dismissProgressDialog();
                if (result == null) {
                    view.setHomeCompanySwitchChecked(!state);
                    return;
                }

                if (result.errno == 0) {
                    view.setHomeCompanySwitchChecked(state);
                } else {
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                    view.setHomeCompanySwitchChecked(!state);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
                view.setHomeCompanySwitchChecked(!state);
            }
        });
    }

    /**
     * type is passed to queryCommonAddress, and the returned list replaces the view's list; a null
     * reply passes null to updateCommonAddress.
     */
    @Override
    public void saveCommonAddress(AddressParam param, String type) {
        if (param == null) {
            return;
        }
        view.showProgressDialog(true);
        model.queryCommonAddress(param, type, new ResultCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon result) {
                view.dismissProgressDialog();
                view.showContentView();
                view.updateCommonAddress(result == null ? null : result.commonAddresses);
            }
            
            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                if (NetUtil.isNetworkError(e)) {
                    view.showToast(view.getString(R.string.poi_one_address_error_net));
                }else {
                    view.showToast(view.getString(R.string.poi_one_address_error_message));
                }
                
            }
        });
    }

    /**
     * Reads the cached common addresses for the current uid and passes them, or null, to the view;
     * param and its getUserInfoCallback must be non-null.
     */
    @Override
    public void deleteCommonAddress(AddressParam param) {
        RpcCommon result = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
        view.updateCommonAddress(result == null ? null : result.commonAddresses);
    }
}
