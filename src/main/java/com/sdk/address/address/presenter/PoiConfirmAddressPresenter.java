/*
 * Presenter for the address-confirm page: it turns view events into async model and manager
 * requests and then pushes the results back into the IAddressView. It loads the recommendation
 * list (refresh), the suggestion list for typed text (setSelectedText), the home/company common
 * addresses, favorite toggles, record deletion, the search-record switch and home/company saving.
 * Most callbacks first return if the view reports its fragment detached. The rec and sug paths
 * share lastQueryDataKey, which is set just before each fetch, so a response is applied only while
 * its addressType and query are still the latest. Progress dialogs are shown before a request and
 * dismissed inside its callbacks.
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
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds no list data of its own. The view, context and model fields are read from inside every
 * anonymous callback, so they must stay set for as long as a request can still answer.
 */
public class PoiConfirmAddressPresenter implements IBottomAddressPresenter {
    public static final String TAG = "PoiConfirmAddressPresenter";
    /**
     * Compared with param.productid in isCommonAddressVisible: for addressType 2 or 5, this
     * product id hides the common-address row.
     */
    public static final int COMMON_ADDRESS_PRODUCT_ID = 30022;
    public AddressRepository addressRepository;
    /**
     * Final and created in the constructor, so the null check in clear() never fails for instances
     * built here. It holds the addressType and query of the most recent rec or sug request.
     */
    public final LastQueryDataKey lastQueryDataKey;
    public ISelectAddressModelV6 model;
    public IAddressView view;
    public Context context;

    /**
     * Builds the model itself from the context and the passenger flag. Only the view and context
     * are taken from the caller.
     */
    public PoiConfirmAddressPresenter(boolean passenger, Context context, IAddressView view) {
        this.model = new SelectAddressModelV6(context, passenger);
        this.view = view;
        this.context = context;
        this.lastQueryDataKey = new LastQueryDataKey();
    }

    /**
     * A two-value key of (addressType, query). After construction or reset() the addressType is
     * -1, so no request with a real type matches until update() runs.
     */
    public static class LastQueryDataKey {
        public String query;
        public int addressType = -1;

        private LastQueryDataKey() {
        }

        public final void reset() {
            query = null;
            addressType = -1;
        }

        /**
         * The type must be equal, then the strings are compared in a null-safe way. For example,
         * stored (2, "abc") matches (2, "abc") but not (1, "abc"). A stored null query matches
         * only a null query.
         */
        public final boolean isMatch(int addressType, String query) {
            if (this.addressType != addressType) {
                return false;
            }
            boolean isSame;
            if (this.query != null) {
                isSame = this.query.equals(query);
            } else {
                isSame = query == null;
            }
            return isSame;
        }

        public final void update(int addressType, String query) {
            this.addressType = addressType;
            this.query = query;
        }

        /**
         * These static helpers only delegate to the instance methods and are the form the
         * presenter and its callbacks use.
         */
        public static void set(LastQueryDataKey self, int addressType, String query) {
            self.update(addressType, query);
        }

        public static boolean matches(LastQueryDataKey self, int addressType, String query) {
            return self.isMatch(addressType, query);
        }

        public static void clear(LastQueryDataKey self) {
            self.reset();
        }
    }

    /**
     * Resetting the key means setSelectedText no longer skips a text equal to the last query. Any
     * in-flight rec or sug response will also no longer match, so it is dropped.
     */
    @Override
    public void clear() {
        if (lastQueryDataKey != null) {
            LastQueryDataKey.clear(lastQueryDataKey);
        }
    }

    /**
     * 获得列表的项
     */
    @Override
    public int getItemCount() {
        // Always 0, and getPoiList always returns a new empty list; the presenter stores no items.
        return 0;
    }

