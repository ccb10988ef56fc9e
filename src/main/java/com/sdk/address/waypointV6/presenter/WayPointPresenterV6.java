/*
 * Drives the waypoint address-picking screen: it turns user actions from an IAddressView into
 * requests on an ISelectAddressModelV6, FavoriteManager or PoiBaseLibDataManger, and pushes the
 * answers back into the view as lists, error views, toasts and home/company slots. Every
 * asynchronous callback first checks view.isFragmentDetached() and returns, so no UI call happens
 * once the fragment is gone. Suggestion and recommendation requests record their address type and
 * query in lastQueryDataKey before they are sent, and each response is dropped unless it still
 * matches, so only the newest request updates the list. Home and company entries are found by name
 * among common addresses, either from a recommendation response or from the model's per-user
 * cache.
 */
package com.sdk.address.waypointV6.presenter;

import android.content.Context;

import androidx.annotation.StringRes;

import com.didi.sdk.util.ToastHelper;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.listener.IRemoveItemCallback;
import com.sdk.address.address.bottom.util.BlockUtils;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.address.view.IAddressView;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.favorites.FavoriteManager;
import com.sdk.address.favorites.IFavoriteCallback;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.LogUtils;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectApollo;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.address.waypointV6.track.WayPointTrackV6;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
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

public class WayPointPresenterV6 implements IBottomAddressPresenter {

    public static final String TAG = "WayPointPresenterV6";
    /**
     * Shared by every callback below; all of them read it only after the detach check, except the
     * callback in loadCommonAddresses.
     */
    public IAddressView view;
    /**
     * Built in the constructor from the context and the overseas flag, so each presenter owns its
     * own model.
     */
    public ISelectAddressModelV6 model;
    public Context context;

    /**
     * Key of the latest suggestion or recommendation request; addressType -1 marks "no request
     * yet", set both by the constructor and by reset().
     */
    public static class LastQueryDataKey {
        public String query;
        public int addressType;

        private LastQueryDataKey() {
            this.addressType = -1;
        }

        public final void reset() {
            this.query = null;
            this.addressType = -1;
        }

        /**
         * Both fields must match; a null query matches only a null query. Example: after set(3,
         * "a"), matches(3, "a") is true, while matches(4, "a") and matches(3, null) are false.
         */
        public final boolean matches(int addressType, String query) {
            if (this.addressType != addressType) {
                return false;
            }
            return this.query != null ? this.query.equals(query) : query == null;
        }

        public final void set(int addressType, String query) {
            this.addressType = addressType;
            this.query = query;
        }

        /**
         * The three static helpers only forward to the instance methods; the presenter calls these
         * rather than the instance methods.
         */
        public static void setQuery(LastQueryDataKey lastQueryDataKey, int addressType, String query) {
            lastQueryDataKey.set(addressType, query);
        }

        public static boolean isQuerySame(LastQueryDataKey lastQueryDataKey, int addressType, String query) {
            return lastQueryDataKey.matches(addressType, query);
        }

        public static void clearQuery(LastQueryDataKey lastQueryDataKey) {
            lastQueryDataKey.reset();
        }
    }

    /**
     * One key per presenter, written by setSelectedText and refresh, read by their callbacks and
     * cleared by clear().
     */
    public final LastQueryDataKey lastQueryDataKey;

    public WayPointPresenterV6(boolean isOverseaAPP, Context context, IAddressView view) {
        this.model = new SelectAddressModelV6(context, isOverseaAPP);
        this.view = view;
        this.context = context;
        this.lastQueryDataKey = new LastQueryDataKey();
    }


    /**
     * 是否显示常用地址
     */
    private boolean isShowCommonAddress(PoiSelectParam selectParam) {
        // Any control type other than SHOW_COMMON_ADDRESS_VIEW hides the common-address row.
        return selectParam.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW;
    }

