/*
 * Presenter that sits between an IAddressView and a SelectAddressModel while the user picks an
 * address. It starts the requests, and in their callbacks it updates the view's progress, lists,
 * tips, switch and errors and records tracking events. Search and recommendation loading first ask
 * the injector for a query getter keyed by cityId; when one is returned it replaces the model
 * call, and results are then read from rec_poi_list instead of result. Every returned POI is
 * stamped with the reply's search_id, which selectPoi later copies onto the resolved POI. Several
 * paths share showCommonAddresses, which resets home and company before filling them.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.AddressTrack;
import com.sdk.address.address.model.ISelectAddressModel;
import com.sdk.address.address.model.SelectAddressModel;
import com.sdk.address.address.view.IAddressView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.AddressQueryGetter;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.io.IOException;
import java.util.ArrayList;

public class AddressPresenter implements IAddressPresenter {

    public Context context;

    public ISelectAddressModel model;

    public IAddressView view;

    /**
     * Stays -1 until set. It is passed to getQueryGetter to decide whether a custom query
     * source replaces the model.
     */
    public int cityId = -1;

    /**
     * Product id that, in shouldShowCommonAddress, stops address types 2 and 5 from showing the
     * common-address view.
     */
    public static final int GLOBAL_PRODUCT_ID = 30022;

    /**
     * The presenter builds its own model from the context and global flag; the context is kept for
     * the success toast in removePoi.
     */
    public AddressPresenter(boolean isGlobal, Context context, IAddressView view) {
        this.model = new SelectAddressModel(context, isGlobal);
        this.view = view;
        this.context = context;
    }

    /**
     * Goes straight to the model; only the listener learns the outcome, and the view is not
     * touched.
     */
    @Override
    public void save(final AddressParam param, RpcPoi poi, IHttpListener<HttpResultBase> listener) {
        model.updatePoiAddress(param, poi, listener);
    }

    /**
     * Sends the switch state to batchSaveAddress behind a progress dialog. The switch is set to
     * loadingState only when the reply has errno 0; a null reply, a nonzero errno or an
     * IOException all revert it to !loadingState and toast a failure. For example, loadingState
     * true with errno 5 leaves the switch unchecked.
     */
    @Override
    public void setLoadingState(final AddressParam param, final boolean loadingState) {
        // A null param returns before any dialog is shown.
        if (param == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.batchSaveAddress(param, loadingState, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                // A null reply is handled like a failed save.
                if (result == null) {
                    view.dismissProgressDialog();
                    view.setSwitchChecked(!loadingState);
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                    return;
                }
                view.dismissProgressDialog();
                if (result.errno == 0) {
                    view.setSwitchChecked(loadingState);
                } else {
                    view.setSwitchChecked(!loadingState);
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.setSwitchChecked(!loadingState);
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    @Override
    public void clearAddress(AddressParam param) {
        // Passing null makes showCommonAddresses clear home and company and show the content view;
        // param is not used.
        showCommonAddresses(null);
    }

    /**
     * Writes the input and a manual-search flag ("1" or "0") into param, so the caller's object
     * changes too, then hides the common-address view and shows progress before the request.
     */
    @Override
    public void searchSuggestions(final AddressParam param, final String input, boolean isMance) {
        param.query = input;
        param.mansearch = isMance ? "1" : "0";
        view.showProgressView();
        view.setCommonAddressViewShow(false);
        // Start time feeds the elapsed-milliseconds string sent with the query tracking event; a
        // reply 420 ms later is tracked as "420".
        final long startTime = System.currentTimeMillis();
        // A non-null getter for cityId takes over the request; otherwise the model's
        // fetchCompanyRecSug is used. Only the model branch updates the address switch and the
        // result state.
        AddressQueryGetter addressQueryGetter = DidiAddressCustomInjector.getInstance().getQueryGetter(cityId);
        if (addressQueryGetter != null) {
            addressQueryGetter.query(input, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug data) {
                    // A null reply is tracked as service_abnormal and an empty list as no_result;
                    // both show the empty view with whatever search_id exists.
                    if (data == null || CollectionUtil.isEmpty(data.rec_poi_list)) {
                        if (data == null) {
                            AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.service_abnormal);
                        } else {
                            AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.no_result);
                        }

                        //请求失败，或者没有结果的时候，直接显示空结果
                        view.showNoResult(data == null ? null : data.search_id);
                        return;
                    }
                    AddressTrack.trackQueryInputClick(param, data, input, String.valueOf(System.currentTimeMillis() - startTime));

                    // Stamping search_id on each POI and on its base_info lets a later selection
                    // carry it forward.
                    if (!CollectionUtil.isEmpty(data.rec_poi_list))
                    for (RpcPoi rpcPoi : data.rec_poi_list) {
                        rpcPoi.searchId = data.search_id;
                        if (rpcPoi.hasBaseInfo()) {
                            rpcPoi.base_info.searchId = data.search_id;
                        }
                    }
                    view.showContentView();
                    // A null tips_info leaves the tips view as it was.
                    if (null != data.tips_info) {
                        view.setTipsVisible(true);
                        view.showTips(data.tips_info);
                    }

                    view.onSugResult(true, data.search_id);
                    view.showPoiList(false, data.getQueryId(), data.rec_poi_list,  data.lang);
                }

                @Override
                public void onFail(IOException e) {
                    // Network errors and other IOExceptions get different error types and
                    // messages; both report a failed suggestion result to the view first.
                    view.onSugResult(false, null);
                    if (NetUtil.isNetworkError(e)) {
                        AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.network_abnormal);
                        showSugError(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.service_abnormal);
                        showSugError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                    }
                }

                private void showSugError(String errorMsg) {
                    view.showErrorMessage(false, errorMsg);
                }
            });
        } else {
            model.fetchCompanyRecSug(param, new ResultCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug data) {
                    // isRecSugEmpty decides emptiness, while the null check below still separates
                    // service_abnormal from no_result.
                    if (PoiSelectorCommonUtil.isRecSugEmpty(data)) {
                        if (data == null) {
                            AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.service_abnormal);
                        } else {
                            AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.no_result);
                        }

                        //请求失败，或者没有结果的时候，直接显示空结果
                        view.showNoResult(data == null ? null : data.search_id);
                        // The model branch sets result state 2 when empty, 1 on failure (in
                        // showRecError) and 0 after a list is shown.
                        view.updateResultState(2);
                        return;
                    }
                    AddressTrack.trackQueryInputClick(param, data, input, String.valueOf(System.currentTimeMillis() - startTime));

                    if (!CollectionUtil.isEmpty(data.result))
                    for (RpcPoi rpcPoi : data.result) {
                        rpcPoi.searchId = data.search_id;
                        if (rpcPoi.hasBaseInfo()) {
                            rpcPoi.base_info.searchId = data.search_id;
                        }
                    }

                    LogUtils.logRecSug(data, "suggest");
                    view.showContentView();
                    // false keeps the switch's current checked state instead of reading
                    // homeCompanySwitch from the reply.
                    updateAddressSwitch(param, data, false);
                    if (null != data.tips_info) {
                        view.setTipsVisible(true);
                        view.showTips(data.tips_info);
                    }

                    view.onSugResult(true, data.search_id);
                    view.showPoiList(false, data.getQueryId(), data.result, data.lang);
                    view.updateResultState(0);
                }

                @Override
                public void onFailure(IOException e) {
                    view.onSugResult(false, null);
                    if (NetUtil.isNetworkError(e)) {
                        AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.network_abnormal);
                        showRecError(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        AddressTrack.trackErrorEvent(param, true, AddressTrack.ErrorType.service_abnormal);
                        showRecError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                    }
                }

                private void showRecError(String errorMsg) {
                    view.showErrorMessage(false, errorMsg);
                    view.updateResultState(1);
                }
            });
        }
    }

    /**
     * Resolves the tapped POI through fetchPoiSug and uses only the first returned POI, giving it
     * the tapped POI's searchId. For address types 3 and 4 that POI is saved through removePoi,
     * which shows it after the save; other types show it at once.
     */
    @Override
    public void selectPoi(final AddressParam addressParam, final RpcPoi selectedPoi) {
        model.fetchPoiSug(addressParam, selectedPoi, new ResultCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug result) {
                if (result != null && !CollectionUtil.isEmpty(result.result)) {
                    RpcPoi resultPoi = result.result.get(0);
                    resultPoi.searchId = selectedPoi.searchId;

                    if (addressParam.addressType == 3
                            || addressParam.addressType == 4) {
                        removePoi(addressParam, resultPoi);
                    } else {
                        view.showSelectedPoi(1, resultPoi);
                    }

                } else {
                    // A null or empty reply shows the no-result view rather than an error message.
                    view.showNoResult(result == null ? null : result.search_id);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Failure shows only an error message; no tracking event is sent on this path.
                if (NetUtil.isNetworkError(e)) {
                    showSugError(view.getString(R.string.poi_one_address_error_net));
                } else {
                    showSugError(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showSugError(String errorMsg) {
                view.showErrorMessage(false, errorMsg);
            }
        });
    }

    @Override
    public void confirmPoi(AddressParam param, RpcPoi poi) {
    }

    /**
     * Loads recommendations, which is the same request path with an empty query, after clearing
     * tips. Every failure, and an empty list, goes through showErrorWithCache, which may fall back
     * to cached common addresses.
     */
    @Override
    public void loadRecommendations(final AddressParam param) {
        view.showProgressView();
        view.showTips(null);
        final long startTime = System.currentTimeMillis();
        AddressQueryGetter addressQueryGetter = DidiAddressCustomInjector.getInstance().getQueryGetter(cityId);
        if (addressQueryGetter != null) {
            // The custom getter gets an empty string as the query; unlike the model branch, this
            // branch does not update the address switch.
            addressQueryGetter.query("", new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug data) {
                    // A nonzero errno counts as failure here, as does a null reply.
                    if (data == null || data.errno != 0) {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.service_abnormal);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }
                    AddressTrack.trackRecoInputClick(param, data, String.valueOf(System.currentTimeMillis() - startTime));
                    // Common addresses are refreshed from the reply even when the recommendation
                    // list later turns out empty.
                    updateCommonAddressView(param, data);
                    ArrayList<RpcPoi> recommendationList = data.rec_poi_list;
                    if (!CollectionUtil.isEmpty(recommendationList))
                    for (RpcPoi rpcPoi : recommendationList) {
                        rpcPoi.searchId = data.search_id;
                        if (rpcPoi.hasBaseInfo()) {
                            rpcPoi.base_info.searchId = data.search_id;
                        }
                    }
                    // The list is shown even when empty; an empty list then also gets the search
                    // error message and possibly cached addresses.
                    view.showPoiList(true, data.getQueryId(), recommendationList, data.lang);
                    if (CollectionUtil.isEmpty(recommendationList)) {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.no_result);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                    }
                }

                @Override
                public void onFail(IOException e) {
                    if (NetUtil.isNetworkError(e)) {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.network_abnormal);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_error_net));
                    } else {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.service_abnormal);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }
            });
        } else {
            model.fetchHomeRecSug(param, new ResultCallback<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug result) {
                    if (result == null || result.errno != 0) {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.service_abnormal);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }
                    AddressTrack.trackRecoInputClick(param, result, String.valueOf(System.currentTimeMillis() - startTime));
                    updateCommonAddressView(param, result);
                    // true reads the switch state from the reply's homeCompanySwitch, where 1
                    // means checked.
                    updateAddressSwitch(param, result, true);

                    ArrayList<RpcPoi> recommendationList = result.rec_poi_list;
                    if (!CollectionUtil.isEmpty(recommendationList))
                    for (RpcPoi rpcPoi : recommendationList) {
                        rpcPoi.searchId = result.search_id;
                        if (rpcPoi.hasBaseInfo()) {
                            rpcPoi.base_info.searchId = result.search_id;
                        }
                    }

                    LogUtils.logRecSug(result, "recommend");
                    view.showPoiList(true, result.getQueryId(), recommendationList, result.lang);
                    if (CollectionUtil.isEmpty(recommendationList)) {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.no_result);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    if (NetUtil.isNetworkError(e)) {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.network_abnormal);
                        showErrorWithCache(param, view.getString(R.string.poi_one_address_error_net));
                    } else {
                        AddressTrack.trackErrorEvent(param, false, AddressTrack.ErrorType.service_abnormal);
                        showErrorWithCache(param,
                                view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }
            });
        }
    }

    /**
     * Sends the POI to updateCommonAddress behind a progress dialog; a null param or poi returns
     * with no dialog. A null reply counts as success, like errno 0, and the view is told the POI
     * was removed; a nonzero errno toasts the delete error message.
     */
    @Override
    public void markFavorite(AddressParam param, final RpcPoi poi) {
        if (param == null || poi == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        model.updateCommonAddress(param, poi, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                view.dismissProgressDialog();
                if (result == null || result.errno == 0) {
                    view.onPoiRemoved(poi);
                } else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }

            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                // Network errors get their own toast; any other IOException gets the general
                // delete error.
                if (NetUtil.isNetworkError(e))
                    view.showToast(view.getString(R.string.rec_delete_net_error_msg));
                else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }

    /**
     * Only address types 3 and 4 continue; any other type returns with no feedback. The POI is
     * saved through saveCommonAddress, and on success it is shown as the selection and a
     * completion toast appears without the reply body being read; a failure only dismisses the
     * dialog.
     */
    @Override
    public void removePoi(AddressParam param, final RpcPoi poi) {
        if (param.addressType != 3
                && param.addressType != 4) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.saveCommonAddress(param, poi, new ResultCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon result) {
                view.dismissProgressDialog();
                view.showSelectedPoi(1, poi);
                ToastHelper.showShortCompleted(AddressPresenter.this.context,
                        R.string.poi_one_address_update_address_succ);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
            }
        });
    }

    /**
     * An explicit control type on param wins: SHOW returns true and HIDE returns false whatever
     * else is set. Otherwise type 1 shows unless hideHomeCompany is set, though product 259 shows
     * even then; types 2 and 5 show unless the product is GLOBAL_PRODUCT_ID or the request is
     * global. Example: type 1, hideHomeCompany true, productid 259 gives true.
     */
    public final boolean shouldShowCommonAddress(AddressParam param) {
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            return true;
        }

        if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            return false;
        }

        if ((param.addressType == 1 && !param.hideHomeCompany)
                || (param.addressType == 1 && param.productid == 259)) {
            return true;
        }

        if ((param.addressType == 2 || param.addressType == 5)
                && param.productid != GLOBAL_PRODUCT_ID && !param.isGlobalRequest) {
            return true;
        }

        return false;
    }

    /**
     * The switch is visible only when param.showAddressSwitch is set and the type is 3 or 4; in
     * all other cases it is hidden and unchecked.
     */
    public final void updateAddressSwitch(AddressParam param, RpcRecSug data, boolean isCheckNewStatu) {
        if (!param.showAddressSwitch) {
            view.setHomeCompanySwitch(false, false);
            return;
        }
        if (3 == param.addressType
                || 4 == param.addressType) {
            // isCheckNewStatu chooses between the reply's flag and the switch's current state, so
            // data is read only when it is true; callers pass it after their null checks.
            if (isCheckNewStatu) {
                view.setHomeCompanySwitch(true, data.homeCompanySwitch == 1);
            } else {
                view.setHomeCompanySwitch(true, view.isHomeCompanySwitchChecked());
            }
        } else {
            view.setHomeCompanySwitch(false, false);
        }
    }

    /**
     * Hides the common-address view when shouldShowCommonAddress rejects param; otherwise it
     * builds the entries from the reply and shows them.
     */
    public final void updateCommonAddressView(AddressParam param, RpcRecSug data) {
        if (!shouldShowCommonAddress(param)) {
            view.setCommonAddressViewShow(false);
            return;
        }
        RpcCommon commonAddressList = AddressConvertUtil.buildCommonAddressesForView(view, data);
        view.setCommonAddressViewShow(true);
        showCommonAddresses(commonAddressList);
    }

    /**
     * The error message is always shown. Only type 2 without hideHomeCompany goes on to load the
     * model's cache for the current uid.
     */
    public final void showErrorWithCache(AddressParam param, String errorMsg) {
        view.showErrorMessage(false, errorMsg);
        if (param.addressType != 2 || param.hideHomeCompany) {
            return;
        }
        // This path needs param.getUserInfoCallback to be non-null.
        RpcCommon commonAddressCache = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
        // The view is shown and then hidden again if shouldShowCommonAddress rejects param, yet
        // the cached entries are still passed on and onErrorCacheShown still fires.
        view.setCommonAddressViewShow(true);

        if (!shouldShowCommonAddress(param)) {
            view.setCommonAddressViewShow(false);
        }
        showCommonAddresses(commonAddressCache);
        view.onErrorCacheShown();
    }

    /**
     * Home and company are cleared first, so a null list, a nonzero errno or an empty list leaves
     * both null. Entries are matched by exact name against the localized home and company strings;
     * null entries and other names are skipped, and when names repeat the last match wins.
     */
    public final void showCommonAddresses(RpcCommon commonAddressList) {
        view.showContentView();
        view.setHomePoi(null);
        view.setCompanyPoi(null);
        if (commonAddressList != null && commonAddressList.errno == 0) {
            if (!CollectionUtil.isEmpty(commonAddressList.commonAddresses)) {
                for (RpcCommonPoi poi : commonAddressList.commonAddresses) {
                    if (poi != null && (view.getString(R.string.poi_one_address_home_param).equals(poi.name))) {
                        view.setHomePoi(poi);
                    } else if (poi != null && (view.getString(R.string.poi_one_address_company_param).equals(poi.name))) {
                        view.setCompanyPoi(poi);
                    }
                }
            }
        }
    }

    @Override
    public void setAddressType(int addressType) {
        this.cityId = addressType;
    }
}
