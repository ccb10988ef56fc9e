/*
 * Backs the saved-address list screen: it loads, deletes and shows cached saved addresses through
 * SelectAddressModel. Loading and deleting show a progress dialog and dismiss it in either
 * callback. On success they redraw the list from the reply's commonAddresses. On failure they show
 * a toast whose text depends on whether NetUtil sees a network error.
 */
package com.didi.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.model.ISelectAddressModel;
import com.didi.sdk.address.address.model.SelectAddressModel;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.view.ICommonAddressView;
import com.didi.sdk.address.util.NetUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;

import java.io.IOException;

public class CommonAddressPresenter extends BasePresenter implements ICommonAddressPresenter {
    private ISelectAddressModel mSelectAddressModel = null;
    private ICommonAddressView mView;

    public CommonAddressPresenter(Context ctx, ICommonAddressView view) {
        super(ctx, view);
        mSelectAddressModel = getModel(ctx, SelectAddressModel.class);
        mView = view;
    }

    /**
     * A null param returns silently with no dialog. On success the list is redrawn from the delete
     * reply's addresses, or from null if the reply is null. A failed delete leaves the current
     * list on screen.
     */
    @Override
    public void deleteCommonAdderss(final AddressParam param, String addressId) {
        if (param == null) {
            return;
        }

        mView.showProgressDialog(true);

        mSelectAddressModel.deleteCommonAddress(param, addressId, new ResultCallback<RpcCommonAddress>() {
            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();

                if (NetUtil.isNetException(e)) {
                    mView.showToastError(mView.getString(R.string.one_address_error_net));
                } else {
                    mView.showToastError(mView.getString(R.string.one_address_error_message));
                }
            }

            @Override
            public void success(RpcCommonAddress result) {
                mView.dismissProgressDialog();

                mView.showContentView();
                mView.updateCommonAddress(result == null ? null : result.commonAddresses);
            }
        });
    }

    /**
     * A null param shows the empty view and sends no request; a failed load also switches to the
     * empty view before the toast.
     */
    @Override
    public void getCommonAdderss(final AddressParam param) {
        if (param == null) {
            mView.showEmptyView();
            return;
        }

        mView.showProgressDialog(true);

        mSelectAddressModel.getCommonAddress(param, new ResultCallback<RpcCommonAddress>() {
            @Override
            public void failure(IOException e) {
                mView.dismissProgressDialog();
                mView.showEmptyView();

                if (NetUtil.isNetException(e)) {
                    mView.showToastError(mView.getString(R.string.one_address_error_net));
                } else {
                    mView.showToastError(mView.getString(R.string.one_address_error_message));
                }
            }

            @Override
            public void success(RpcCommonAddress result) {
                mView.dismissProgressDialog();

                mView.showContentView();
                mView.updateCommonAddress(result == null ? null : result.commonAddresses);
            }
        });
    }

    /**
     * Reads only the cache, with no dialog or request; a cache miss passes null to the view.
     */
    @Override
    public void getCommonAdderssCache(AddressParam param) {
        RpcCommonAddress result = mSelectAddressModel.getCommonAddressCache(param.uid);
        mView.updateCommonAddress(result == null ? null : result.commonAddresses);
    }
}
