/*
 * Drives the destination-address search page. It turns user actions forwarded by the view into
 * calls on an ISelectAddressModelV6, FavoriteManager or PoiBaseLibDataManger, and pushes the
 * results back into the IAddressView. Those actions include typing a query, opening the
 * recommendation list, deleting or starring a place, editing home and company, and toggling search
 * records. Many requests first show a progress dialog or progress view, and many callbacks return
 * early once the view's fragment is detached. refresh and setSelectedText record the latest
 * address type and query in a LastQueryDataKey, and their callbacks drop any response whose key no
 * longer matches, so only the newest search updates the screen.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import androidx.annotation.StringRes;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.listener.IRemoveItemCallback;
import com.sdk.address.address.bottom.util.BlockUtils;
import com.sdk.address.address.confirm.search.DestinationConfirmTrack;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.address.view.IAddressView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.favorites.FavoriteManager;
import com.sdk.address.favorites.IFavoriteCallback;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.homecompany.AddressRepository;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the view, context and model for its whole life; every request callback reaches back to
 * these same fields, so they must stay set while requests are in flight.
 */
public class DestinationAddressPresenter implements IBottomAddressPresenter {

    public static final String TAG = "DestinationAddressPresenter";
    /**
     * Product id for which isCommonAddressVisible hides the common-address view for address types
     * 2 and 5.
     */
    public static final int DESTINATION_PRODUCT_ID = 30022;
    public IAddressView view;
    public Context context;
    public ISelectAddressModelV6 model;
    /**
     * Key of the newest rec or sug request; callbacks compare against it to discard responses for
     * older queries.
     */
    public final LastQueryDataKey lastQueryDataKey;

    /**
     * Pair of address type and query of the last search issued; addressType -1 with a null query
     * is the empty state, which is also what clear() restores.
     */
    public static class LastQueryDataKey {
        public String query;
        public int addressType = -1;

        /**
         * Only the presenter's constructor creates one, so each presenter has exactly one key.
         */
        private LastQueryDataKey() {
        }

        public final void store(int type, String query) {
            this.addressType = type;
            this.query = query;
        }

        public final void clear() {
            this.query = null;
            this.addressType = -1;
        }

        /**
         * Types must be equal, and queries equal by String.equals, with two nulls counting as
         * equal; e.g. stored (2,"park") matches (2,"park") but not (2,"parks") or (1,"park").
         */
        public final boolean matches(int type, String query) {
            if (this.addressType != type) {
                return false;
            }

            // Compare query strings
            if (this.query != null) {
                return this.query.equals(query);
            } else {
                return query == null;
            }
        }

        /**
         * Static wrappers over the instance methods; the key argument must not be null.
         */
        public static void saveKey(LastQueryDataKey key, int addressType, String query) {
            key.store(addressType, query);
        }

        public static boolean matchesKey(LastQueryDataKey key, int addressType, String query) {
            return key.matches(addressType, query);
        }

        public static void clearKey(LastQueryDataKey key) {
            key.clear();
        }
    }

    public AddressRepository addressRepository;

    /**
     * The model is built here from isNewStyle and context; the view is kept for all later UI
     * updates.
     */
    public DestinationAddressPresenter(boolean isNewStyle, Context context, IAddressView view) {
        this.model = new SelectAddressModelV6(context, isNewStyle);
        this.view = view;
        this.context = context;
        this.lastQueryDataKey = new LastQueryDataKey();
    }

    /**
     * Does nothing in this presenter.
     */
    @Override
    public void setLoading(@Nullable final PoiSelectParam<?, ?> poiSelectParam, boolean isLoading) {

    }