    /**
     * The checks run in order. An explicit SHOW or HIDE control wins first. Next, addressType 1
     * shows the row unless hideHomeCompany is set, and shows it anyway when productid is 259.
     * Types 2 and 5 show it unless the product id is COMMON_ADDRESS_PRODUCT_ID or the request is
     * global. Every other type hides it. Example: type 2 with productid 30022 gives false; type 1
     * with hideHomeCompany set and productid 259 gives true.
     */
    private boolean isCommonAddressVisible(PoiSelectParam param) {
        CommonAddressControlType control = param.commonAddressControlType;
        if (CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW == control) {
            return true;
        }
        if (CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW == control) {
            return false;
        }
        if (param.addressType == 1 && !param.hideHomeCompany) {
            return true;
        }
        if (param.addressType == 1 && param.productid == 259) {
            return true;
        }
        return (param.addressType == 2
                || param.addressType == 5)
                && (param.productid != COMMON_ADDRESS_PRODUCT_ID && !param.isGlobalRequest);
    }

    /**
     * When visible, the common addresses are built from the rec response through
     * AddressConvertUtil rather than from the cache, and then fill the home/company slots.
     */
    private void showCommonAddressFromSug(PoiSelectParam param, RpcRecSug rpcRecSug) {
        if (!isCommonAddressVisible(param)) {
            view.setCommonAddressViewShow(false);
            return;
        }
        RpcCommon commonTemp = AddressConvertUtil.buildCommonAddressesForView(view, rpcRecSug);
        view.setCommonAddressViewShow(true);
        updateCommonAddressViews(commonTemp);
    }

    /**
     * Always shows the error text. The cached common addresses, looked up by the uid from
     * getUserInfoCallback, are shown only for addressType 2 with home/company allowed and a
     * user-info callback present. Otherwise only the error view appears.
     */
    private void showCachedCommonAddress(PoiSelectParam param, String text) {
        view.showErrorView(false, text);
        if (param.addressType == 2 && !param.hideHomeCompany
                && param.getUserInfoCallback != null) {
            RpcCommon cacheCommon = model.getCommonAddressCache(param.getUserInfoCallback.getUid());
            view.setCommonAddressViewShow(true);
            updateCommonAddressViews(cacheCommon);
            view.refreshCommonAddressView();
        }
    }

    /**
     * The home and company slots are cleared first, so stale entries disappear even when rpcCommon
     * is null, has a non-zero errno or has an empty list. Each entry is then matched by its name
     * against the localized home and company strings.
     */
    private void updateCommonAddressViews(RpcCommon rpcCommon) {
        view.showContentView();
        view.setHomeAddress(null);
        view.setCompanyAddress(null);
        if (rpcCommon == null || rpcCommon.errno != 0) {
            return;
        }
        if (CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            return;
        }
        // Null entries and entries with any other name are skipped. If two entries carry the home
        // name, the later one stays set.
        for (RpcCommonPoi rpcCommonPoi : rpcCommon.commonAddresses) {
            if (rpcCommonPoi != null
                    && view.getString(R.string.poi_one_address_home_param).equals(rpcCommonPoi.name)) {
                view.setHomeAddress(rpcCommonPoi);
            } else if (rpcCommonPoi != null
                    && view.getString(R.string.poi_one_address_company_param).equals(rpcCommonPoi.name)) {
                view.setCompanyAddress(rpcCommonPoi);
            }
        }
    }

    @Override
    public ArrayList<RpcPoi> getPoiList() {
        return new ArrayList<>();
    }

    /**
     * 列表项点击
     */
    @Override
    public void onItemClick(@Nullable PoiSelectParam<?, ?> param, @Nullable RpcPoi poi) {
    }

    /**
     * 列表项选中
     */
    @Override
    public void onPoiSelected(@Nullable PoiSelectParam<?, ?> param, @Nullable RpcPoi poi) {
    }

    @Override
    public void setPageType(int type) {
    }