    /**
     * Uses the common addresses carried in a recommendation response; when the row is disabled it
     * is hidden and home/company are left untouched.
     */
    private void updateCommonAddressView(PoiSelectParam selectParam, RpcRecSug rpcRecSug) {
        if (!isShowCommonAddress(selectParam)) {
            view.setCommonAddressViewShow(false);
            return;
        }
        // The converter receives the view as well as the response, so the common data it builds
        // may depend on view state.
        RpcCommon rpcCommon = AddressConvertUtil.buildCommonAddressesForView(view, rpcRecSug);
        view.setCommonAddressViewShow(true);
        updateHomeCompanyAddresses(rpcCommon);
    }

    /**
     * The error view is shown first; when the common row is enabled, home and company are then
     * filled from the model's cache for the current uid, so getUserInfoCallback must be set in
     * that case.
     */
    private void showErrorWithCachedCommon(PoiSelectParam selectParam, String text) {
        view.showErrorView(false, text);
        if (!isShowCommonAddress(selectParam)) {
            return;
        }
        RpcCommon rpcCommon = model.getCommonAddressCache(selectParam.getUserInfoCallback.getUid());
        view.setCommonAddressViewShow(true);
        updateHomeCompanyAddresses(rpcCommon);
        view.refreshCommonAddressView();
    }

