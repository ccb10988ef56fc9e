/*
 * Drives the address picker screen: it asks the model for reverse-geocoded POIs, recommendations,
 * suggestions and saved addresses, then switches the view between progress, content, error and
 * empty states. A failed, non-OK or empty POI lookup falls through to getRecommendPoiList. When
 * that also fails or comes back empty, recommendations cached per city and address type are shown
 * before any error is. The saved-address section is drawn from the model's cache, refreshed online
 * in getCommonAddress, and hidden whenever addressType is 3 or 4, the only types setCommonAddress
 * saves.
 */
package com.didi.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.address.R;
import com.didi.sdk.address.address.AddressParam;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.model.ISelectAddressModel;
import com.didi.sdk.address.address.model.SelectAddressModel;
import com.didi.sdk.address.address.net.entity.Result;
import com.didi.sdk.address.address.net.entity.RpcAddress;
import com.didi.sdk.address.address.net.entity.RpcCommonAddress;
import com.didi.sdk.address.address.net.entity.RpcRecommendAddress;
import com.didi.sdk.address.address.track.AddressTrack;
import com.didi.sdk.address.address.view.IAddressView;
import com.didi.sdk.address.util.NetUtil;
import com.didi.sdk.address.util.TraceUtil;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.fastframe.presenter.BasePresenter;
import com.didi.sdk.fastframe.util.CollectionUtil;

import java.io.IOException;
import java.util.ArrayList;

public class AddressPresenter extends BasePresenter implements IAddressPresenter {

    /**
     * Obtained in the constructor; every network call and cache read in this presenter goes
     * through it.
     */
    private ISelectAddressModel mModel;
    private IAddressView mView;

    public AddressPresenter(Context ctx, IAddressView view) {
        super(ctx, view);
        mModel = getModel(ctx, SelectAddressModel.class);
        mView = view;
    }

    /**
     * 显示常用地址.
     */
    private void updateCommonAddress(RpcCommonAddress result) {
        // Both slots are cleared before the reply is checked, so a null, failed or empty reply
        // leaves the section visible but blank rather than showing stale entries. Items are
        // matched by name against resource strings, so if two items match the same slot, the later
        // one wins.
        mView.setCommonAddressViewShow(true);
        mView.updateHomeAddress(null);
        mView.updateCompanyAddress(null);

        if (result == null || result.errno != Result.OK || CollectionUtil.isEmpty(result.commonAddresses)) {
            return;
        }

        for (CommonAddress item : result.commonAddresses) {
            if (item == null) {
                continue;
            }

            // Items whose name matches neither resource string are ignored.
            if (mView.getString(R.string.one_address_home_param).equals(item.name)) {
                mView.updateHomeAddress(item);
            } else if (mView.getString(R.string.one_address_company_param).equals(item.name)) {
                mView.updateCompanyAddress(item);
            }
        }
    }

    /**
     * Types 3 and 4 hide the section and send no request. Otherwise the cached reply is drawn at
     * once and the online reply redraws it. On failure, whatever the cache drew stays, and the
     * section is only kept visible.
     */
    @Override
    public void getCommonAddress(final AddressParam param) {
        if (param.addressType == 3
                || param.addressType == 4) {
            mView.setCommonAddressViewShow(false);
        } else {
            // 本地缓存
            RpcCommonAddress result = mModel.getCommonAddressCache(param.uid);
            updateCommonAddress(result);

            // 线上接口
            mModel.getCommonAddress(param, new ResultCallback<RpcCommonAddress>() {
                @Override
                public void failure(IOException e) {
                    mView.setCommonAddressViewShow(true);
                }

                @Override
                public void success(RpcCommonAddress result) {
                    updateCommonAddress(result);
                }
            });
        }
    }