    /**
     * 删除item
     */
    @Override
    public void removeItem(final PoiSelectParam poiSelectParam, final RpcPoi rpcPoi, final IRemoveItemCallback iRemoveItemCallback) {
        // If the param, the poi or its base_info is null, the method returns without any request
        // and without calling iRemoveItemCallback.
        if (poiSelectParam == null || rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        // 特定类型不显示loading
        if (!BlockUtils.INSTANCE.isBlockType(rpcPoi.base_info.type)) {
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        }

        // The poi is sent through model.submitPoi. iRemoveItemCallback fires only on success, so
        // the caller's list changes only after the server answer.
        model.submitPoi(poiSelectParam, rpcPoi, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                // Returning here when detached also skips dismissing the dialog, because the view
                // behind it is gone.
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // A network error and any other IOException pick different toast texts.
                if(NetUtil.isNetworkError(e)){
                    view.showToast(view.getString(R.string.rec_delete_net_error_msg));
                }else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }

            @Override
            public void onSuccess(HttpResultBase object) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // A null result counts as success and the item is reported removed. For example,
                // errno 0 removes the item, while errno 1 shows the error toast and does not call
                // the callback.
                if(object != null && object.errno != 0){
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                    return;
                }
                iRemoveItemCallback.onItemRemoved(rpcPoi);
            }
        });
    }

    @Override
    public void addFavorite(PoiSelectParam poiSelectParam, RpcPoi rpcPoi, IFavoriteCallback iFavoriteCallback) {
        // Calls FavoriteManager.removeFavorite with base_info.poi_id. If any argument is null,
        // nothing happens and iFavoriteCallback is never called.
        if (poiSelectParam != null && rpcPoi != null && rpcPoi.base_info != null) {
            //取消收藏
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
            FavoriteManager.INSTANCE.removeFavorite(poiSelectParam, rpcPoi.base_info.poi_id, new IFavoriteCallback() {
                @Override
                public void onSuccess(@NotNull String poiId) {
                    // When detached, neither the toast nor the caller's callback runs.
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_success);
                    view.dismissProgressDialog();
                    if (iFavoriteCallback != null) {
                        iFavoriteCallback.onSuccess(poiId);
                    }
                }

                @Override
                public void onError(int errno, String message) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_fail);
                    view.dismissProgressDialog();
                    if (iFavoriteCallback != null) {
                        iFavoriteCallback.onError(errno, message);
                    }
                }
            });
        }
    }

    @Override
    public void removeFavorite(PoiSelectParam poiSelectParam, RpcPoi rpcPoi, IFavoriteCallback iFavoriteCallback) {
        // Calls FavoriteManager.addFavorite with the whole poi. Unlike addFavorite above,
        // base_info is not required here.
        if (poiSelectParam != null && rpcPoi != null) {
            //收藏
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
            FavoriteManager.INSTANCE.addFavorite(poiSelectParam, rpcPoi, new IFavoriteCallback() {
                @Override
                public void onSuccess(@NotNull String poiId) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    ToastHelper.showShortCompleted(context, R.string.poi_one_address_favorite_success);
                    view.dismissProgressDialog();
                    if (iFavoriteCallback != null) {
                        iFavoriteCallback.onSuccess(poiId);
                    }
                }

                @Override
                public void onError(int errno, String message) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    view.dismissProgressDialog();

                    // The caller's callback is notified before the toast. errno 14 selects the
                    // poi_one_address_favorite_fail_limit toast, and every other errno gets the
                    // generic failure toast.
                    if (iFavoriteCallback != null) {
                        iFavoriteCallback.onError(errno, message);
                    }
                    if (errno == 14) {
                        ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail_limit);
                    } else {
                        ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail);
                    }
                }
            });
        }
    }

    /***********************接口调用****************************/

    /**
     * 清除历史记录
     */
    @Override
    public void refreshList(@Nullable PoiSelectParam<?, ?> param) {
        // Sends the param through model.reportSelection. A null param is ignored and no dialog is
        // shown.
        if (param == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.reportSelection(param, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                // A null result, a non-zero errno and an IOException all end in the same
                // backup_server_home_company_fail toast. Only errno 0 shows the literal success
                // text.
                if (httpResultBase == null) {
                    view.dismissProgressDialog();
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                    return;
                }
                view.dismissProgressDialog();
                if (httpResultBase.errno == 0) {
                    view.showToast("清除历史记录成功");
                } else {
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }
            }
        });
    }

    /**
     * 加载正向poi点详情
     *
     * @param rpcPoi 带有poi信息
     */
    @Override
    public void loadPoiDetail(@Nullable PoiSelectParam<?, ?> param, RpcPoi rpcPoi,
                              @Nullable ResultCallback<PoiDetailInfo> callback) {
        // The dialog is dismissed before the result or IOException is forwarded. With a null
        // callback, the only effect is the dialog toggling.
        view.showProgressDialog(false);
        model.fetchPoiDetail(param, rpcPoi, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(PoiDetailInfo poiDetailInfo) {
                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(poiDetailInfo);
                }
            }
        });
    }

    /**
     * 加载终点点
     */
    @Override
    public void loadDestinationPoint(@Nullable DestinationPointParam destinationPointParam,
                                     @Nullable ResultCallback<DestinationPointInfo> callback) {

    }

    @Override
    public void loadData(PoiSelectParam poiSelectParam) {
        // Makes no request. Passing null shows the content view and empties the home and company
        // slots.
        updateCommonAddressViews(null);
    }

    /**
     * 刷新推荐列表
     */
    @Override
    public void refresh(final PoiSelectParam poiSelectParam) {
        // Clears the tips bar before loading, so a tips bar from an earlier response never stays
        // visible beside the new list.
        view.showProgressView();
        view.showTipsBar(null, "");
        // The query is captured now because setSelectedText writes into the same param's query
        // field. The stale check must compare against the text this request was made with.
        final String requestQuery = poiSelectParam.query;
        // The key is set before the fetch so that any later refresh or setSelectedText replaces it
        // and makes this response stale.
        LastQueryDataKey.set(lastQueryDataKey, poiSelectParam.addressType, poiSelectParam.query);
        model.fetchRecSug(poiSelectParam, new ResultCallback<RpcRecSug>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // Drops stale responses. For example, refresh runs with query "" and the user then
                // types "a": the key becomes (type, "a"), the rec response for "" no longer
                // matches, and it is ignored.
                if (!LastQueryDataKey.matches(lastQueryDataKey, poiSelectParam.addressType, requestQuery)) {
                    return;
                }
                PoiBaseLog.log(TAG, "getRecommendPoiList() failure e: " + (e == null ? "" : e.getMessage()));
                view.setResultListShow(false, null);
                // Both branches hide the result list and fall back to cached common addresses;
                // only the error text differs.
                if(NetUtil.isNetworkError(e)){
                    applyCachedCommonAddress(PoiConfirmAddressPresenter.this, poiSelectParam, view.getString(R.string.poi_one_address_error_net));
                }else {
                    applyCachedCommonAddress(PoiConfirmAddressPresenter.this, poiSelectParam, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                }
            }

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.matches(lastQueryDataKey, poiSelectParam.addressType, requestQuery)) {
                    return;
                }
                // A null response or a non-zero errno is treated like a failure and falls back to
                // the cached common addresses with the server error text.
                if (rpcRecSug == null || rpcRecSug.errno != 0) {
                    PoiBaseLog.log(TAG, "getRecommendPoiList() error rec: " + rpcRecSug);
                    applyCachedCommonAddress(PoiConfirmAddressPresenter.this, poiSelectParam, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                } else {
                    // The common-address row is built first from this response, so it is in place
                    // before the list is shown.
                    showCommonAddressFromSug(poiSelectParam, rpcRecSug);
                    ArrayList<RpcPoi> arrayList = rpcRecSug.rec_poi_list;
                    if (!CollectionUtil.isEmpty(arrayList)) {
                        // Each poi and its base_info are stamped with the response's search_id, so
                        // later clicks, deletions and tracking carry the id of the search that
                        // produced them.
                        for (RpcPoi rpcPoi : arrayList) {
                            rpcPoi.searchId = rpcRecSug.search_id;
                            if (rpcPoi.hasBaseInfo()) {
                                rpcPoi.base_info.searchId = rpcRecSug.search_id;
                            }
                        }
                    }
                    if (rpcRecSug.tipsBarInfo != null) {
                        view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                    }
                    view.showPoiList(true, rpcRecSug, rpcRecSug.lang);
                    view.setResultListShow(true, rpcRecSug.search_id);
                    // An empty rec list is still shown, but the cached common addresses appear
                    // with the search error text instead of the content view.
                    if (CollectionUtil.isEmpty(arrayList)) {
                        applyCachedCommonAddress(PoiConfirmAddressPresenter.this, poiSelectParam, view.getString(R.string.poi_one_address_error_search));
                    } else {
                        view.showContentView();
                    }
                    // The search-record switch is shown only on this success path. setSelectedText
                    // hides it again.
                    view.setSearchRecordSwitchShow(true);
                }
            }
        });
    }

    /**
     * 搜索记录开关处理
     *
     * @param isOpen     开关是否打开
     * @param switchView 开关所在的view
     */
    @Override
    public void switchSearchRecord(final PoiSelectParam selectParam
            , final boolean isOpen, final SearchRecordSwitchView switchView) {
        // Calls PoiBaseLibDataManger.syncPoiListForRec directly rather than going through the
        // model.
        view.showProgressDialog(false);
        PoiBaseLibDataManger.getInstance().syncPoiListForRec(selectParam, isOpen, new IHttpListener<HttpResultBase>() {

            @Override
            public void onSuccess(HttpResultBase poiHttpResult) {
                view.dismissProgressDialog();
                // A null result or a non-zero errno is handled like a network failure: the open or
                // close failure toast is shown and the switch is flipped back.
                if (poiHttpResult == null || poiHttpResult.errno != 0) {
                    if (isOpen) {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                    } else {
                        ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                    }
                    // Restores the switch to its state before the tap, because the view had
                    // already moved it to isOpen.
                    switchView.setSwitchBtn(!isOpen);
                    return;
                }

                // Only opening gets a success toast. Both directions then reload recommendations
                // through refresh, which also resets lastQueryDataKey.
                if (isOpen) {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                }
                refresh(selectParam);
            }

            @Override
            public void onFail(IOException e) {
                view.dismissProgressDialog();
                switchView.setSwitchBtn(!isOpen);
                if (isOpen) {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                } else {
                    ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                }
            }
        });
    }

    /**
     * @param isLoading true->正在加载更多  false->加载完成
     */
    @Override
    public void setLoading(@Nullable PoiSelectParam<?, ?> param, boolean isLoading) {

    }

    /**
     * 设置搜索字符串
     */
    @Override
    public void setSelectedText(final PoiSelectParam poiSelectParam, String text, boolean isManulSearch) {
        // A null text is ignored. Text equal to the last request's query for the same type is
        // skipped, including a query that was set by refresh. For example, calling twice with "ab"
        // sends only one request.
        if (text == null) {
            return;
        }
        if (LastQueryDataKey.matches(lastQueryDataKey, poiSelectParam.addressType, text)) {
            return;
        }
        // Writes into the caller's param, so later refresh calls with the same object use this
        // query. mansearch becomes "1" for a manual search and "0" otherwise.
        poiSelectParam.query = text;
        poiSelectParam.mansearch = isManulSearch ? "1" : "0";
        final String requestQuery = poiSelectParam.query;
        view.showProgressView();
        view.showTipsBar(null, "");
        // While suggestions are shown, the common-address row and the search-record switch are
        // hidden.
        view.setCommonAddressViewShow(false);
        view.setSearchRecordSwitchShow(false);
        LastQueryDataKey.set(lastQueryDataKey, poiSelectParam.addressType, poiSelectParam.query);
        model.fetchSugList(poiSelectParam, new ResultCallback<RpcRecSug>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // The same stale-response guard as in refresh: a newer text or a clear() makes
                // this response be dropped.
                if (!LastQueryDataKey.matches(lastQueryDataKey, poiSelectParam.addressType, requestQuery)) {
                    return;
                }
                PoiBaseLog.log(TAG, "getSuggestPoiList() failure e: " + (e == null ? "" : e.getMessage()));
                if(NetUtil.isNetworkError(e)) {
                    showErrorTip(R.string.poi_one_address_error_net);
                } else {
                    showErrorTip(R.string.poi_one_address_fastframe_server_error_sug);
                }
            }

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (!LastQueryDataKey.matches(lastQueryDataKey, poiSelectParam.addressType, requestQuery)) {
                    return;
                }
                // Errors are only logged here, so tracking still runs. The search id passed to
                // tracking is "" when the response is null.
                if (rpcRecSug == null || rpcRecSug.errno != 0) {
                    PoiBaseLog.log(TAG, "getSuggestPoiList() rpcAddress: " + rpcRecSug);
                }
                DestinationConfirmTrack.trackSugResult(poiSelectParam
                        , requestQuery, rpcRecSug != null ? rpcRecSug.search_id : "");
                // Result state 2 means a valid but empty response, 0 means a shown list, and 1 is
                // set by showErrorTip.
                if (rpcRecSug != null && rpcRecSug.errno == 0) {
                    if (PoiSelectorCommonUtil.isRecSugEmpty(rpcRecSug)) {
                        view.showNoResult(rpcRecSug.search_id);
                        view.setResultState(2);
                        return;
                    }
                    if (!CollectionUtil.isEmpty(rpcRecSug.result)) {
                        RpcPoi rpcPoi = null;
                        // Uses a raw iterator with a cast. Like the rec path, it stamps each poi
                        // with the response's search_id.
                        for (Iterator it = rpcRecSug.result.iterator(); it.hasNext(); ) {
                            rpcPoi = (RpcPoi) it.next();
                            rpcPoi.searchId = rpcRecSug.search_id;
                            if (rpcPoi.hasBaseInfo()) {
                                rpcPoi.base_info.searchId = rpcRecSug.search_id;
                            }
                        }
                    }
                    view.showContentView();
                    if (rpcRecSug.tipsBarInfo != null) {
                        view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                    }
                    view.setResultListShow(true, rpcRecSug.search_id);
                    view.showPoiList(false, rpcRecSug, rpcRecSug.lang);
                    view.setResultState(0);
                    return;
                }
                // Reached with a null response or a non-zero errno, and it shows the network error
                // text in both cases.
                showErrorTip(R.string.poi_one_address_error_net);
            }

            // Hides the list, shows the error view with the given text and sets result state 1.
            private void showErrorTip(@StringRes int id) {
                view.setResultListShow(false, null);
                view.showErrorView(false, view.getString(id));
                view.setResultState(1);
            }
        });
    }

    @Override
    public void setDeparture(final PoiSelectParam poiSelectParam, RpcPoi rpcPoi) {
        // Unlike the list requests, this has no lastQueryDataKey check, so every response that
        // arrives while attached is applied.
        model.fetchRecSugForPoi(poiSelectParam, rpcPoi, new ResultCallback<RpcRecSug>() {
            private void showErrorText(String text) {
                view.showErrorView(false, text);
            }

            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if(NetUtil.isNetworkError(e)) {
                    showErrorText(view.getString(R.string.poi_one_address_error_net));
                } else {
                    showErrorText(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // Only the first result is used. It takes the searchId of the poi that was tapped.
                // For types 3 and 4 it is saved as home or company through selectPoiItem; other
                // types return it to the view with code 1.
                if (rpcRecSug != null && !CollectionUtil.isEmpty(rpcRecSug.result)) {
                    RpcPoi rpcPoiNew = rpcRecSug.result.get(0);
                    rpcPoiNew.searchId = rpcPoi.searchId;
                    if(poiSelectParam.addressType != 3
                            && poiSelectParam.addressType != 4) {
                        view.returnPoi(1, rpcPoiNew);
                    } else {
                        selectPoiItem(poiSelectParam, rpcPoiNew);
                    }
                } else {
                    // The search id passed is null when the response itself is null.
                    view.showNoResult(rpcRecSug == null ? null : rpcRecSug.search_id);
                }
            }
        });
    }

    /**
     * Static forwarding to the private helper; the refresh callbacks reach showCachedCommonAddress
     * this way.
     */
    public static void applyCachedCommonAddress(PoiConfirmAddressPresenter self, PoiSelectParam param, String text) {
        self.showCachedCommonAddress(param, text);
    }

    /**
     * Static forwarding to showCommonAddressFromSug.
     */
    public static void applyCommonAddressFromSug(PoiConfirmAddressPresenter self, PoiSelectParam param, RpcRecSug recSug) {
        self.showCommonAddressFromSug(param, recSug);
    }

    /**
     * These static getters expose the view, the key and the context without a cast or a field
     * read.
     */
    public static IAddressView viewOf(PoiConfirmAddressPresenter self) {
        return self.view;
    }

    public static LastQueryDataKey lastQueryDataKeyOf(PoiConfirmAddressPresenter self) {
        return self.lastQueryDataKey;
    }

    public static Context contextOf(PoiConfirmAddressPresenter self) {
        return self.context;
    }

    public void fetchCommonAddress(PoiSelectParam param) {
        // Sets isNeedCommon to 1 on the caller's param, and the flag stays set for later requests
        // made with that param.
        param.isNeedCommon = 1;
        model.fetchRecSugAsync(param, new IHttpListener<RpcRecSug>() {
            @Override
            public void onSuccess(RpcRecSug poiHttpResult) {
                // The view is updated only for a non-empty common_poi list. Failures, null results
                // and empty lists change nothing, and no detached check is made.
                if (poiHttpResult != null && poiHttpResult.common_poi != null
                        && poiHttpResult.common_poi.size() > 0) {
                    view.updateCommonAddress(poiHttpResult.common_poi);
                }
            }

            @Override
            public void onFail(IOException e) {

            }
        });
    }

    @Override
    public void saveCommonAddress(AddressParam addressParam, String commonTotal,
                                  final RpcCommonPoi rpcCommonPoi) {
        // A null addressParam is ignored before any dialog is shown.
        if (addressParam == null) {
            return;
        }
        view.showProgressDialog(true);
        // Goes through model.queryCommonAddress with commonTotal, then reports the outcome with
        // the infor_delete_success or infor_delete_failure toasts.
        model.queryCommonAddress(addressParam, commonTotal, new ResultCallback<RpcCommon>() {
            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
                // When isHomeAndCompanyMore is 1, a failure shows the delete-failure toast and is
                // tracked with code 3. Otherwise a network or generic error toast is shown without
                // tracking.
                if (BizUtil.toPoiSelectParam(addressParam).isHomeAndCompanyMore == 1) {
                    ToastHelper.showShortError(context, R.string.infor_delete_failure);
                    PoiSelectorAddressTrack.trackHomeCompanyEditToast(
                            BizUtil.toPoiSelectParam(addressParam), rpcCommonPoi.searchId, 3);
                    return;
                }
                if(NetUtil.isNetworkError(e)) {
                    view.showToast(view.getString(R.string.poi_one_address_error_net));
                } else {
                    view.showToast(view.getString(R.string.poi_one_address_error_message));
                }
            }

            @Override
            public void onSuccess(RpcCommon rpcCommon) {
                view.dismissProgressDialog();
                view.showContentView();
                // The home slot (type 3) or company slot (type 4) is cleared and redrawn before
                // errno is checked, so it is emptied even if the server rejects the call.
                if (addressParam.addressType == 3) {
                    view.setHomeAddress(null);
                    view.refreshHomeCompanyView();
                } else if (addressParam.addressType == 4) {
                    view.setCompanyAddress(null);
                    view.refreshHomeCompanyView();
                }
                // A null result shows no toast and records no tracking.
                if (rpcCommon == null) {
                    return;
                }
                // Tracking code 2 marks success and code 3 marks failure, matching the failure
                // path above.
                if (rpcCommon.errno == 0) {
                    ToastHelper.showShortCompleted(context, R.string.infor_delete_success);
                    PoiSelectorAddressTrack.trackHomeCompanyEditToast(
                            BizUtil.toPoiSelectParam(addressParam), rpcCommonPoi.searchId, 2);
                } else {
                    ToastHelper.showShortError(context, R.string.infor_delete_failure);
                    PoiSelectorAddressTrack.trackHomeCompanyEditToast(
                            BizUtil.toPoiSelectParam(addressParam), rpcCommonPoi.searchId, 3);
                }
            }
        });
    }

    @Override
    public void selectPoiItem(final PoiSelectParam addressParam, final RpcPoi rpcPoi) {
        // Only addressType 3 and 4 are saved; every other type returns at once with no dialog.
        if (addressParam.addressType != 3
                && addressParam.addressType != 4) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        // On success the poi goes back to the view with code 1, whatever the RpcCommon contains. A
        // failure only dismisses the dialog.
        model.saveCommonAddress(addressParam, rpcPoi, new ResultCallback<RpcCommon>() {
            @Override
            public void onFailure(IOException e) {
                view.dismissProgressDialog();
            }

            @Override
            public void onSuccess(RpcCommon rpcCommon) {
                view.dismissProgressDialog();
                view.returnPoi(1, rpcPoi);
            }
        });
    }
}