    @Override
    public void refreshList(@Nullable final PoiSelectParam<?, ?> poiSelectParam) {
        // A null param returns before any dialog is shown.
        if (poiSelectParam == null) {
            return;
        }

        this.view.showProgressDialog(this.view.getString(R.string.poi_one_address_waiting), true);
        // Sends the selection report through the model; errno 0 yields a fixed success toast, any
        // other errno the home-company failure string, and a null response only closes the dialog.
        model.reportSelection(poiSelectParam, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase resp) {
                view.dismissProgressDialog();
                if (resp == null) {
                    return;
                }
                if (resp.errno == 0) {
                   view.showToast("清除历史记录成功");
                } else {
                   view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }

            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    @Override
    public void addFavorite(PoiSelectParam param, RpcPoi poi, IFavoriteCallback favoriteCallback) {
        if (param == null || poi == null || poi.base_info == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        FavoriteManager.INSTANCE.removeFavorite(param, poi.base_info.poi_id, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String poiId) {
                // Once the fragment is detached nothing is shown and favoriteCallback is not
                // called, so callers get no callback after teardown.
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_success);
                view.dismissProgressDialog();
                if (favoriteCallback != null) {
                    favoriteCallback.onSuccess(poiId);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isFragmentDetached()) {
                    return;
                }

                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_fail);

                view.dismissProgressDialog();
                if (favoriteCallback != null) {
                    favoriteCallback.onError(code, message);
                }
            }
        });
    }

    @Override
    public void removeFavorite(PoiSelectParam param, RpcPoi poi, IFavoriteCallback favoriteCallback) {
        if (param == null || poi == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        FavoriteManager.INSTANCE.addFavorite(param, poi, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String poiId) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortCompleted(context, R.string.poi_one_address_favorite_success);

                view.dismissProgressDialog();
                if (favoriteCallback != null) {
                    favoriteCallback.onSuccess(poiId);
                }
            }

            @Override
            public void onError(int code, String message) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (favoriteCallback != null) {
                    favoriteCallback.onError(code, message);
                }

                // Error code 14 gets the limit message; every other code gets the general failure
                // toast. favoriteCallback is notified before either toast.
                if (code == 14) {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail_limit);
                    return;
                }

                ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail);
            }
        });
    }

    @Override
    public void loadData(PoiSelectParam param) {
        fillHomeCompanyAddresses(null);
    }

    @Override
    public void saveCommonAddress(final AddressParam param, String tag, final RpcCommonPoi commonPoi) {
        if (param == null) {
            return;
        }
        view.showProgressDialog(true);
        model.queryCommonAddress(param, tag, new ResultCallback<RpcCommon>() {

            @Override
            public void onSuccess(RpcCommon resp) {
                view.dismissProgressDialog();
                view.showContentView();
                // Type 3 clears the home slot and type 4 the company slot on any success callback,
                // before the response is checked, so this happens even when errno is non-zero.
                if (param.addressType == 3) {
                    view.setHomeAddress(null);
                    view.refreshHomeCompanyView();
                } else if (param.addressType == 4) {
                    view.setCompanyAddress(null);
                    view.refreshHomeCompanyView();
                }

                // A null response skips both toast and tracking. commonPoi is dereferenced for its
                // searchId, so it must be non-null whenever a response arrives; tracking sends 2
                // for errno 0 and 3 otherwise.
                if (resp != null) {
                    if (resp.errno == 0) {
                        ToastHelper.showShortCompleted(context, R.string.infor_delete_success);
                        PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(param), commonPoi.searchId, 2);
                    } else {
                        ToastHelper.showShortError(context, R.string.infor_delete_failure);
                        PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(param), commonPoi.searchId, 3);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                // When isHomeAndCompanyMore is 1 the failure is reported as a failed delete and
                // tracked with 3; otherwise the toast only tells network errors apart from other
                // errors.
                if (BizUtil.toPoiSelectParam(param).isHomeAndCompanyMore == 1) {
                    ToastHelper.showShortError(context, R.string.infor_delete_failure);
                    PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(param), commonPoi.searchId, 3);
                } else {
                    if (NetUtil.isNetworkError(e)) {
                        view.showToast(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        view.showToast(view.getString(R.string.poi_one_address_error_message));
                    }
                }
            }
        });
    }

    @Override
    public void setDeparture(final PoiSelectParam param, final RpcPoi poi) {
        model.fetchRecSugForPoi(param, poi, new ResultCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug resp) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // A null response shows the empty view with a null search id; an empty result list
                // passes the response's search_id.
                if (resp == null || CollectionUtil.isEmpty(resp.result)) {
                    view.showEmptySearchView(resp == null ? null : resp.search_id);
                } else {
                    final RpcPoi result = resp.result.get(0);
                    result.searchId = poi.searchId;
                    // Types 3 and 4 go through selectPoiItem, which saves the result as a common
                    // address before returning it; other types return it at once with code 1.
                    if (param.addressType == 3 || param.addressType == 4) {
                        selectPoiItem(param, result);
                        return;
                    }
                    view.returnPoiResult(1, result);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }

                if (NetUtil.isNetworkError(e)) {
                    showErrorText(view.getString(R.string.poi_one_address_error_net));
                } else {
                    showErrorText(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            private void showErrorText(String errorText) {
                view.showErrorView(false, errorText);
            }
        });
    }

    /**
     * Does nothing here, like setPageType and onPoiSelected below.
     */
    @Override
    public void onItemClick(@Nullable PoiSelectParam<?, ?> param, @Nullable RpcPoi poi) {

    }

    @Override
    public ArrayList<RpcPoi> getPoiList() {
        return new ArrayList<>();
    }

    @Override
    public void removeItem(PoiSelectParam param, RpcPoi poi, IRemoveItemCallback removeItemCallback) {
        if (param == null || poi == null || !poi.hasBaseInfo()) {
            return;
        }
        // Block-type pois get no progress dialog; the callbacks still call dismissProgressDialog
        // for them.
        if (!BlockUtils.INSTANCE.isBlockType(poi.base_info.type)) {
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        }
        model.submitPoi(param, poi, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase resp) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                // A null response counts as success: only a non-null response with non-zero errno
                // shows the error toast.
                if (resp != null && resp.errno != 0) {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                } else {
                    removeItemCallback.onItemRemoved(poi);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (NetUtil.isNetworkError(e)) {
                    view.showToast(view.getString(R.string.rec_delete_net_error_msg));
                } else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }

    @Override
    public void clear() {
        if (lastQueryDataKey != null) {
            LastQueryDataKey.clearKey(lastQueryDataKey);
        }
    }

    @Override
    public void refresh(final PoiSelectParam param) {
        view.showProgressView();
        // A null tips info with an empty search id clears the tips bar until the new response
        // supplies one.
        view.showTipsBar(null, "");

        LastQueryDataKey.saveKey(lastQueryDataKey, param.addressType, param.query);

        // The query is captured now because setSelectedText can reassign param.query before this
        // response arrives; addressType, by contrast, is read from param again in the callbacks.
        final String query = param.query;
        model.fetchRecSug(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug resp) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // Example: refresh stores (2,"park"), then the user types "parks" and
                // setSelectedText stores (2,"parks"); when this rec response arrives, (2,"park")
                // no longer matches and it is dropped.
                if (!LastQueryDataKey.matchesKey(lastQueryDataKey, param.addressType, query)) {
                    return;
                }

                // A null response or non-zero errno shows the rec server error, with cached home
                // and company entries when showCommonAddressWithMessage allows them.
                if (resp == null || resp.errno != 0) {
                    PoiBaseLog.log(TAG, "getRecommendPoiList() error rec: " + resp);
                    showErrorWithCommonAddress(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                } else {
                    // Common addresses are updated from this response before the list is shown.
                    showRecCommonAddress(param, resp);
                    final ArrayList<RpcPoi> pois = resp.rec_poi_list;
                    if (!CollectionUtil.isEmpty(pois)) {
                        // Stamps the response's search_id on each poi and its base_info, so each
                        // item carries the id of the search that produced it.
                        for (RpcPoi poi : pois) {
                            poi.searchId = resp.search_id;
                            if (poi.hasBaseInfo()) {
                                poi.base_info.searchId = resp.search_id;
                            }
                        }
                    }
                    if (resp.tipsBarInfo != null) {
                        view.showTipsBar(resp.tipsBarInfo, resp.search_id);
                    }
                    view.showPoiList(true, resp, resp.lang);
                    view.onSearchResult(true, resp.search_id);

                    // An empty recommendation list still goes through showPoiList and
                    // onSearchResult(true) first, then the error view with the search-error text
                    // is shown.
                    if (CollectionUtil.isEmpty(pois)) {
                        showErrorWithCommonAddress(param, view.getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                    }
                    // The search-record switch is shown only after a successful rec response;
                    // setSelectedText hides it.
                    view.setSearchRecordSwitchVisible(true);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.matchesKey(lastQueryDataKey, param.addressType, query)) {
                    return;
                }

                PoiBaseLog.log(TAG, "getRecommendPoiList() failure e: " + (e != null ? e.getMessage() : ""));
                // Failures report onSearchResult(false) and choose the network or rec-server
                // message by how NetUtil classifies the exception.
                view.onSearchResult(false, null);
                if (NetUtil.isNetworkError(e)) {
                    showErrorWithCommonAddress(param, view.getString(R.string.poi_one_address_error_net));
                } else {
                    showErrorWithCommonAddress(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }
        });
    }

    /**
     * When the common-address view is not visible for param, it is hidden and the home and company
     * slots are left untouched; otherwise they are rebuilt from the response.
     */
    private void updateCommonAddressFromSug(PoiSelectParam param, RpcRecSug resp) {
        if (!isCommonAddressVisible(param)) {
            view.setCommonAddressViewShow(false);
            return;
        }

        RpcCommon common = AddressConvertUtil.buildCommonAddressesForView(view, resp);
        view.setCommonAddressViewShow(true);
        fillHomeCompanyAddresses(common);
    }

    /**
     * Clears both slots first, so a null, failed or empty RpcCommon leaves no home or company.
     * Entries are matched by name against the localized home and company strings; if two entries
     * share a name, the later one wins.
     */
    private void fillHomeCompanyAddresses(RpcCommon common) {
        view.showContentView();

        view.setHomeAddress(null);
        view.setCompanyAddress(null);
        if (common != null && common.errno == 0 && !CollectionUtil.isEmpty(common.commonAddresses)) {
            for (RpcCommonPoi commonPoi : common.commonAddresses) {
                if (commonPoi != null && view.getString(R.string.poi_one_address_home_param).equals(commonPoi.name)) {
                    view.setHomeAddress(commonPoi);
                } else if (commonPoi != null && view.getString(R.string.poi_one_address_company_param).equals(commonPoi.name)) {
                    view.setCompanyAddress(commonPoi);
                }
            }
        }
    }

    private void showRecCommonAddress(PoiSelectParam param, RpcRecSug rec) {
        updateCommonAddressFromSug(param, rec);
    }

    private void showErrorWithCommonAddress(PoiSelectParam param, String errorMessage) {
        showCommonAddressWithMessage(param, errorMessage);
    }

    /**
     * Always shows the error view; home and company are then filled from the model's cache for the
     * user's uid only when addressType is 2, hideHomeCompany is false and getUserInfoCallback is
     * set. If the cache lookup yields null, both slots end up empty.
     */
    public final void showCommonAddressWithMessage(PoiSelectParam param, String errorMessage) {
        view.showErrorView(false, errorMessage);

        if (param.addressType != 2 || param.hideHomeCompany || param.getUserInfoCallback == null) {
            return;
        }

        RpcCommon cachedCommon = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
        view.setCommonAddressViewShow(true);
        fillHomeCompanyAddresses(cachedCommon);
        view.refreshCommonAddressView();
    }

    @Override
    public void setSelectedText(final PoiSelectParam param, final String query, boolean isManual) {
        if (query == null) {
            return;
        }
        if (LastQueryDataKey.matchesKey(lastQueryDataKey, param.addressType, query)) {
            return;
        }

        // Writes the query and a manual-search flag ("1" or "0") into the caller's param, so the
        // same object later passed to refresh carries this query.
        param.query = query;
        param.mansearch = isManual ? "1" : "0";
        view.showProgressView();
        view.showTipsBar(null, "");

        // Hides the common-address view and the search-record switch while suggestions are shown;
        // a successful refresh turns the switch back on.
        view.setCommonAddressViewShow(false);
        view.setSearchRecordSwitchVisible(false);

        LastQueryDataKey.saveKey(lastQueryDataKey, param.addressType, param.query);
        model.fetchSugList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug resp) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.matchesKey(lastQueryDataKey, param.addressType, query)) {
                    return;
                }

                // A bad response is only logged here; tracking runs for every response that passes
                // the key check, with an empty search id when the response is null.
                if (resp == null || resp.errno != 0) {
                    PoiBaseLog.log(TAG, "getSuggestPoiList() rpcAddress: " + resp);
                }

                DestinationConfirmTrack.trackSugResult(param, query, resp != null ? resp.search_id : "");

                // setSearchResultType receives 2 for an empty result, 0 for a shown list and 1 for
                // any error.
                if (resp != null && resp.errno == 0) {
                    if (PoiSelectorCommonUtil.isRecSugEmpty(resp)) {
                        //sug 接口没数据
                        view.showEmptySearchView(resp.search_id);
                        view.setSearchResultType(2);
                    } else {
                        final ArrayList<RpcPoi> pois = resp.result;
                        if (!CollectionUtil.isEmpty(pois)) {
                            for (RpcPoi rpcPoi : pois) {
                                rpcPoi.searchId = resp.search_id;
                                if (rpcPoi.hasBaseInfo()) {
                                    rpcPoi.base_info.searchId = resp.search_id;
                                }
                            }
                        }
                        view.showContentView();

                        if (resp.tipsBarInfo != null) {
                            view.showTipsBar(resp.tipsBarInfo, resp.search_id);
                        }
                        view.showPoiList(false, resp, resp.lang);
                        view.onSearchResult(true, resp.search_id);
                        view.setSearchResultType(0);
                    }
                } else {
                    showSearchError(R.string.poi_one_address_fastframe_server_error_sug);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.matchesKey(lastQueryDataKey, param.addressType, query)) {
                    return;
                }

                PoiBaseLog.log(TAG, "getSuggestPoiList() failure e: " + (e != null ? e.getMessage() : ""));
                showSearchError(NetUtil.isNetworkError(e) ? R.string.poi_one_address_error_net : R.string.poi_one_address_fastframe_server_error_sug);
            }

            // Shared error path for a bad response and a failure: reports the search as failed,
            // shows the message and sets result type 1.
            private void showSearchError(@StringRes int errorStrRes) {
                view.onSearchResult(false, null);
                view.showErrorView(false, view.getString(errorStrRes));
                view.setSearchResultType(1);
            }
        });
    }

    @Override
    public void selectPoiItem(final PoiSelectParam param, final RpcPoi poi) {
        if (param.addressType == 3 || param.addressType == 4) {
            view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
            model.saveCommonAddress(param, poi, new ResultCallback<RpcCommon>() {
                @Override
                public void onSuccess(RpcCommon resp) {
                    view.dismissProgressDialog();
                    view.returnPoiResult(1, poi);
                }

                @Override
                public void onFailure(IOException e) {
                    view.dismissProgressDialog();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void switchSearchRecord(final PoiSelectParam param, final boolean isOn, final SearchRecordSwitchView switchView) {
        view.showProgressDialog(false);
        PoiBaseLibDataManger.getInstance().syncPoiListForRec(param, isOn, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase resultBase) {
                view.dismissProgressDialog();
                if (resultBase != null && resultBase.errno == 0) {
                    if (isOn) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                    }
                    refresh(param);
                } else {
                    if (isOn) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                    } else {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                    }
                    switchView.setSwitchBtn(!isOn);
                }
            }

            @Override
            public void onFail(IOException e) {
                view.dismissProgressDialog();
                switchView.setSwitchBtn(!isOn);
                if (isOn) {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                } else {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                }
            }
        });
    }

    @Override
    public void setPageType(int pageType) {

    }

    @Override
    public void onPoiSelected(@Nullable PoiSelectParam<?, ?> poiSelectParam, @Nullable RpcPoi poiList) {

    }

    /**
     * Checks run in order, and an explicit SHOW or HIDE control type decides first. Type 1 is
     * visible unless hideHomeCompany is set, and product 259 keeps it visible even then. Types 2
     * and 5 are visible unless the product id is DESTINATION_PRODUCT_ID or the request is global;
     * any other type is hidden. E.g. type 1 with hideHomeCompany true and productid 259 gives
     * true; type 5 with productid 30022 gives false.
     */
    public final boolean isCommonAddressVisible(PoiSelectParam param) {
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            return true;
        }
        if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            return false;
        }

        if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        }

        if (param.addressType == 1 && param.productid == 259) {
            return true;
        }

        return (param.addressType == 2 || param.addressType == 5) && param.productid != DESTINATION_PRODUCT_ID && !param.isGlobalRequest;
    }

    /**
     * Sets isNeedCommon to 1 on the caller's param, then fetches asynchronously; only a non-empty
     * common_poi list updates the view, and failures are ignored silently.
     */
    public void loadCommonAddress(PoiSelectParam param) {
        param.isNeedCommon = 1;
        model.fetchRecSugAsync(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (rpcRecSug != null && rpcRecSug.common_poi != null && rpcRecSug.common_poi.size() > 0) {
                    view.updateCommonAddress(rpcRecSug.common_poi);
                }
            }

            @Override
            public void onFail(IOException e) {

            }
        });
    }

    @Override
    public void loadPoiDetail(@Nullable final PoiSelectParam<?, ?> param, RpcPoi rpcPoi, final ResultCallback<PoiDetailInfo> resultCallback) {
        view.showProgressDialog(false);
        model.fetchPoiDetail(param, rpcPoi, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void onSuccess(PoiDetailInfo poiDetailInfo) {
                view.dismissProgressDialog();
                if (resultCallback != null) {
                    resultCallback.onSuccess(poiDetailInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }

    @Override
    public void loadDestinationPoint(@Nullable DestinationPointParam param, @Nullable final ResultCallback<DestinationPointInfo> resultCallback) {
        view.showProgressDialog(false);
        model.fetchDestinationPoint(param, new ResultCallback<DestinationPointInfo>() {
            @Override
            public void onSuccess(DestinationPointInfo poiDetailInfo) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                if (resultCallback != null) {
                    resultCallback.onSuccess(poiDetailInfo);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                if (resultCallback != null) {
                    resultCallback.onFailure(e);
                }
            }
        });
    }
}