    /**
     * Shows progress, then loads reverse-geocoded POIs. Any failure, non-OK errno or empty merged
     * list hands over to getRecommendPoiList, which takes over the view states.
     */
    @Override
    public void getPoiList(final AddressParam param) {
        mView.showProgressView();

        mModel.getPoiList(param, new ResultCallback<RpcAddress>() {
            @Override
            public void failure(IOException e) {
                getRecommendPoiList(param);

                // track
                String msg = e == null ? "" : e.toString();
                // A null exception is traced with an empty message.
                TraceUtil.regoListFail(param.currentAddress, param.targetAddress, param.phoneNumber, msg);
            }

            @Override
            public void success(RpcAddress result) {
                if (result != null && result.errno == Result.OK) {
                    ArrayList<Address> list = new ArrayList<>();
                    if (!CollectionUtil.isEmpty(result.getResult())) {
                        list.addAll(result.getResult());
                    }

                    // Cross-street and parent/child lists are merged only when the main result has
                    // items, so on their own they never prevent the recommendation fallback.
                    if (!CollectionUtil.isEmpty(list)) {
                        // 添加子父, 十字街口的列表
                        if (!CollectionUtil.isEmpty(result.getCrossList())) {
                            for (Address add : result.getCrossList()) {
                                // 是否可选为出发地
                                add.setSuggestDeparture(true);
                            }
                            // The sub-POIs are inserted at index 0 after the cross-street POIs
                            // were, so they end up first. For example, result [A], cross [C] and
                            // sub [S] give [S, C, A].
                            list.addAll(0, result.getCrossList());
                        }

                        if (!CollectionUtil.isEmpty(result.getSubPoiList())) {
                            for (Address add : result.getSubPoiList()) {
                                // 是否可选为出发地
                                add.setSuggestDeparture(true);
                            }
                            list.addAll(0, result.getSubPoiList());
                        }
                    }

                    // 逆地理返回结果为空时，直将推荐地址作为该返回结果
                    if (CollectionUtil.isEmpty(list)) {
                        getRecommendPoiList(param);
                    } else {
                        mView.showContentView();
                        mView.updateContentView(list);

                        // 显示常用地址
                        if (!(param.addressType == 3
                                || param.addressType == 4)) {
                            // After content is shown, the saved-address section is redrawn from
                            // the cache only, without a new request.
                            RpcCommonAddress common = mModel.getCommonAddressCache(param.uid);
                            updateCommonAddress(common);
                        }
                    }
                } else {
                    getRecommendPoiList(param);
                }
            }
        });
    }

    /**
     * Loads recommended addresses. On success the list is shown and cached. On failure or an empty
     * reply, showFailView looks up the cache for the target address's city instead.
     */
    @Override
    public void getRecommendPoiList(final AddressParam param) {
        mView.showProgressView();

        mModel.getRecommendPoiList(param, new ResultCallback<RpcRecommendAddress>() {
            // Without a target address there is no city to look up, so addressList stays null and
            // the error view is shown with the given message.
            private void showFailView(String netErrorStr) {
                ArrayList<Address> addressList = null;
                if (param.targetAddress != null) {
                    addressList = mModel.getRecommendPoisCache(param.targetAddress.cityId, param.addressType);
                }

                if (param == null || CollectionUtil.isEmpty(addressList)) {
                    mView.showErrorView(netErrorStr);
                } else {
                    // 返回推荐地址
                    mView.showContentView();
                    mView.updateContentView(addressList);

                    // 显示常用地址
                    if (!(param.addressType == 3
                            || param.addressType == 4)) {
                        RpcCommonAddress common = mModel.getCommonAddressCache(param.uid);
                        updateCommonAddress(common);
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                // NetUtil decides whether the failure counts as a network error, which picks
                // between the two error messages passed to showFailView.
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(R.string.one_address_error_net));
                } else {
                    showFailView(mView.getString(R.string.one_address_error_message));
                }

                // track
                String msg = e == null ? "" : e.toString();
                TraceUtil.recFail(param.currentAddress, param.phoneNumber, msg);
            }

            @Override
            public void success(RpcRecommendAddress result) {
                ArrayList<Address> addressList = result == null ? null : result.getResult();
                if (CollectionUtil.isEmpty(addressList)) {
                    // An empty reply is handled like a failure but with the no-results message, so
                    // cached recommendations can still appear.
                    showFailView(mView.getString(R.string.one_address_error_search));
                } else {
                    mView.showContentView();
                    mView.updateContentView(addressList);

                    // 缓存
                    Address add = addressList.get(0);
                    if (add != null) {
                        mModel.setRecommendPoiCache(add.cityId, param.addressType, addressList);
                    }

                    // 显示常用地址
                    if (!(param.addressType == 3 || param.addressType == 4)) {
                        RpcCommonAddress common = mModel.getCommonAddressCache(param.uid);
                        updateCommonAddress(common);
                    }
                }
            }
        });
    }

