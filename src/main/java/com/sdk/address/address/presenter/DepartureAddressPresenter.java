/*
 * Presents the departure-address selection screen: it turns user actions into calls on a
 * SelectAddressModelV6 or FavoriteManager, then pushes results, progress dialogs and toasts back
 * to an IDepartureConfirmAddressView. Two request paths feed the list: refresh posts a delayed
 * recommendation fetch, and setSelectedText fetches suggestions for typed text. Both record the
 * latest address type and query in one shared LastQueryDataKey, and every callback checks that key
 * before touching the view, so a response for an outdated query is discarded. Most callbacks also
 * stop early once the view reports its fragment detached. When recommendations fail or come back
 * empty, a cached or empty home/company block may be shown in place of the list.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import androidx.annotation.StringRes;

import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.listener.IRemoveItemCallback;
import com.sdk.address.address.bottom.util.BlockUtils;
import com.sdk.address.address.confirm.departure.IDepartureConfirmAddressView;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.favorites.FavoriteManager;
import com.sdk.address.favorites.IFavoriteCallback;
import com.sdk.address.util.AddressConvertUtil;
import com.sdk.address.util.DepartureConfirmTrack;
import com.sdk.address.util.NetUtil;
import com.sdk.address.util.PoiSelectUtils;
import com.sdk.address.util.PoiSelectorAddressTrack;
import com.sdk.address.util.PoiSelectorCommonUtil;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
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

public class DepartureAddressPresenter implements IBottomAddressPresenter {
    public static final String TAG = "DepartureAddressPresenter";

    public final Context context;
    public IDepartureConfirmAddressView view;
    public ISelectAddressModelV6 model;

    /**
     * Latest (addressType, query) pair requested; written by refresh and setSelectedText, reset by
     * clear, and compared in every fetch callback to drop stale responses.
     */
    public final LastQueryDataKey lastQuery;

    /**
     * Holds the value last passed to setPageType, -1 until it is called.
     */
    public int mode = -1;

    /**
     * The model is built here from the same context, with hasSug passed straight to it; the view
     * is stored as given and is dereferenced by most methods, so it must not be null.
     */
    public DepartureAddressPresenter(Context context, IDepartureConfirmAddressView view, boolean hasSug) {
        this.context = context;
        this.view = view;
        this.lastQuery = new LastQueryDataKey();
        this.model = new SelectAddressModelV6(context, hasSug);
    }

    /**
     * Returns a fresh empty list on every call, and getItemCount likewise reports 0, so no list is
     * held in this presenter.
     */
    @Override
    public ArrayList<RpcPoi> getPoiList() {
        return new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onPoiSelected(PoiSelectParam param, RpcPoi poi) {
        PoiSelectParam selectParam = param;
        model.reportPoiSelect(selectParam, poi);
    }

    @Override
    public void removeItem(final PoiSelectParam param, final RpcPoi poi, final IRemoveItemCallback callback) {
        // Without base_info there is no type to check, so the request is skipped rather than
        // risking a null dereference.
        if (param == null || poi == null || poi.base_info == null) {
            return;
        }

        // Block-type items get no progress dialog, yet both callbacks still call
        // dismissProgressDialog, which must therefore tolerate having nothing to dismiss.
        if(!BlockUtils.INSTANCE.isBlockType(poi.base_info.type)) {
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        }
        model.submitPoi(param, poi, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                // Once the fragment is detached the view must not be touched, so the callback
                // returns before dismissing the dialog or showing a toast.
                if(view.isFragmentDetached()){
                    return;
                }
                view.dismissProgressDialog();
                if(NetUtil.isNetworkError(e)) {
                    view.showToast(view.getString(R.string.rec_delete_net_error_msg));
                } else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }

            @Override
            public void onSuccess(HttpResultBase result) {
                if(view.isFragmentDetached()){
                    return;
                }
                view.dismissProgressDialog();
                // A null result is counted as success as well as errno 0, so
                // callback.onItemRemoved runs; any non-zero errno keeps the item and shows the
                // generic error toast.
                if(result == null || result.errno == 0) {
                    callback.onItemRemoved(poi);
                } else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }
        });
    }

    @Override
    public void clear() {
        // Clearing the key makes in-flight suggestion or recommendation responses fail
        // isQueryMatch unless their address type is also -1, so they are dropped.
        LastQueryDataKey.resetKey(lastQuery);
    }

    @Override
    public void refreshList(@Nullable PoiSelectParam<?, ?> param) {
        if (param == null) {
            return;
        }
        // The second argument here is true while the delete dialogs elsewhere pass false; the
        // outcome is shown only as a toast, and these callbacks do not check whether the fragment
        // is detached.
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);

        model.reportSelection(param, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }

            @Override
            public void onSuccess(HttpResultBase rpcBase) {
                view.dismissProgressDialog();
                // Only a non-null result with errno 0 counts as success here; a null result falls
                // through to the failure toast.
                if (rpcBase != null && rpcBase.errno == 0) {
                    view.showToast("清除历史记录成功");
                } else {
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }
            }
        });
    }

    @Override
    public void setLoading(@Nullable PoiSelectParam<?, ?> param, boolean loading) {

    }

    @Override
    public void addFavorite(final PoiSelectParam param, final RpcPoi poi,
                            IFavoriteCallback favoriteCallback) {
        if (param == null || poi == null || poi.base_info == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        // The favorite manager is called with only the poi id from base_info, which is why
        // base_info is null-checked above, and the cancel-favorite toasts are shown from this
        // callback.
        FavoriteManager.INSTANCE.removeFavorite(param, poi.base_info.poi_id, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String poi_id) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_success);
                view.dismissProgressDialog();
                // The toast and dialog dismissal happen before the caller's callback, which is
                // optional and may be null.
                if(favoriteCallback != null){
                    favoriteCallback.onSuccess(poi_id);
                }
            }

            @Override
            public void onError(int errno, String msg) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_fail);
                view.dismissProgressDialog();
                if(favoriteCallback != null){
                    favoriteCallback.onError(errno, msg);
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
        // Here the whole poi is passed to the favorite manager, so only poi itself is
        // null-checked, not base_info.
        FavoriteManager.INSTANCE.addFavorite(param, poi, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String poi_id) {
                //判断当前Fragment是否已经Detached了
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortCompleted(context, R.string.poi_one_address_favorite_success);
                view.dismissProgressDialog();
                if(favoriteCallback != null){
                    favoriteCallback.onSuccess(poi_id);
                }
            }

            @Override
            public void onError(int errno, String msg) {
                //判断当前Fragment是否已经Detached了
                if (view.isFragmentDetached()) {
                    return;
                }
                // The caller's callback runs before the toast, and the toast text is chosen by
                // errno, with 14 getting its own message.
                view.dismissProgressDialog();
                if(favoriteCallback != null){
                    favoriteCallback.onError(errno, msg);
                }
                if (errno == 14) { //收藏数量到达上限
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail_limit);
                } else {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail);
                }
            }
        });
    }

    @Override
    public void refresh(PoiSelectParam param) {
        // Clears the current list, loading state and tips bar before the recommendations for the
        // new query arrive.
        view.hideRecommendList();
        view.setLoadingState(false);
        view.showTipsBar(null, "");

        long time = System.currentTimeMillis();
        // The key is set before the delayed fetch, so a setSelectedText call in the meantime
        // replaces it and the recommendation result for this query is then ignored; a later
        // setSelectedText with the same type and text returns early because it already matches.
        LastQueryDataKey.setKey(lastQuery, param.addressType, param.query);

        PoiSelectUtils.log(TAG, "getRecommendPoiList--param.query=" + param.query + "--type==" + param.addressType);

        // The query is captured now because param is mutable and setSelectedText writes
        // param.query; callbacks compare against this snapshot rather than param.query.
        final String queryTextAtTheTime = param.query;
        // Delays the fetch by 100 ms on the UI thread; it still runs if the query changes
        // meanwhile, but its result fails the key check.
        UiThreadHandler.postDelayed(() -> loadRecommendPois(param, queryTextAtTheTime), 100);
    }

    @Override
    public void selectPoiItem(@Nullable PoiSelectParam<?, ?> param, @Nullable RpcPoi selectedPoi) {

    }

    @Override
    public void saveCommonAddress(AddressParam addressParam, String poiId, final RpcCommonPoi rpcCommonPoi) {
        if (addressParam == null) {
            return;
        }
        model.queryCommonAddress(addressParam, poiId, new ResultCallback<RpcCommon>() {
            @Override
            public void onFailure(IOException e) {
                // The param is converted again on each use here; the isHomeAndCompanyMore flag
                // decides whether failure shows an error toast with a tracking event or a view
                // toast split into network and other errors. rpcCommonPoi must be non-null in this
                // branch and on success, since its searchId is read.
                if (BizUtil.toPoiSelectParam(addressParam).isHomeAndCompanyMore == 1) {
                    ToastHelper.showShortError(context, R.string.infor_delete_failure);
                    PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(addressParam), rpcCommonPoi.searchId, 3);
                } else {
                    if (NetUtil.isNetworkError(e)) {
                        view.showToast(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        view.showToast(view.getString(R.string.poi_one_address_error_message));
                    }
                }
            }

            @Override
            public void onSuccess(RpcCommon rpcCommon) {
                // The home slot (type 3) or company slot (type 4) is cleared and the list
                // refreshed whenever the call succeeds, even when errno is non-zero; other types
                // leave both slots alone.
                if (addressParam.addressType == 3) {
                    view.setCommonAddress(null);
                    view.refreshAddressList();
                } else if (addressParam.addressType == 4) {
                    view.showCommonAddress(null);
                    view.refreshAddressList();
                }
                // A null body shows no toast and no tracking; errno 0 tracks code 2 with the
                // success toast, any other errno tracks code 3 with the failure toast.
                if (rpcCommon != null) {
                    if (rpcCommon.errno == 0) {
                        ToastHelper.showShortCompleted(context, R.string.infor_delete_success);
                        PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(addressParam), rpcCommonPoi.searchId, 2);
                    } else {
                        ToastHelper.showShortError(context,R.string.infor_delete_failure);
                        PoiSelectorAddressTrack.trackHomeCompanyEditToast(BizUtil.toPoiSelectParam(addressParam), rpcCommonPoi.searchId, 3);
                    }
                }
            }
        });
    }

    @Override
    public void setSelectedText(final PoiSelectParam param, final String queryText, boolean bManSearch) {
        // Null text, or text equal to the last requested query for the same address type, sends no
        // request; this suppresses duplicate suggestion fetches for unchanged input.
        if (queryText == null || LastQueryDataKey.isQueryMatch(lastQuery, param.addressType, queryText)) {
            return;
        }
        PoiSelectUtils.log(TAG, "getSuggestPoiList=" + queryText + "--type==" + param.addressType
                + "-param.textSearchSessionID" + param.textSearchSessionID);
        // param is changed in place, so the caller's object keeps this query and the mansearch
        // flag, "1" for manual search and "0" otherwise.
        param.query = queryText;
        param.mansearch = bManSearch ? "1" : "0";

        view.hideRecommendList();
        view.setLoadingState(false);
        LastQueryDataKey.setKey(lastQuery, param.addressType, param.query);
        model.fetchSugList(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // Drops the failure if the user has since typed something else or switched address
                // type, so an old error cannot overwrite newer results.
                if (!LastQueryDataKey.isQueryMatch(lastQuery, param.addressType, queryText)) {
                    return;
                }
                PoiBaseLog.log(TAG, "getSuggestPoiList() failure e: " + ((e != null) ? e.getMessage() : ""));
                showError(PoiSelectUtils.isConnectionException(e) ?
                        R.string.poi_one_address_error_net
                        : R.string.poi_one_address_error_message);

            }

            // Helper in the anonymous callback used by the failure path and the error-body path;
            // it turns off the address loading state and puts the message on the disabled confirm
            // button.
            public final void showError(@StringRes final int messageId) {
                view.showAddressLoading(false, null);
                view.updateConfirmButton(false, view.getString(messageId), false);
            }

            @Override
            public void onSuccess(RpcRecSug rpcAddress) {
                //Fragment已经销毁，不做处理
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.isQueryMatch(lastQuery, param.addressType, queryText)) {
                    return;
                }
                // The error is logged here and shown below only after the common-address view is
                // hidden, so that view is hidden on every non-stale response.
                if (rpcAddress == null || rpcAddress.errno != 0) {
                    PoiBaseLog.log(TAG, "getSuggestPoiList() error rpcAddress: " + rpcAddress);
                }
                view.setCommonAddressViewShow(false);
                if (rpcAddress == null || rpcAddress.errno != 0) {
                    showError(R.string.poi_one_address_error_net);
                } else if (PoiSelectorCommonUtil.isRecSugEmpty(rpcAddress)) {
                    view.showAddressHint(rpcAddress.search_id);
                } else {
                    //只有查询到有结果的时候才需要打点
                    DepartureConfirmTrack.trackIndvPickupQueryInput(param, queryText, rpcAddress.search_id);

                    // Each result poi is stamped with the response's search_id so later selection
                    // or tracking can link it back to this search.
                    if (!CollectionUtil.isEmpty(rpcAddress.result)) {
                        for (RpcPoi poi : rpcAddress.result) {
                            poi.searchId = rpcAddress.search_id;
                        }
                    }

                    view.refreshView();

                    if (rpcAddress.tipsBarInfo != null) {
                        view.showTipsBar(rpcAddress.tipsBarInfo, rpcAddress.search_id);
                    }
                    view.showRecommendList(false, rpcAddress, rpcAddress.lang);
                    view.showAddressLoading(true, rpcAddress.search_id);
                }
            }
        });
    }

    @Override
    public void setPageType(int switchCase) {
        mode = switchCase;
    }

    @Override
    public void switchSearchRecord(@Nullable PoiSelectParam<?, ?> param, boolean isHistoryFocus, @Nullable SearchRecordSwitchView switchView) {

    }

    @Override
    public void setDeparture(PoiSelectParam param, RpcPoi selectedPoi) {

    }

    @Override
    public void onItemClick(PoiSelectParam param, RpcPoi poi) {

    }

    @Override
    public void loadData(PoiSelectParam param) {
        bindCommonAddresses(null);
    }

    @Override
    public void loadPoiDetail(@Nullable PoiSelectParam<?, ?> param, @Nullable RpcPoi poi, @Nullable ResultCallback<PoiDetailInfo> callback) {

    }

    @Override
    public void loadDestinationPoint(@Nullable DestinationPointParam param, @Nullable ResultCallback<DestinationPointInfo> callback) {

    }

    public final void loadRecommendPois(final PoiSelectParam param, final String queryTextAtTheTime) {
        model.fetchRecSug(param, new ResultCallback<RpcRecSug>() {
            @Override
            public void onFailure(IOException e) {
                // Same two guards as the suggestion path: no view work after detach, and no update
                // when the stored key no longer matches the type and query captured in refresh.
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.isQueryMatch(lastQuery, param.addressType, queryTextAtTheTime)) {
                    return;
                }
                PoiBaseLog.log(TAG, "DepartureAddressPresenter getRecommendPoiList failure e: " + ((e != null) ? e.getMessage() : ""));
                view.showAddressLoading(false, null);
                // Connection failures and other failures differ only in the message handed to
                // loadCommonOrShowError, which decides whether to show cached common addresses or
                // just the error.
                if (PoiSelectUtils.isConnectionException(e)) {
                    loadCommonOrShowError(param, view.getString(R.string.poi_one_address_error_net));
                } else {
                    loadCommonOrShowError(param, view.getString(R.string.poi_one_address_error_message));
                }
            }

            @Override
            public void onSuccess(RpcRecSug rpcAddress) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.isQueryMatch(lastQuery, param.addressType, queryTextAtTheTime)) {
                    return;
                }
                // A null body or non-zero errno ends here with the server-error message, so the
                // list, tips bar and common-address block are left as refresh cleared them.
                if (rpcAddress == null || rpcAddress.errno != 0) {
                    PoiBaseLog.log(TAG, "DepartureAddressPresenter getRecommendPoiList error rec: " + rpcAddress);
                    loadCommonOrShowError(param, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    return;
                }

                //界面根据参数是否隐藏常用地址
                if (param.showCommonAddress) {
                    delegateCommonAddressView(param, rpcAddress);
                }
                ArrayList<RpcPoi> poiList = rpcAddress.rec_poi_list;
                if (!CollectionUtil.isEmpty(poiList)) {
                    for (RpcPoi poi : poiList) {
                        poi.searchId = rpcAddress.search_id;
                    }
                }

                if (rpcAddress.tipsBarInfo != null) {
                    view.showTipsBar(rpcAddress.tipsBarInfo, rpcAddress.search_id);
                }
                // The list is shown even when rec_poi_list is empty; in that case
                // loadCommonOrShowError then adds the search-error message or the cached common
                // addresses.
                view.showRecommendList(true, rpcAddress, rpcAddress.lang);
                view.showAddressLoading(true, rpcAddress.search_id);
                if (CollectionUtil.isEmpty(poiList)) {
                    loadCommonOrShowError(param, view.getString(R.string.poi_one_address_error_search));
                } else {
                    view.refreshView();
                }
            }
        });
    }

    /**
     * Decides whether to show the home/company block for a recommendation response and, if so,
     * builds it from that response.
     */
    public final void delegateCommonAddressView(PoiSelectParam param, RpcRecSug rpcAddress) {
        int useCommonAddress = 0;
        // Default rule: address type 2 always qualifies, and type 1 only with product id 259; for
        // example type 1 with product 100 starts at 0.
        if (param.addressType == 2
                || (param.addressType == 1 && param.productid == 259)) {
            useCommonAddress = 1;
        }
        // An explicit control type overrides the default either way: type 1 with product 259
        // starts at 1 but HIDE_COMMON_ADDRESS_VIEW sets it back to 0 and the block is hidden; any
        // other control type keeps the default.
        if (param.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            useCommonAddress = 1;
        } else if (param.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            useCommonAddress = 0;
        }
        if (useCommonAddress == 0) {
            view.setCommonAddressViewShow(false);
            return;
        }
        RpcCommon rpcCommon = AddressConvertUtil.buildCommonAddresses(context, rpcAddress);
        //View 更新常用地址
        bindCommonAddresses(rpcCommon);
    }


    /**
     * Fallback used when recommendations fail or are empty: only address type 2 with
     * showCommonAddress set gets the cached common addresses; every other case just shows the
     * error on the disabled confirm button.
     */
    public final void loadCommonOrShowError(PoiSelectParam param, String errorMessage) {
        if (param.addressType != 2 || !param.showCommonAddress) {
            view.updateConfirmButton(false, errorMessage, false);
            return;
        }
        // The cache is looked up by the uid from param.getUserInfoCallback, so that callback must
        // be set whenever this branch can run.
        RpcCommon rpcCommon = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
        // An empty recommendation list is shown first so the common-address block and the error
        // text have a list to appear in.
        view.showRecommendList(true, null, "");
        bindCommonAddresses(rpcCommon);
        view.showAddress(errorMessage);
        view.refreshView();
    }

    /**
     * Always shows the block and clears both the home and company slots before filling them, so a
     * null, failed or empty RpcCommon leaves both empty; loadData relies on this by passing null.
     */
    public final void bindCommonAddresses(RpcCommon rpcCommon) {
        view.refreshView();
        view.setCommonAddressViewShow(true);
        view.setCommonAddress(null);
        view.showCommonAddress(null);
        if (rpcCommon != null && rpcCommon.errno == 0 && !CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            for (RpcCommonPoi commonPoi : rpcCommon.commonAddresses) {
                // Entries are matched by comparing their name with localized strings; one matching
                // the home string goes to setCommonAddress, one matching the company string to
                // showCommonAddress, others are ignored, and a later duplicate name overwrites an
                // earlier one.
                if (commonPoi != null && context.getString(R.string.poi_one_address_home_param).equals(commonPoi.name)) {
                    view.setCommonAddress(commonPoi);
                } else if (commonPoi != null && context.getString(R.string.poi_one_address_company_param).equals(commonPoi.name)) {
                    view.showCommonAddress(commonPoi);
                }
            }
        }
    }

    /**
     * Records the address type and query of the newest request; it can only be created inside this
     * presenter, and callbacks compare their own type and query with it to decide whether a
     * response is still current.
     */
    public static class LastQueryDataKey {

        /**
         * -1 together with a null queryText is the reset state set by clear.
         */
        public int addressType = -1;
        public String queryText;

        public static void resetKey(LastQueryDataKey lastQueryDataKey) {
            lastQueryDataKey.clear();
        }

        public static void setKey(LastQueryDataKey lastQueryDataKey, int addressType, String query) {
            lastQueryDataKey.assign(addressType, query);
        }

        public static boolean isQueryMatch(LastQueryDataKey lastQueryDataKey, int addressType, String queryText) {
            return lastQueryDataKey.matches(addressType, queryText);
        }

        private LastQueryDataKey() { }

        public final void clear() {
            this.queryText = null;
            addressType = -1;
        }

        /**
         * Both parts must agree: type 2 with "abc" stored matches (2, "abc") but not (2, "abcd")
         * or (1, "abc"); a stored null query matches only a null argument.
         */
        public final boolean matches(int addressType, String queryText) {
            if (this.addressType != addressType) {
                return false;
            }
            return this.queryText != null ? this.queryText.equals(queryText) : queryText == null;
        }

        /**
         * Overwrites both fields together, so the key always holds the pair from the most recent
         * setKey call.
         */
        public final void assign(int addressType, String queryText) {
            this.addressType = addressType;
            this.queryText = queryText;
        }

        @Override
        public String toString() {
            return "LastQueryDataKey{" +
                    "addressType=" + addressType +
                    ", queryText='" + queryText + '\'' +
                    '}';
        }
    }
}
