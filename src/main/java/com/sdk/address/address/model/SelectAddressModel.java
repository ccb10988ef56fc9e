/*
 * Address-selection model that turns AddressParam requests into calls on an IPoiBaseApi for
 * network fetches and on the shared AddressRepository for common-address batch operations. It
 * adapts their IHttpListener and OnBatchAddressListener callbacks to ResultCallback.
 * queryCommonAddress and saveCommonAddress end by reading common addresses back from the
 * repository, so their callbacks receive the refreshed cache. The methods that check param return
 * without calling the callback when it is null, and saveCommonAddress also shows toasts through
 * the model's context.
 */
package com.sdk.address.address.model;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.homecompany.BatchAddressResult;
import com.sdk.poibase.homecompany.OnBatchAddressListener;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.util.ParamUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SelectAddressModel extends PoiSelectBaseModel implements ISelectAddressModel {

    public final String addressTag = "ADDRESS";

    /**
     * Created per instance from PoiBaseApiFactory; several methods skip the request when it is
     * null.
     */
    public IPoiBaseApi poiApi;
    /**
     * Instance from AddressRepository.getInstance; its common-address cache is what
     * getCommonAddressCache and the batch callbacks read.
     */
    public AddressRepository addressRepository;

    /**
     * useAnother is used only in creating poiApi.
     */
    public SelectAddressModel(Context context, boolean useAnother) {
        super(context);
        poiApi = PoiBaseApiFactory.createWithFlag(context, useAnother);
        addressRepository = AddressRepository.getInstance(context);
    }

    @Override
    public void queryPoiName(AddressParam param,final RpcPoi rpcPoi, final ResultCallback<String> callback) {
    }

    /**
     * Converts param with ParamUtil.buildPoiSelectParam and asks the repository to batch sync,
     * passing isMerge through. The repository's errno and errmsg are copied into a new
     * HttpResultBase, so a non-zero errno still arrives through onSuccess and callers must check
     * it.
     */
    @Override
    public void batchSaveAddress(AddressParam param, boolean isMerge, final ResultCallback<HttpResultBase> resultCallback) {
        if (param == null) {
            return;
        }
        addressRepository.batchSync(ParamUtil.buildPoiSelectParam(param),isMerge, new OnBatchAddressListener() {
            @Override
            public void onFailure(IOException e) {
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(BatchAddressResult batchAddressResult) {
                if (resultCallback != null) {
                    HttpResultBase base = new HttpResultBase();
                    base.errno = batchAddressResult.errno;
                    base.errmsg = batchAddressResult.errmsg;
                    resultCallback.onSuccess(base);
                }
            }
        });
    }

    /**
     * Requests recommendations around rpcPoi; a null param or rpcPoi, or a null poiApi, ends the
     * call with no callback.
     */
    @Override
    public void fetchPoiSug(AddressParam param, RpcPoi rpcPoi, final ResultCallback<RpcRecSug> callback) {
        if (param == null || rpcPoi == null) {
            return;
        }
        if (poiApi != null) {
            poiApi.fetchRecSugByPoi(param, rpcPoi, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (callback != null) {
                        callback.onSuccess(rpcRecSug);
                    }
                }

                @Override
                public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    @Override
    public void updatePoiAddress(AddressParam param, RpcPoi poi, IHttpListener<HttpResultBase> callback) {
        // Hands the caller's listener straight to poiApi without wrapping it.
        poiApi.updateAddressPoi(param, poi, callback);
    }

    /**
     * Forwards to poiApi.fetchNearbyRecSug and relays the RpcRecSug or IOException unchanged.
     */
    @Override
    public void fetchHomeRecSug(AddressParam param, final ResultCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }
        if (poiApi != null) {
            poiApi.fetchNearbyRecSug(param, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (callback != null) {
                        callback.onSuccess(rpcRecSug);
                    }
                }

                @Override
                public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Same relay as fetchHomeRecSug, through poiApi.fetchAddressRecSug.
     */
    @Override
    public void fetchCompanyRecSug(AddressParam param, final ResultCallback<RpcRecSug> callback) {
        if (param == null) {
            return;
        }
        if (poiApi != null) {
            poiApi.fetchAddressRecSug(param, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (callback != null) {
                        callback.onSuccess(rpcRecSug);
                    }
                }

                @Override
                public void onFail(IOException e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                }
            });
        }
    }

    /**
     * Runs the repository's batchDelete for param and, on success, reads common addresses for the
     * uid from param.getUserInfoCallback; the BatchAddressResult itself is not inspected, and
     * failures pass the IOException through.
     */
    @Override
    public void queryCommonAddress(final AddressParam param, String uid, final ResultCallback<RpcCommon> callback) {
         if (param == null) {
            return;
        }

        addressRepository.batchDelete(ParamUtil.buildPoiSelectParam(param), new OnBatchAddressListener() {
            @Override
            public void onFailure(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(BatchAddressResult batchAddressResult) {
                // Goes through the static accessor because this runs inside the anonymous
                // listener.
                RpcCommon rpcCommon = SelectAddressModel.getAddressRepository(SelectAddressModel.this).getCommonAddresses(param.getUserInfoCallback.getUid());

                if (callback != null) {
                    callback.onSuccess(rpcCommon);
                }
            }
        });
    }

    @Override
    public RpcCommon getCommonAddressCache(String uid) {
        return addressRepository.getCommonAddresses(uid);
    }

    /**
     * Posts rpcPoi through poiApi.addAddressPoi and relays the outcome unchanged.
     */
    @Override
    public void updateCommonAddress(AddressParam param, RpcPoi rpcPoi, final ResultCallback<HttpResultBase> callback) {
        poiApi.addAddressPoi(param, rpcPoi, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (callback != null) {
                    callback.onSuccess(httpResultBase);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    /**
     * Pushes rpcPoi to the repository with batchUpdate. A failure shows a network or a generic
     * error toast, chosen by NetUtil.isNetworkError, before onFailure; a success shows a
     * completion toast and then delivers the repository's refreshed common addresses for the uid
     * from param.
     */
    @Override
    public void saveCommonAddress(final AddressParam param, RpcPoi rpcPoi, final ResultCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        addressRepository.batchUpdate(ParamUtil.buildPoiSelectParam(param), rpcPoi, new OnBatchAddressListener() {
            @Override
            public void onFailure(IOException e) {
                if (NetUtil.isNetworkError(e)) {
                    ToastHelper.showShortError(getContext(), R.string.poi_one_address_error_net);
                } else {
                    ToastHelper.showShortError(getContext(), R.string.poi_one_address_error_message);
                }
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(BatchAddressResult batchAddressResult) {
                ToastHelper.showShortCompleted(getContext(), R.string.poi_one_address_update_address_succ);
                RpcCommon rpcCommon = SelectAddressModel.getAddressRepository(SelectAddressModel.this).getCommonAddresses(param.getUserInfoCallback.getUid());

                if (callback != null) {
                    callback.onSuccess(rpcCommon);
                }
            }
        });
    }

    /**
     * Derives common addresses from the recommendation response: home_poi and company_poi are
     * converted, renamed with localized strings and given type 3 for home and 4 for company, and
     * either one is left out when conversion yields null. Example: a response with only
     * company_poi yields a list of one entry of type 4. A null response is passed on as
     * onSuccess(null).
     */
    @Override
    public void fetchCommonAddresses(AddressParam param, final ResultCallback<RpcCommon> callback) {
        if (param == null) {
            return;
        }
        if (poiApi != null) {
            poiApi.fetchRecSugForAddress(param, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (callback != null) {
                        if(rpcRecSug == null){
                            callback.onSuccess(null);
                            return;
                        }
                        RpcCommon rpcCommon =  new RpcCommon();
                        rpcCommon.commonAddresses = new ArrayList<>();
                        RpcCommonPoi home = AddressConvertUtil.rpcPoiToCommonPoi(rpcRecSug.home_poi);
                        if (home != null) {
                            home.name = getContext().getString(R.string.poi_one_address_home);
                            home.type = 3;
                            rpcCommon.commonAddresses.add(home);
                        }
                        RpcCommonPoi company = AddressConvertUtil.rpcPoiToCommonPoi(rpcRecSug.company_poi);
                        if (company != null) {
                            company.name = getContext().getString(R.string.poi_one_address_company);
                            company.type = 4;
                            rpcCommon.commonAddresses.add(company);
                        }
                        // Carries the home/company switch over so callers get it alongside the
                        // list.
                        rpcCommon.homeCompanySwitch = rpcRecSug.homeCompanySwitch;
                        callback.onSuccess(rpcCommon);
                    }
                }

                @Override
                public void onFail(IOException e) {
                    if (callback != null)
                        callback.onFailure(e);
                }
            });
        }
    }

    /**
     * Static accessor the anonymous listeners use to reach the repository of their enclosing
     * model.
     */
    public static AddressRepository getAddressRepository(SelectAddressModel selectAddressModel) {
        return selectAddressModel.addressRepository;
    }
}