    /**
     * Hides the saved-address section and starts a timer just before the request. The elapsed
     * milliseconds are sent as a string to the suggestion tracker, and only on success.
     */
    @Override
    public void getSuggestPoiList(final AddressParam param, final String query, final boolean flag) {
        mView.showProgressView();
        mView.setCommonAddressViewShow(false);

        final long startTime = System.currentTimeMillis();
        mModel.getSuggestPoiList(param, query, flag, new ResultCallback<RpcAddress>() {
            // On failure, the cached history of selected addresses is offered instead: addressType
            // 1 gets the start-point error view, and every other type gets the end-point one.
            private void showFailView(String netErrorStr) {
                ArrayList<Address> addressList = mModel.getSelectedAddressesCache();
                if (param == null || CollectionUtil.isEmpty(addressList)) {
                    mView.showErrorView(netErrorStr);
                } else {
                    // 返回历史记录数据
                    if (param.addressType == 1) {
                        mView.showStartErrorView(addressList);
                    } else {
                        mView.showEndErrorView(addressList);
                    }
                }
            }

            @Override
            public void failure(IOException e) {
                if (NetUtil.isNetException(e)) {
                    showFailView(mView.getString(R.string.one_address_error_net));
                } else {
                    showFailView(mView.getString(R.string.one_address_error_message));
                }

                // track
                String msg = e == null ? "" : e.toString();
                TraceUtil.sugFail(param.currentAddress, param.phoneNumber, msg);
            }

            @Override
            public void success(RpcAddress result) {
                // track
                AddressTrack.trackSuggestRequest(param, result, query, String.valueOf(System.currentTimeMillis() - startTime));

                // Unlike getPoiList, an empty suggestion reply goes straight to the no-results
                // view with no fallback.
                if (result == null || CollectionUtil.isEmpty(result.getResult())) {
                    mView.showNoSearchView();
                } else {
                    mView.showContentView();
                    mView.updateContentView(result.getResult());
                }
            }
        });
    }

    /**
     * Only addressType 3 and 4 are saved; any other type returns without showing anything. On
     * success the view gets result code 1 together with the address that was sent, not anything
     * read from the reply.
     */
    @Override
    public void setCommonAddress(final AddressParam param, final Address address) {
        if (param.addressType != 3 && param.addressType != 4) {
            return;
        }

        // Both callbacks dismiss this dialog before doing anything else.
        mView.showProgressDialog(mView.getString(R.string.one_address_waiting), true);

        mModel.setCommonAddress(param, address, new ResultCallback<RpcCommonAddress>() {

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

                mView.setResultBack(1, address);
            }
        });
    }

    /**
     * The address goes into the local history cache for every type but is sent to the server only
     * when addressType is 2. A null address skips the cache but not the upload, and both upload
     * outcomes are ignored.
     */
    @Override
    public void uploadPoi(AddressParam param, Address address) {
        if (address != null) {
            // 更新历史地址的缓存列表
            mModel.putSelectedAddressCache(address);
        }

        if (param.addressType == 2) {
            mModel.uploadPoi(param, address, new ResultCallback<String>() {
                @Override
                public void success(String result) {
                }

                @Override
                public void failure(IOException e) {
                }
            });
        }
    }
}
