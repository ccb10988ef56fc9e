/*
 * Loads the city list for a view, showing cached data first and then refreshing it from the
 * network. A progress dialog opens, and any cached list is rendered at once. The request carries
 * the cached version. A non-empty response replaces both the cache and the view. An empty response
 * or a failure shows an error only when no cache was present. Both callbacks return early if the
 * fragment has been detached.
 */
package com.didi.sdk.address.city.presenter;

import android.content.Context;

import com.didi.sdk.address.R;
import com.didi.sdk.address.city.model.CityModel;
import com.didi.sdk.address.city.model.ICityModel;
import com.didi.sdk.address.city.net.entity.RpcCities;
import com.didi.sdk.address.city.view.ICityView;
import com.didi.sdk.address.util.NetUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.IOException;

public class CityPresenter extends BasePresenter implements ICityPresenter {

    private ICityModel mModel;
    private ICityView mView;
    private Context mContext;

    public CityPresenter(Context context, ICityView view) {
        super(context, view);
        mContext = context;
        mModel = getModel(mContext, CityModel.class);
        mView = view;

    }

    @Override
    public void getCityList(final int productId, final boolean gatherHotCity, final boolean showAllCty) {
        mView.showProgressDialog(true);
        // The cache is read synchronously on the calling thread, before the request is sent.
        final RpcCities rpcCitiesCache = mModel.getCitiesCache();
        if (rpcCitiesCache != null) {
            mView.dismissProgressDialog();
            // The network request below still runs, so the view may be updated a second time.
            mView.updateView(rpcCitiesCache.getCities(mContext, productId, gatherHotCity, showAllCty));
        }

        // Version 0 is sent when there is no cache.
        mModel.getCityList(rpcCitiesCache == null ? 0 : rpcCitiesCache.version, new ResultCallback<RpcCities>() {
            @Override
            public void success(RpcCities rpcCities) {
                // Returning here also skips the cache write, so a response that arrives after
                // detach is not saved.
                if (mView.isFragmentDetached()) {
                    return;
                }
                mView.dismissProgressDialog();
                if (rpcCities != null && !CollectionUtil.isEmpty(rpcCities.groups)) {
                    mModel.setCitiesCache(rpcCities);
                    mView.updateView(rpcCities.getCities(mContext, productId, gatherHotCity, showAllCty));
                } else {
                    // After an empty response, a cached list that is already on screen stays
                    // there, and no error is shown.
                    if (rpcCitiesCache == null || CollectionUtil.isEmpty(rpcCitiesCache.groups)) {
                        mView.showErrorView(mView.getString(R.string.one_address_error_search));
                    }
                }
            }


            @Override
            public void failure(IOException e) {
                if (mView.isFragmentDetached()) {
                    return;
                }
                mView.dismissProgressDialog();
                if (rpcCitiesCache == null || CollectionUtil.isEmpty(rpcCitiesCache.groups)) {
                    // Network errors and other IO errors get different messages, but only when no
                    // cached list was available.
                    if (NetUtil.isNetException(e)) {
                        mView.showErrorView(mView.getString(R.string.one_address_error_net));
                    } else {
                        mView.showErrorView(mView.getString(R.string.one_address_error_message));
                    }
                }
            }

        });
    }

}