    /**
     * Both slots are reset to null before scanning, so a null response, a nonzero errno or a list
     * without matching names leaves both empty. Entries are matched by comparing their name with
     * localized strings; if several match, the last one wins.
     */
    private void updateHomeCompanyAddresses(RpcCommon rpcCommon) {
        view.showContentView();
        view.setHomeAddress(null);
        view.setCompanyAddress(null);
        if (rpcCommon == null || rpcCommon.errno != 0) {
            return;
        }
        if (!CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            for (RpcCommonPoi rpcCommonPoi : rpcCommon.commonAddresses) {
                // The continue keeps an entry already taken as home from also being checked
                // against the company name.
                if (rpcCommonPoi != null && view.getString(R.string.poi_one_address_home_param).equals(rpcCommonPoi.name)) {
                    view.setHomeAddress(rpcCommonPoi);
                    continue;
                }
                if (rpcCommonPoi != null && view.getString(R.string.poi_one_address_company_param).equals(rpcCommonPoi.name)) {
                    view.setCompanyAddress(rpcCommonPoi);
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return view.getItemCount();
    }

    @Override
    public void onItemClick(PoiSelectParam selectParam, RpcPoi rpcPoi) {

    }

    @Override
    public void onPoiSelected(@Nullable PoiSelectParam<?, ?> selectParam, @Nullable RpcPoi rpcPoi) {

    }

    /**
     * 删除历史记录
     */
    @Override
    public void removeItem(PoiSelectParam selectParam, final RpcPoi rpcPoi, final IRemoveItemCallback callback) {
        // Needs base_info because its type decides whether a progress dialog is shown; incomplete
        // input is ignored without feedback.
        if (selectParam == null || rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }

        // Block-type items skip the progress dialog, yet both callbacks still call
        // dismissProgressDialog.
        if (!BlockUtils.INSTANCE.isBlockType(rpcPoi.base_info.type)) {
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        }
        model.submitPoi(selectParam, rpcPoi, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase result) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // The caller's callback runs only for errno 0; any other errno shows the
                // delete-error toast and leaves the item in place.
                if (result.errno != 0) {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                    return;
                }
                callback.onItemRemoved(rpcPoi);
            }

            @Override
            public void onFailure(IOException exception) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // Network errors get their own message; every other failure shares the generic
                // delete-error text.
                if (NetUtil.isNetworkError(exception)) {
                    view.showToast(view.getString(R.string.rec_delete_net_error_msg));
                } else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }


    @Override
    public void clear() {
        // After clearing, the next setSelectedText with the same text is no longer skipped as a
        // duplicate.
        LastQueryDataKey.clearQuery(lastQueryDataKey);
    }

    @Override
    public void refreshList(@Nullable PoiSelectParam<?, ?> selectParam) {
        if (selectParam == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        // Sends the selection report through the model; a non-null result with errno 0 shows a
        // fixed success text, and anything else, including a failure, shows the backup-server
        // failure string.
        model.reportSelection(selectParam, new ResultCallback<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                if (httpResultBase != null && httpResultBase.errno == 0) {
                    view.showToast("清除历史记录成功");
                } else {
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }
        });
    }

    @Override
    public void setLoading(@Nullable PoiSelectParam<?, ?> selectParam, boolean isLoading) {

    }

    @Override
    public void addFavorite(PoiSelectParam selectParam, final RpcPoi rpcPoi, final IFavoriteCallback favoriteCallback) {
        if (selectParam == null || rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        // Passes only the poi_id to FavoriteManager.removeFavorite and reports through the
        // cancel-favorite strings; the toast is shown before the dialog is dismissed.
        FavoriteManager.INSTANCE.removeFavorite(selectParam, rpcPoi.base_info.poi_id, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String poiId) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_success);
                view.dismissProgressDialog();
                // The caller's callback is optional and is told the outcome after the toast.
                if (favoriteCallback != null) {
                    favoriteCallback.onSuccess(poiId);
                }
            }

            @Override
            public void onError(int errno, String errmsg) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_fail);
                view.dismissProgressDialog();
                if (favoriteCallback != null) {
                    favoriteCallback.onError(errno, errmsg);
                }
            }
        });
    }

    @Override
    public void removeFavorite(PoiSelectParam selectParam, RpcPoi rpcPoi, final IFavoriteCallback favoriteCallback) {
        // No base_info check here, because the whole RpcPoi object is handed to
        // FavoriteManager.addFavorite.
        if (selectParam == null || rpcPoi == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        FavoriteManager.INSTANCE.addFavorite(selectParam, rpcPoi, new IFavoriteCallback() {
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
            public void onError(int errno, String errmsg) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // The caller's callback is told of the error before the toast is picked.
                view.dismissProgressDialog();
                if (favoriteCallback != null) {
                    favoriteCallback.onError(errno, errmsg);
                }
                // 用 errno 做一个分类，如果是 14 就提示 "超过限制"
                if (errno == 14) {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail_limit);
                    // Returns so the generic failure toast below is not also shown.
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail);
            }
        });
    }

    @Override
    public void loadData(PoiSelectParam selectParam) {
        // Only clears the home and company slots and shows the content view; no request is made.
        updateHomeCompanyAddresses(null);
    }

    @Override
    public void saveCommonAddress(final AddressParam addr, String type, final RpcCommonPoi poi) {
        if (addr == null) {
            return;
        }
        // The response is used only for its errno; the home or company slot is cleared whatever
        // that errno is.
        model.queryCommonAddress(addr, type, new ResultCallback<RpcCommon>() {
            @Override
            public void onSuccess(RpcCommon rpcCommon) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // Address type 3 clears the home slot and type 4 the company slot; any other type
                // changes neither.
                if (addr.addressType == 3) {
                    view.setHomeAddress(null);
                    view.refreshHomeCompanyView();
                } else if (addr.addressType == 4) {
                    view.setCompanyAddress(null);
                    view.refreshHomeCompanyView();
                }
                // A null response shows no toast and sends no tracking; the tracking code is 2 for
                // success and 3 for failure.
                if (rpcCommon != null) {
                    if (rpcCommon.errno == 0) {
                        ToastHelper.showShortCompleted(context, R.string.infor_delete_success);
                        PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(addr), poi.searchId, 2);
                    } else {
                        ToastHelper.showShortError(context, R.string.infor_delete_failure);
                        PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(addr), poi.searchId, 3);
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // Params flagged isHomeAndCompanyMore == 1 get the same delete-failure toast and
                // tracking as an errno failure; other params get a network or generic message
                // instead.
                if (BizUtil.toPoiSelectParam(addr).isHomeAndCompanyMore == 1) {
                    ToastHelper.showShortError(context, R.string.infor_delete_failure);
                    PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(addr), poi.searchId, 3);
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
    public void setPageType(int pageType) {

    }

    @Override
    public ArrayList<RpcPoi> getPoiList() {
        return view.getPoiList();
    }

    @Override
    public void setSelectedText(PoiSelectParam selectParam, String text, boolean isFromCity) {
        // Null text is ignored, and text identical to the last request for the same address type
        // is skipped so repeated text events do not refetch.
        if (text == null) {
            return;
        }
        if (LastQueryDataKey.isQuerySame(lastQueryDataKey, selectParam.addressType, text)) {
            return;
        }
        // Writes the query and manual-search flag into the caller's param object, so the caller
        // sees these changes; mansearch is "1" when the text comes from city selection.
        selectParam.query = text;
        selectParam.mansearch = isFromCity ? "1" : "0";
        view.showProgressView();
        view.showTipsBar(null, "");
        // Leaving recommendation mode: the common row is hidden and the list is switched to
        // suggestion display before results arrive.
        view.setCommonAddressViewShow(false);
        view.setRecommendMode(Boolean.FALSE);
        // Recorded before the request, so responses for any earlier text fail the check in the
        // callbacks.
        LastQueryDataKey.setQuery(lastQueryDataKey, selectParam.addressType, selectParam.query);
        model.fetchSugList(selectParam, new ResultCallback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // 只处理最近一次查询的结果
                if (!LastQueryDataKey.isQuerySame(lastQueryDataKey, selectParam.addressType, text)) {
                    return;
                }
                // A nonzero errno is logged here and then handled by the error branch below; a
                // null response also ends there.
                if (rpcRecSug != null && rpcRecSug.errno != 0) {
                    PoiBaseLog.log(TAG, "getSuggestPoiList() error rpcAddress: " + rpcRecSug);
                }
                // Tracks every accepted response, using an empty search id when the response is
                // null.
                WayPointTrackV6.trackQueryInput(selectParam, text, rpcRecSug != null ? rpcRecSug.search_id : "");
                if (rpcRecSug != null && rpcRecSug.errno == 0) {
                    // List state 2 is used here for an empty result, 1 by showErrorRes and 0 after
                    // a loaded list.
                    if (PoiSelectorCommonUtil.isRecSugEmpty(rpcRecSug)) {
                        view.showEmptyView(rpcRecSug.search_id);
                        view.setListState(2);
                        return;
                    }
                    // Becomes true once any poi with valid base info has coordinate type "wgs84",
                    // case ignored. Example: types "gcj02" then "WGS84" give true at the second
                    // item, and the map entrance is then hidden.
                    boolean isHaveWgs84 = false;
                    if (!CollectionUtil.isEmpty(rpcRecSug.result)) {
                        for (RpcPoi rpcPoi : rpcRecSug.result) {
                            // Each poi, and its base info when valid, is stamped with the
                            // response's search id so later actions on it carry that id.
                            rpcPoi.searchId = rpcRecSug.search_id;
                            if (rpcPoi.isBaseInfoValid()) {
                                rpcPoi.base_info.searchId = rpcRecSug.search_id;
                                if (!isHaveWgs84) {
                                    isHaveWgs84 = "wgs84".equalsIgnoreCase(rpcPoi.base_info.coordinate_type);
                                }

                            }
                        }
                    }
                    LogUtils.logRecSug(rpcRecSug, "suggest");
                    view.showContentView();
                    if (rpcRecSug.tipsBarInfo != null) {
                        view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                    }
                    boolean showDestinationMapEntrance = false;
                    // The map entrance needs the param flag, the remote switch and no WGS84
                    // coordinates; if any one fails it stays hidden.
                    if (selectParam.isDispalyDestinationMapEntranceV6 && PoiSelectApollo.isMapEntranceEnabled() && !isHaveWgs84) {
                        showDestinationMapEntrance = true;
                    }
                    view.setDestinationMapEntranceVisible(showDestinationMapEntrance);
                    view.showPoiList(false, rpcRecSug, rpcRecSug.lang);
                    view.onListLoaded(true, rpcRecSug.search_id);
                    view.setListState(0);
                } else {
                    showErrorRes(R.string.poi_one_address_error_net);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.isQuerySame(lastQueryDataKey, selectParam.addressType, text)) {
                    return;
                }
                PoiBaseLog.log(TAG, "getSuggestPoiList() failure() e: " + (e == null ? "" : e.getMessage()));
                // Defaults to the server-error text; only a network error replaces it.
                int stringId = R.string.poi_one_address_fastframe_server_error_sug;
                if (NetUtil.isNetworkError(e)) {
                    stringId = R.string.poi_one_address_error_net;
                }
                showErrorRes(stringId);
            }

            // Shared by the errno branch and onFailure: tells the view loading failed, shows the
            // error text and sets list state 1.
            private void showErrorRes(@StringRes int strId) {
                view.onListLoaded(false, null);
                view.showErrorView(false, view.getString(strId));
                view.setListState(1);
            }
        });
    }

    @Override
    public void setDeparture(final PoiSelectParam selectParam, final RpcPoi poi) {
        // Resolves a chosen poi through a new recommendation request and uses only the first
        // result.
        model.fetchRecSugForPoi(selectParam, poi, new ResultCallback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (rpcRecSug == null || CollectionUtil.isEmpty(rpcRecSug.result)) {
                    // Passes the search id when a response exists, otherwise null.
                    view.showEmptyView(rpcRecSug == null ? null : rpcRecSug.search_id);
                    return;
                }
                RpcPoi rpcPoi = rpcRecSug.result.get(0);
                // Keeps the search id of the poi the user picked, not the one from this response.
                rpcPoi.searchId = poi.searchId;
                // Home (3) and company (4) go through selectPoiItem to be saved first; any other
                // type is handed straight to the view.
                if (selectParam.addressType == 3 || selectParam.addressType == 4) {
                    selectPoiItem(selectParam, rpcPoi);
                } else {
                    view.onAddressSelected(1, rpcPoi);
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                String text;
                if (NetUtil.isNetworkError(e)) {
                    text = view.getString(R.string.poi_one_address_error_net);
                } else {
                    text = view.getString(R.string.poi_one_address_fastframe_server_error_sug);
                }
                showErrorText(text);
            }

            private void showErrorText(String text) {
                view.showErrorView(false, text);
            }
        });
    }


    @Override
    public void loadPoiDetail(PoiSelectParam<?, ?> selectParam, RpcPoi rpcPoi, final ResultCallback<PoiDetailInfo> resultCallback) {
        // The progress dialog is dismissed in both callbacks unless the fragment has detached; the
        // caller's callback is optional.
        view.showProgressDialog(false);
        model.fetchPoiDetail(selectParam, rpcPoi, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void onSuccess(PoiDetailInfo poiDetailInfo) {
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

    /**
     * 加载推荐列表
     */
    @Override
    public void refresh(final PoiSelectParam selectParam) {
        // Unlike setSelectedText, this always sends a request, even when the key already matches.
        view.showProgressView();
        view.showTipsBar(null, "");
        // The current query is recorded and captured in text, so a later setSelectedText or
        // refresh makes this response stale.
        LastQueryDataKey.setQuery(lastQueryDataKey, selectParam.addressType, selectParam.query);
        final String text = selectParam.query;
        model.fetchRecSug(selectParam, new ResultCallback<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.isQuerySame(lastQueryDataKey, selectParam.addressType, text)) {
                    return;
                }
                // A null response or nonzero errno shows the recommendation server error and falls
                // back on cached common addresses.
                if (rpcRecSug == null || rpcRecSug.errno != 0) {
                    PoiBaseLog.log(TAG, "WayPointPresenterV6 getRecommendPoiList error rec: " + rpcRecSug);
                    showErrorWithCachedCommon(selectParam, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    return;
                }
                // Home and company are filled from this response before the list itself is shown.
                updateCommonAddressView(selectParam, rpcRecSug);
                ArrayList<RpcPoi> rpcPoiList = rpcRecSug.rec_poi_list;
                if (!CollectionUtil.isEmpty(rpcPoiList)) {
                    for (RpcPoi rpcPoi : rpcPoiList) {
                        rpcPoi.searchId = rpcRecSug.search_id;
                        if (rpcPoi.isBaseInfoValid()) {
                            rpcPoi.base_info.searchId = rpcRecSug.search_id;
                        }
                    }
                }
                LogUtils.logRecSug(rpcRecSug, "recommend");
                if (rpcRecSug.tipsBarInfo != null) {
                    view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                }
                // The list is shown in recommendation mode with the map entrance always hidden.
                view.setRecommendMode(Boolean.TRUE);
                view.setDestinationMapEntranceVisible(false);
                view.showPoiList(true, rpcRecSug, rpcRecSug.lang);
                view.onListLoaded(true, rpcRecSug.search_id);
                // The list is still passed to the view, and an empty rec_poi_list then puts the
                // search-error view over it, with cached common addresses when enabled.
                if (CollectionUtil.isEmpty(rpcPoiList)) {
                    showErrorWithCachedCommon(selectParam, view.getString(R.string.poi_one_address_error_search));
                } else {
                    view.showContentView();
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.isQuerySame(lastQueryDataKey, selectParam.addressType, text)) {
                    return;
                }
                PoiBaseLog.log(TAG, "WayPointPresenterV6 getRecommendPoiList failure e: " + (e == null ? "" : e.getMessage()));
                // The view is told loading failed before the error text is chosen.
                view.onListLoaded(false, null);
                String errorMessage;
                if (NetUtil.isNetworkError(e)) {
                    errorMessage = view.getString(R.string.poi_one_address_error_net);
                } else {
                    errorMessage = view.getString(R.string.poi_one_address_fastframe_server_error_rec);
                }
                showErrorWithCachedCommon(selectParam, errorMessage);
            }
        });
    }

    @Override
    public void selectPoiItem(final PoiSelectParam selectParam, final RpcPoi rpcPoi) {
        // 只处理家(3)和公司(4)
        if (selectParam.addressType != 3 && selectParam.addressType != 4) {
            return;
        }
        // Blocking progress dialog while the common address is saved.
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.saveCommonAddress(selectParam, rpcPoi, new ResultCallback<RpcCommon>() {

            @Override
            public void onSuccess(RpcCommon rpcCommon) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // Success only hands the poi to the view as selection 1; the returned RpcCommon is
                // not inspected, and a failure just closes the dialog with no message.
                view.onAddressSelected(1, rpcPoi);
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
            }
        });
    }

    @Override
    public void switchSearchRecord(final PoiSelectParam selectParam, final boolean isOpen, final SearchRecordSwitchView view) {
        // The parameter named view is the switch widget and shadows the field, so the presenter's
        // view is reached through WayPointPresenterV6.this.view in the callbacks.
        this.view.showProgressDialog(false);
        PoiBaseLibDataManger.getInstance().syncPoiListForRec(selectParam, isOpen, new IHttpListener<HttpResultBase>() {
            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (WayPointPresenterV6.this.view.isFragmentDetached()) {
                    return;
                }

                WayPointPresenterV6.this.view.dismissProgressDialog();
                // A null result or nonzero errno counts as failure: a toast for the attempted
                // direction, then the switch is put back to its previous position.
                if (httpResultBase == null || httpResultBase.errno != 0) {
                    if (isOpen) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                    } else {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                    }
                    view.setSwitchBtn(!isOpen);
                } else {
                    // Only turning the record on shows a success toast; either direction reloads
                    // the list through refresh.
                    if (isOpen) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                    }
                    refresh(selectParam);
                }
            }

            @Override
            public void onFail(IOException e) {
                if (WayPointPresenterV6.this.view.isFragmentDetached()) {
                    return;
                }
                WayPointPresenterV6.this.view.dismissProgressDialog();
                // The switch is reverted before the failure toast.
                view.setSwitchBtn(!isOpen);
                if (isOpen) {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                } else {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                }
            }
        });
    }

    public void loadCommonAddresses(final PoiSelectParam selectParam) {
        // Marks the caller's param as needing common addresses; the flag stays set on that object
        // after this call.
        selectParam.isNeedCommon = 1;
        model.fetchRecSugAsync(selectParam, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug data) {
                // Only a non-empty common_poi list reaches the view; empty data and failures are
                // ignored, and this listener has no detach check.
                if (data != null && data.common_poi != null && data.common_poi.size() > 0) {
                    updateCommon(data.common_poi);
                }
            }

            private void updateCommon(ArrayList<RpcPoi> commons) {
                view.updateCommonAddress(commons);
            }

            @Override
            public void onFail(IOException e) {

            }

        });
    }

    @Override
    public void loadDestinationPoint(@Nullable DestinationPointParam param, @Nullable ResultCallback<DestinationPointInfo> callback) {

    }

}
