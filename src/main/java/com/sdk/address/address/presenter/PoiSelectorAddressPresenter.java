/*
 * Runs an address-picking screen. User actions go to the model, or to an injected
 * AddressQueryGetter when one exists for the page type, and results are pushed to the
 * IAddressView. Recommendation loading (refresh) and suggestion search (setSelectedText) both
 * store the (addressType, query) pair in lastQueryKey before sending, and drop any response whose
 * pair no longer matches, so an older response cannot overwrite a newer one. Every async callback
 * checks isFragmentDetached first and then leaves the view alone. Home and company saving
 * (addressType 3 or 4) goes through selectPoiItem, which setDeparture and
 * setHomeCompanyFromLocation also reach.
 */
package com.sdk.address.address.presenter;

import android.content.Context;

import androidx.annotation.StringRes;

import com.didi.sdk.map.common.base.util.CommonPoiSelectUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.DidiAddressCustomInjector;
import com.sdk.address.R;
import com.sdk.address.address.bottom.IBottomAddressPresenter;
import com.sdk.address.address.bottom.listener.IRemoveItemCallback;
import com.sdk.address.address.bottom.util.BlockUtils;
import com.sdk.address.address.confirm.search.widget.SearchRecordSwitchView;
import com.sdk.address.address.model.ISelectAddressModelV6;
import com.sdk.address.address.model.SelectAddressModelV6;
import com.sdk.address.address.transnational.TransnationalUtil;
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
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.AddressQueryGetter;
import com.sdk.poibase.BizUtil;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.PoiBaseBamaiLog;
import com.sdk.poibase.PoiBaseLog;
import com.sdk.poibase.PoiSelectParam;
import com.sdk.poibase.ResultCallback;
import com.sdk.poibase.data.storage.PoiBaseLibDataManger;
import com.sdk.poibase.model.CommonAddressControlType;
import com.sdk.poibase.model.HttpResultBase;
import com.sdk.poibase.model.IHttpListener;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommon;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.endInfor.DestinationPointInfo;
import com.sdk.poibase.model.endInfor.DestinationPointParam;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.reversegeo.ReverseGeoParam;
import com.sdk.poibase.model.reversegeo.ReverseGeoResult;
import com.sdk.poibase.poidetail.PoiDetailInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 地址选择 presenter
 */
public class PoiSelectorAddressPresenter implements IBottomAddressPresenter {

    public static final String TAG = "PoiSelectorAddressPresenter";
    /**
     * Used only in shouldShowCommonAddress. For destination-type pages (addressType 2 or 5) with
     * this product id, the common-address panel stays hidden.
     */
    public static final int OVERSEAS_PRODUCT_ID = 30022;
    /* 界面回调接口 */
    public IAddressView view;
    /* model */
    public ISelectAddressModelV6 model;
    /* 页面类型 */
    public int addressSource = -1;
    /**
     * Needed for toasts, for the location manager in fetchDestinationPoiInfo and for choosing the
     * reverse-geo API.
     */
    public Context context;
    /**
     * Holds the latest (addressType, query) pair sent for search or recommendation.
     * setSelectedText and refresh write it, and clear() resets it. Every response callback
     * compares against it to decide whether the result is still current.
     */
    public final LastQueryDataKey lastQueryKey;

    /**
     * The isDidi flag is passed on to the model only. The presenter itself never reads it.
     */
    public PoiSelectorAddressPresenter(boolean isDidi, Context context,
                                       IAddressView view) {
        model = new SelectAddressModelV6(context, isDidi);
        this.view = view;
        this.context = context;
        lastQueryKey = new LastQueryDataKey();
    }

    /**
     * On the recommendation success path, this fills the home/company panel from the common
     * addresses in the response, built by AddressConvertUtil. The model cache is not used here.
     * The visibility rule is checked first, so a hidden panel is never filled.
     */
    private void refreshCommonAddress(PoiSelectParam poiSelectParam, RpcRecSug rpcRecSug) {
        if (!shouldShowCommonAddress(poiSelectParam)) {
            view.setCommonAddressViewShow(false);
            return;
        }
        final RpcCommon rpcCommon = AddressConvertUtil.buildCommonAddressesForView(view, rpcRecSug);
        view.setCommonAddressViewShow(true);
        fillCommonAddresses(rpcCommon);
    }

    /**
     * Fallback after a failed or empty recommendation. It always shows the error view. The cached
     * common addresses are shown only for addressType 2 when the visibility rule allows it. The
     * cache is keyed by the user id, or by an empty string when no user-info callback is set.
     */
    private void showCommonAddressOnly(PoiSelectParam poiSelectParam, String errMsg) {
        view.showErrorView(false, errMsg);

        if (poiSelectParam.addressType == 2
                && shouldShowCommonAddress(poiSelectParam)) {
            RpcCommon rpcCommon = model.getCommonAddressCache(poiSelectParam.getUserInfoCallback == null ? "" : poiSelectParam.getUserInfoCallback.getUid());
            view.setCommonAddressViewShow(true);
            fillCommonAddresses(rpcCommon);
            view.onCommonAddressShown();
        } else {
            view.setCommonAddressViewShow(false);
        }
    }

    /**
     * Clears home and company first, so old entries disappear even when the input is null, has a
     * nonzero errno or has no addresses. loadData relies on this by passing null. Entries are
     * matched against two localized name strings; entries whose name matches neither are ignored.
     */
    private void fillCommonAddresses(RpcCommon rpcCommon) {
        view.showContentView();
        view.setHomeAddress(null);
        view.setCompanyAddress(null);
        if (rpcCommon == null ||
                rpcCommon.errno != 0 ||
                CollectionUtil.isEmpty(rpcCommon.commonAddresses)) {
            return;
        }
        // Null entries are skipped. If two entries carry the home name, the later one wins because
        // setHomeAddress is called again.
        for (RpcCommonPoi poi : rpcCommon.commonAddresses) {
            if (poi != null && view.getString(R.string.poi_one_address_home_param).equals(poi.name)) {
                // 家的地址
                view.setHomeAddress(poi);
            } else if (poi != null && view.getString(R.string.poi_one_address_company_param).equals(poi.name)) {
                // 公司的地址
                view.setCompanyAddress(poi);
            }
        }
    }

    /**
     * An explicit control type overrides the rule below. Otherwise the panel shows for addressType
     * 1 unless home/company is hidden, or for product 259. It also shows for types 2 and 5 outside
     * the overseas product and outside global requests. Example: type 2 with productid 30022 gives
     * false. Type 1 with hideHomeCompany true and productid 259 gives true through the second
     * clause.
     */
    private boolean shouldShowCommonAddress(PoiSelectParam poiSelectParam) {
        if (poiSelectParam.commonAddressControlType == CommonAddressControlType.SHOW_COMMON_ADDRESS_VIEW) {
            return true;
        }
        if (poiSelectParam.commonAddressControlType == CommonAddressControlType.HIDE_COMMON_ADDRESS_VIEW) {
            return false;
        }
        return (poiSelectParam.addressType == 1 && !poiSelectParam.hideHomeCompany)
                || (poiSelectParam.addressType == 1 && poiSelectParam.productid == 259)
                || ((poiSelectParam.addressType == 2 || poiSelectParam.addressType == 5)
                && poiSelectParam.productid != OVERSEAS_PRODUCT_ID && !poiSelectParam.isGlobalRequest);
    }

    /**
     * 控制家、公司切换开关的显示与选中状态
     */
    public final void updateHomeCompanySwitch(PoiSelectParam poiSelectParam, RpcRecSug rpcRecSug, boolean isFromServer) {
        // When the caller turns the switch off, it is hidden whatever the address type.
        if (!poiSelectParam.showAddressSwitch) {
            view.setHomeCompanySwitch(false, false);
            return;
        }

        // The switch is only meaningful while picking home (3) or company (4). Every other type
        // hides it.
        if (poiSelectParam.addressType != 3
                && poiSelectParam.addressType != 4) {
            view.setHomeCompanySwitch(false, false);
        } else {
            // Callers pass true only from refresh, so the checked state comes from the server's
            // homeCompanySwitch flag (1 means checked). rpcRecSug must be non-null in that case.
            // Suggestion results pass false and keep whatever the user has toggled.
            if (isFromServer) {
                view.setHomeCompanySwitch(true, rpcRecSug.homeCompanySwitch == 1);
            } else {
                view.setHomeCompanySwitch(true, view.isHomeCompanySwitchChecked());
            }
        }
    }


    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onItemClick(PoiSelectParam poiSelectParam, RpcPoi rpcPoi) {
    }

    /**
     * Only reports the selection through the model. The view is not changed here.
     */
    @Override
    public void onPoiSelected(@Nullable PoiSelectParam<?, ?> param, @Nullable RpcPoi rpcPoi) {
        model.reportPoiSelect(param, rpcPoi);
    }

    /**
     * The stored value is the key for the injected query getter in setSelectedText and refresh. It
     * stays -1 until this is called.
     */
    @Override
    public void setPageType(int addressType) {
        this.addressSource = addressType;
    }

    @Override
    public ArrayList<RpcPoi> getPoiList() {
        return new ArrayList<>();
    }

    /**
     * Returns silently, never calling the callback, when param, poi or base_info is missing. The
     * progress dialog is skipped for block-type items, but the dialog is dismissed on completion
     * either way. The callback runs only when the server answers with errno 0.
     */
    @Override
    public void removeItem(final PoiSelectParam param, final RpcPoi rpcPoi, final IRemoveItemCallback callback) {
        if (param == null || rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        if (!BlockUtils.INSTANCE.isBlockType(rpcPoi.base_info.type)) {
            view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        }
        model.submitPoi(param, rpcPoi, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                // A detached fragment means the view can no longer be updated, so the response is
                // dropped. The same guard opens every callback below.
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // Network failures get a separate message from other errors.
                if (NetUtil.isNetworkError(e)) {
                    view.showToast(view.getString(R.string.rec_delete_net_error_msg));
                } else {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                }
            }

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                if (httpResultBase.errno != 0) {
                    view.showToast(view.getString(R.string.rec_delete_error_msg));
                } else {
                    // 删除成功
                    callback.onItemRemoved(rpcPoi);
                }
            }
        });

    }

    @Override
    public void clear() {
        // After a reset the key holds (-1, null). Pending responses then fail their match check
        // and are dropped, and the next setSelectedText is not skipped as a repeat of the last
        // query.
        LastQueryDataKey.resetKey(lastQueryKey);
    }

    @Override
    public void refreshList(final PoiSelectParam param) {
        if (param == null || view.isFragmentDetached()) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);

        model.reportSelection(param, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                if (httpResultBase != null && httpResultBase.errno == 0) {
                    //清除历史记录成功
                    view.showToast("清除历史记录成功");
                } else {
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }
            }
        });

    }

    @Override
    public void addFavorite(PoiSelectParam param, RpcPoi rpcPoi, final IFavoriteCallback callback) {
        if (param == null || rpcPoi == null || rpcPoi.base_info == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        FavoriteManager.INSTANCE.removeFavorite(param, rpcPoi.base_info.poi_id, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String ticket) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_success);
                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(ticket);
                }
            }

            @Override
            public void onError(int errNo, String message) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortInfo(context, R.string.poi_one_address_cancel_favorite_fail);

                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onError(errNo, message);
                }
            }
        });

    }

    @Override
    public void removeFavorite(final PoiSelectParam param, final RpcPoi rpcPoi, final IFavoriteCallback callback) {
        if (param == null || rpcPoi == null) {
            return;
        }
        view.showProgressDialog(view.getString(R.string.rec_delete_loading_msg), false);
        FavoriteManager.INSTANCE.addFavorite(param, rpcPoi, new IFavoriteCallback() {
            @Override
            public void onSuccess(@NotNull String ticket) {
                if (view.isFragmentDetached()) {
                    return;
                }
                ToastHelper.showShortCompleted(context, R.string.poi_one_address_favorite_success);
                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(ticket);
                }
            }

            @Override
            public void onError(int errNo, String message) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();

                // The callback is told before the toast. errNo 14 picks a dedicated failure
                // message; every other code gets the generic one.
                if (callback != null) {
                    callback.onError(errNo, message);
                }
                if (errNo == 14) {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail_limit);
                } else {
                    ToastHelper.showShortInfo(context, R.string.poi_one_address_favorite_fail);
                }
            }
        });
    }

    @Override
    public void loadData(PoiSelectParam param) {
        fillCommonAddresses(null);
    }

    @Override
    public void saveCommonAddress(final AddressParam address, String cacheKey, final RpcCommonPoi poi) {
        if (address == null) {
            return;
        }
        model.queryCommonAddress(address, cacheKey, new ResultCallback<RpcCommon>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // With isHomeAndCompanyMore set, a failed request gets the same toast and tracking
                // code as a server-side failure. Other pages get a network or generic message
                // instead.
                if (BizUtil.toPoiSelectParam(address).isHomeAndCompanyMore == 1) {
                    ToastHelper.showShortError(context, R.string.infor_delete_failure);
                    PoiSelectorAddressTrack.trackCommonAddressResult(BizUtil.toPoiSelectParam(address), poi.searchId, 3);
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
                if (view.isFragmentDetached()) {
                    return;
                }
                if (address.addressType == 3) {
                    view.setHomeAddress(null);
                    view.onCommonAddressChanged();
                } else if (address.addressType == 4) {
                    view.setCompanyAddress(null);
                    view.onCommonAddressChanged();
                }
                if (rpcCommon != null) {
                    if (rpcCommon.errno == 0) {
                        ToastHelper.showShortCompleted(context, R.string.infor_delete_success);
                        if (BizUtil.toPoiSelectParam(address).isHomeAndCompanyMore == 1) {
                            PoiSelectorAddressTrack.trackCommonAddressResult(BizUtil.toPoiSelectParam(address), poi.searchId, 2);
                        }
                    } else {
                        ToastHelper.showShortError(context, R.string.infor_delete_failure);
                        if (BizUtil.toPoiSelectParam(address).isHomeAndCompanyMore == 1) {
                            PoiSelectorAddressTrack.trackCommonAddressResult(BizUtil.toPoiSelectParam(address), poi.searchId, 3);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setSelectedText(final PoiSelectParam poiSelectParam, final String query, final boolean isVoice) {
        // A null query is ignored. So is a query equal to the last one sent for the same
        // addressType, which keeps repeated text events from re-requesting. The query is written
        // into the shared param, and mansearch is set to "1" for voice input and "0" otherwise.
        final String newQuery = query;
        if (newQuery == null || LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, newQuery)) {
            return;
        }
        poiSelectParam.query = newQuery;
        poiSelectParam.mansearch = isVoice ? "1" : "0";

        // The screen is set to search mode before the request: progress view on, tips bar cleared,
        // common panel hidden, recommend mode off.
        view.showProgressView();
        view.showTipsBar(null, "");
        view.setCommonAddressViewShow(false);
        view.setRecommendMode(false);
        // The key is saved before sending. Example: typing "ab" then "abc" stores (2, "abc"). When
        // the late "ab" response arrives, the match check fails and it is dropped.
        LastQueryDataKey.saveQuery(lastQueryKey, poiSelectParam.addressType, poiSelectParam.query);

        // An injected getter for this page type replaces the model request. Its path reads
        // rec_poi_list and skips the errno check, the voice-state updates and the
        // destination-entrance logic.
        AddressQueryGetter queryGetter = DidiAddressCustomInjector.getInstance().getQueryGetter(this.addressSource);

        if (queryGetter != null) {
            queryGetter.query(query, new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, newQuery) == false) {
                        return;
                    }
                    PoiSelectorAddressTrack.trackSuggestResult(poiSelectParam, query, rpcRecSug != null ? rpcRecSug.search_id : "");
                    // Both a null response and an empty list show the empty view. It gets the
                    // search_id when a response exists.
                    if (rpcRecSug == null || CollectionUtil.isEmpty(rpcRecSug.rec_poi_list)) {
                        String searchId = rpcRecSug == null ? null : rpcRecSug.search_id;
                        view.showEmptyView(searchId);
                        return;
                    }

                    if (!CollectionUtil.isEmpty(rpcRecSug.rec_poi_list)) {
                        // Each result and its base info are stamped with the response's search_id,
                        // so a later selection can be tied back to this search in tracking.
                        for (RpcPoi poi : rpcRecSug.rec_poi_list) {
                            poi.searchId = rpcRecSug.search_id;
                            if (poi.hasBaseInfo()) {
                                poi.base_info.searchId = rpcRecSug.search_id;
                            }
                        }
                    }
                    view.showContentView();
                    if (rpcRecSug.tipsBarInfo != null) {
                        view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                    }
                    view.showPoiList(false, rpcRecSug, rpcRecSug.lang);
                    view.onSearchFinished(true, rpcRecSug.search_id);
                    // Passing false keeps the user's current home/company toggle instead of
                    // resetting it from the server.
                    updateHomeCompanySwitch(poiSelectParam, rpcRecSug, false);

                }

                @Override
                public void onFail(IOException e) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, newQuery) == false) {
                        return;
                    }
                    view.onSearchFinished(false, null);
                    if (NetUtil.isNetworkError(e)) {
                        showFailMessage(view.getString(R.string.poi_one_address_error_net));
                    } else {
                        showFailMessage(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                    }
                }

                private void showFailMessage(String message) {
                    view.showErrorView(false, message);
                }
            });
        } else {
            // Default path through the model. It reads the result list, not rec_poi_list, and
            // updates the voice failure state: 1 for error, 2 for empty, 0 for success.
            model.fetchSugList(poiSelectParam, new ResultCallback<RpcRecSug>() {
                @Override
                public void onFailure(IOException e) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, newQuery) == false) {
                        return;
                    }
                    PoiBaseLog.log(TAG, "getSuggestPoiList() failure e: " + (e == null ? "" : e.getMessage()));
                    int errorStrId = R.string.poi_one_address_fastframe_server_error_sug;
                    if (NetUtil.isNetworkError(e)) {
                        errorStrId = R.string.poi_one_address_error_net;
                    }
                    showErrorRes(errorStrId);
                }

                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, newQuery) == false) {
                        return;
                    }
                    if (rpcRecSug == null || rpcRecSug.errno != 0) {
                        PoiBaseLog.log(TAG, "getSuggestPoiList() error rpcAddress: " + rpcRecSug);
                    }
                    PoiSelectorAddressTrack.trackSuggestResult(poiSelectParam, query,
                            rpcRecSug != null ? rpcRecSug.search_id : "");
                    // A null response or nonzero errno shows the network-error text, the same
                    // message as an actual network failure.
                    if (rpcRecSug == null || rpcRecSug.errno != 0) {
                        showErrorRes(R.string.poi_one_address_error_net);
                        return;
                    }
                    if (PoiSelectorCommonUtil.isRecSugEmpty(rpcRecSug)) {
                        String searchId = rpcRecSug == null ? null : rpcRecSug.search_id;
                        view.showEmptyView(searchId);
                        view.setVoiceFailState(2);
                    } else {
                        // Becomes true once any result with base info has coordinate_type "wgs84",
                        // ignoring case, and is not checked again after that. Example: types
                        // [gcj02, WGS84, gcj02] set it on the second item.
                        boolean mIsWGSFlag = false;
                        if (!CollectionUtil.isEmpty(rpcRecSug.result)) {
                            for (RpcPoi poi : rpcRecSug.result) {
                                poi.searchId = rpcRecSug.search_id;
                                if (poi.hasBaseInfo()) {
                                    poi.base_info.searchId = rpcRecSug.search_id;
                                    if (!mIsWGSFlag) {
                                        mIsWGSFlag = "wgs84"
                                                .equalsIgnoreCase(poi.base_info.coordinate_type);
                                    }
                                }
                            }
                        }

                        LogUtils.logRecSug(rpcRecSug, "suggest");

                        view.showContentView();
                        if (rpcRecSug.tipsBarInfo != null) {
                            view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                        }
                        // The destination map entrance needs all five conditions. A single wgs84
                        // result is enough to hide it.
                        boolean isDestination = ((poiSelectParam.isDispalyDestinationMapEntranceV6)
                                && (PoiSelectApollo.isMapEntranceEnabled())
                                && (poiSelectParam.addressType == 2)
                                && (!poiSelectParam.isGlobalRequest)
                                && (!mIsWGSFlag));

                        view.setDestinationMapEntranceVisible(isDestination);

                        view.showPoiList(false, rpcRecSug, rpcRecSug.lang);
                        view.onSearchFinished(true, rpcRecSug.search_id);
                        view.setVoiceFailState(0);
                        updateHomeCompanySwitch(poiSelectParam, rpcRecSug, false);
                    }
                }

                // Unlike showCommonAddressOnly, the cached common addresses are shown for any
                // address type allowed by shouldShowCommonAddress, not only type 2.
                private void showErrorRes(@StringRes int rid) {
                    view.onSearchFinished(false, null);
                    view.showErrorView(false, view.getString(rid));
                    view.setVoiceFailState(1);
                    // 显示常用地址
                    if (shouldShowCommonAddress(poiSelectParam)) {
                        RpcCommon rpcCommon = model.getCommonAddressCache(poiSelectParam.getUserInfoCallback == null ? "" : poiSelectParam.getUserInfoCallback.getUid());
                        view.setCommonAddressViewShow(true);
                        fillCommonAddresses(rpcCommon);
                        view.onCommonAddressShown();
                    } else {
                        view.setCommonAddressViewShow(false);
                    }
                }
            });
        }
    }

    @Override
    public void setDeparture(final PoiSelectParam poiSelectParam, final RpcPoi poi) {
        model.fetchRecSugForPoi(poiSelectParam, poi, new ResultCallback<RpcRecSug>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (NetUtil.isNetworkError(e)) {
                    showFailMessage(view.getString(R.string.poi_one_address_error_net));
                } else {
                    showFailMessage(view.getString(R.string.poi_one_address_fastframe_server_error_sug));
                }
            }

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                // When there are no results, the empty view is shown with the response's search_id
                // when present, and nothing is selected.
                if (rpcRecSug == null ||
                        CollectionUtil.isEmpty(rpcRecSug.result)) {
                    String searchId = rpcRecSug == null ? null : rpcRecSug.search_id;
                    view.showEmptyView(searchId);
                    return;
                }
                RpcPoi nearbyPoi = rpcRecSug.result.get(0);
                nearbyPoi.searchId = poi.searchId;
                int addressType = poiSelectParam.addressType;
                if (addressType == 3
                        || addressType == 4) {
                    selectPoiItem(poiSelectParam, nearbyPoi);
                } else {
                    view.selectPoi(1, nearbyPoi);
                }
            }

            private void showFailMessage(String message) {
                view.showErrorView(false, message);
            }
        });
    }

    @Override
    public void loadPoiDetail(PoiSelectParam<?, ?> param, RpcPoi poi, final ResultCallback<PoiDetailInfo> callback) {
        view.showProgressDialog(false);
        model.fetchPoiDetail(param, poi, new ResultCallback<PoiDetailInfo>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if(callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(PoiDetailInfo poiDetailInfo) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if(callback != null) {
                    callback.onSuccess(poiDetailInfo);
                }
            }
        });
    }


    @Override
    public void selectPoiItem(final PoiSelectParam poiSelectParam, final RpcPoi poi) {
        if (poiSelectParam.addressType != 3
                && poiSelectParam.addressType != 4) {
            return;
        }

        if (!poiSelectParam.is_transnational && TransnationalUtil.isWgs84(poi)) {
            ToastHelper.showShortError(context,
                    R.string.poi_one_address_transnational_block_set_hc_msg_2);
            return;
        }

        // 加载框
        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.saveCommonAddress(poiSelectParam, poi, new ResultCallback<RpcCommon>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // isHomeAndCompanySet selects "update" wording over "set" wording in both the
                // failure and success toasts. A failed request is tracked with code 1 and a null
                // searchId.
                if (poiSelectParam.isHomeAndCompanySet == 1) {
                    ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                } else {
                    ToastHelper.showShortError(context, R.string.set_fail);
                }
                PoiSelectorAddressTrack.trackCommonAddressResult(poiSelectParam, null, 1);
            }

            @Override
            public void onSuccess(RpcCommon rpcCommon) {
                if (view.isFragmentDetached()) {
                    return;
                }
                view.dismissProgressDialog();
                // The poi is selected and a change notice is sent before errno is checked, so a
                // rejected save still closes the selection.
                view.selectPoi(1, poi);
                view.onCommonAddressChanged();

                if (rpcCommon != null) {
                    if (rpcCommon.errno == 0) {
                        if (poiSelectParam.isHomeAndCompanySet == 1) {
                            ToastHelper.showShortCompleted(context, R.string.poi_one_address_update_address_succ_v6);
                        } else {
                            ToastHelper.showShortCompleted(context, R.string.set_successful);
                        }
                        // Tracking codes: 0 for success, sent only when isHomeAndCompanyMore is 1;
                        // 1 for server failure, always sent.
                        if (poiSelectParam.isHomeAndCompanyMore == 1) {
                            PoiSelectorAddressTrack.trackCommonAddressResult(poiSelectParam, poi.searchId, 0);
                        }
                    } else {
                        if (poiSelectParam.isHomeAndCompanySet == 1) {
                            ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                        } else {
                            ToastHelper.showShortError(context, R.string.set_fail);
                        }
                        PoiSelectorAddressTrack.trackCommonAddressResult(poiSelectParam, poi.searchId, 1);
                    }
                }
            }
        });
    }

    @Override
    public void switchSearchRecord(final PoiSelectParam poiSelectParam, final boolean isOpen,
                                   final SearchRecordSwitchView searchRecordSwitchView) {
        view.showProgressDialog(false);
        PoiBaseLibDataManger.getInstance().syncPoiListForRec(poiSelectParam, isOpen,
                new IHttpListener<HttpResultBase>() {
                    @Override
                    public void onSuccess(HttpResultBase httpResultBase) {
                        if (view.isFragmentDetached()) {
                            return;
                        }
                        view.dismissProgressDialog();
                        if (httpResultBase != null && httpResultBase.errno == 0) {
                            if (isOpen) {
                                ToastHelper.showShortInfo(context, R.string.search_record_batch_success);
                            }
                            PoiSelectorAddressPresenter.this.refresh(poiSelectParam);
                        } else {
                            if (isOpen) {
                                ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                            } else {
                                ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                            }
                            searchRecordSwitchView.setSwitchBtn(!isOpen);
                        }
                    }

                    @Override
                    public void onFail(IOException e) {
                        if (view.isFragmentDetached()) {
                            return;
                        }
                        view.dismissProgressDialog();
                        searchRecordSwitchView.setSwitchBtn(!isOpen);
                        if (isOpen) {
                            ToastHelper.showShortInfo(context, R.string.search_record_batch_open_fail);
                        } else {
                            ToastHelper.showShortInfo(context, R.string.search_record_batch_close_fail);
                        }
                    }
                });
    }

    @Override
    public void refresh(final PoiSelectParam poiSelectParam) {
        view.showProgressView();
        view.showTipsBar(null, "");
        LastQueryDataKey.saveQuery(lastQueryKey, poiSelectParam.addressType, poiSelectParam.query);

        AddressQueryGetter queryGetter = DidiAddressCustomInjector.getInstance().getQueryGetter(this.addressSource);
        // Captured because setSelectedText writes into the same param object. Comparing against
        // this copy keeps the staleness check tied to this request.
        final String cacheQuery = poiSelectParam.query;
        if (queryGetter != null) {
            queryGetter.query("", new IHttpListener<RpcRecSug>() {
                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, cacheQuery) == false) {
                        return;
                    }
                    // A null response or nonzero errno falls back to the common-address-only error
                    // state.
                    if (rpcRecSug == null || rpcRecSug.errno != 0) {
                        showCommonAddressOnly(poiSelectParam, view.getString(
                                R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }
                    // The panel and switch come from the response before the list is shown.
                    // Passing true lets the server set the home/company toggle.
                    refreshCommonAddress(poiSelectParam, rpcRecSug);
                    updateHomeCompanySwitch(poiSelectParam, rpcRecSug, true);
                    view.setRecommendMode(true);

                    ArrayList<RpcPoi> existList = rpcRecSug.rec_poi_list;
                    if (!CollectionUtil.isEmpty(existList)) {
                        for (RpcPoi item : existList) {
                            item.searchId = rpcRecSug.search_id;
                            if (item.hasBaseInfo()) {
                                item.base_info.searchId = rpcRecSug.search_id;
                            }
                        }
                    }
                    if (rpcRecSug.tipsBarInfo != null) {
                        view.showTipsBar(rpcRecSug.tipsBarInfo, rpcRecSug.search_id);
                    }
                    view.showPoiList(true, rpcRecSug, rpcRecSug.lang);
                    view.onSearchFinished(true, rpcRecSug.search_id);
                    // An empty list is still passed to showPoiList. The common-only error state is
                    // then laid over it, with the "no search result" message.
                    if (CollectionUtil.isEmpty(existList)) {
                        showCommonAddressOnly(poiSelectParam, view.getString(R.string.poi_one_address_error_search));
                        return;
                    }
                }

                @Override
                public void onFail(IOException e) {
                    if (view.isFragmentDetached()) {
                        return;
                    }
                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, cacheQuery) == false) {
                        return;
                    }
                    view.onSearchFinished(false, null);
                    if (NetUtil.isNetworkError(e)) {
                        showCommonAddressOnly(poiSelectParam, view.getString(R.string.poi_one_address_error_net));
                    } else {
                        showCommonAddressOnly(poiSelectParam, view.getString(
                                R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }
            });
        } else {
            // The model path also logs the response and always hides the destination entrance
            // while in recommend mode. It calls showContentView only when the list is non-empty.
            model.fetchRecSug(poiSelectParam, new ResultCallback<RpcRecSug>() {
                @Override
                public void onFailure(IOException e) {
                    if (view.isFragmentDetached()) {
                        return;
                    }

                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, cacheQuery) == false) {
                        return;
                    }

                    PoiBaseLog.log(TAG, "PoiSelectorAddressPresenter getRecommendPoiList failure e: " + (e == null ? "" : e.getMessage()));
                    view.onSearchFinished(false, null);
                    if (NetUtil.isNetworkError(e)) {
                        showCommonAddressOnly(poiSelectParam, view.getString(R.string.poi_one_address_error_net));
                    } else {
                        showCommonAddressOnly(poiSelectParam, view.getString(R.string.poi_one_address_fastframe_server_error_rec));
                    }
                }

                @Override
                public void onSuccess(RpcRecSug rpcRecSug) {
                    if (view.isFragmentDetached()) {
                        return;
                    }

                    if (LastQueryDataKey.isSameQuery(lastQueryKey, poiSelectParam.addressType, cacheQuery) == false) {
                        return;
                    }

                    if (rpcRecSug == null || rpcRecSug.errno != 0) {
                        PoiBaseLog.log(TAG, "PoiSelectorAddressPresenter getRecommendPoiList error rec: " + rpcRecSug);
                        showCommonAddressOnly(poiSelectParam, view.getString(
                                R.string.poi_one_address_fastframe_server_error_rec));
                        return;
                    }

                    refreshCommonAddress(poiSelectParam, rpcRecSug);
                    updateHomeCompanySwitch(poiSelectParam, rpcRecSug, true);
                    view.setRecommendMode(true);

                    ArrayList<RpcPoi> existList = rpcRecSug.rec_poi_list;
                    if (!CollectionUtil.isEmpty(existList)) {
                        for (RpcPoi item : existList) {
                            item.searchId = rpcRecSug.search_id;
                            if (item.hasBaseInfo()) {
                                item.base_info.searchId = rpcRecSug.search_id;
                            }
                        }
                    }

                    LogUtils.logRecSug(rpcRecSug, "recommend");

                    view.setDestinationMapEntranceVisible(false);
                    view.showPoiList(true, rpcRecSug, rpcRecSug.lang);
                    view.onSearchFinished(true, rpcRecSug.search_id);

                    if (CollectionUtil.isEmpty(existList)) {
                        showCommonAddressOnly(poiSelectParam, view.getString(R.string.poi_one_address_error_search));
                        return;
                    }
                    view.showContentView();
                }

            });
        }
    }

    @Override
    public void loadDestinationPoint(DestinationPointParam param, final ResultCallback<DestinationPointInfo> callback) {
        view.showProgressDialog(false);
        model.fetchDestinationPoint(param, new ResultCallback<DestinationPointInfo>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onFailure(e);
                }
            }

            @Override
            public void onSuccess(DestinationPointInfo destinationPointInfo) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(destinationPointInfo);
                }
            }
        });
    }

    /**
     * Builds a reverse-geo request from the caller's ids and the last known device location, with
     * mapType fixed to "dmap". A null location is only logged, and the request is sent without
     * addresses or a coordinate type. isGlobalRequest selects which API instance handles the call.
     */
    public void fetchDestinationPoiInfo(PoiSelectParam param , IHttpListener<ReverseGeoResult> callback) {
        view.showProgressDialog(false);
        ReverseGeoParam reverseParam = new ReverseGeoParam();
        reverseParam.productid = param.productid;
        reverseParam.accKey = param.accKey;
        reverseParam.callerId = param.callerId;
        reverseParam.getUserInfoCallback = param.getUserInfoCallback;
        reverseParam.requester_type = CommonPoiSelectUtil.getRequesterType(context);

        reverseParam.mapType = "dmap";

        DIDILocation didiLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        if (param.is_transnational) {
            didiLocation = DIDILocationManager.getInstance(context).getLastKnownLocation();
        }
        if (didiLocation == null) {
            PoiBaseBamaiLog.log(TAG, "fetchDestinationPoiInfo location is null");
        } else {
            RpcPoiBaseInfo baseInfo = new RpcPoiBaseInfo();
            baseInfo.lat = didiLocation.getLatitude();
            baseInfo.lng = didiLocation.getLongitude();
            reverseParam.currentAddress = baseInfo;
            reverseParam.userLocAccuracy = String.valueOf(didiLocation.getAccuracy());
            reverseParam.userLocProvider = didiLocation.getProvider();

            // targetAddress gets its own RpcPoiBaseInfo with the same coordinates, so the two
            // fields do not share one object.
            baseInfo = new RpcPoiBaseInfo();
            baseInfo.lat = didiLocation.getLatitude();
            baseInfo.lng = didiLocation.getLongitude();
            reverseParam.targetAddress = baseInfo;

            // Location coordinate type 0 is sent as "wgs84"; any other value is sent as "gcj02".
            if(didiLocation.getCoordinateType() == 0) {
                reverseParam.coordinate_type = "wgs84";
            } else {
                reverseParam.coordinate_type = "gcj02";
            }
        }

        reverseParam.transnationalType = param.transnationalType;

        PoiBaseApiFactory.createWithFlag(context, param.isGlobalRequest).reverseGeo(reverseParam, new IHttpListener<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult result) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFail(IOException ex) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (callback != null) {
                    callback.onFail(ex);
                }
            }
        });
    }

    public void updateCommonAddressFromServer(PoiSelectParam poiSelectParam) {
        // Sets isNeedCommon on the caller's param object, and the value stays there after this
        // call. Only a non-null, non-empty common_poi list is pushed to the view.
        poiSelectParam.isNeedCommon = 1;
        model.fetchRecSugAsync(poiSelectParam, new IHttpListener<RpcRecSug>() {

            @Override
            public void onSuccess(RpcRecSug rpcRecSug) {
                if (view.isFragmentDetached()) {
                    return;
                }
                if (rpcRecSug != null &&
                        rpcRecSug.common_poi != null &&
                        rpcRecSug.common_poi.size() > 0) {
                    view.updateCommonAddress(rpcRecSug.common_poi);
                }
            }

            @Override
            public void onFail(IOException e) {

            }
        });
    }

    /**
     * Mutable holder for the latest query. Its private constructor means only this presenter
     * creates it. The static helpers just delegate to the instance methods. An addressType of -1
     * with a null query means nothing is stored.
     */
    public static class LastQueryDataKey {
        public String query;
        public int addressType = -1;

        private LastQueryDataKey() {
        }

        public static void saveQuery(LastQueryDataKey key, int addressType, String query) {
            key.storeQuery(addressType, query);
        }

        public static void resetKey(LastQueryDataKey key) {
            key.reset();
        }

        public static boolean isSameQuery(LastQueryDataKey key, int addressType, String query) {
            return key.matchesQuery(addressType, query);
        }

        public final void reset() {
            query = null;
            addressType = -1;
        }

        public final boolean matchesQuery(int addressTypeTemp, String queryTemp) {
            // addressType is compared first, so the same text under a different page type counts
            // as a new query.
            if (addressType != addressTypeTemp) {
                return false;
            }
            // Null-safe equality. Example: stored (2, "ab") matches (2, "ab") but not (3, "ab").
            // After a reset, (-1, null) matches only (-1, null).
            return query != null ? query.equals(queryTemp) : queryTemp == null;
        }

        public final void storeQuery(int addressTypeTmep, String queryTmep) {
            this.addressType = addressTypeTmep;
            this.query = queryTmep;
        }
    }

    /**
     * Reverse-geocodes the current location and saves the first result as home or company through
     * selectPoiItem. That method shows its own dialog and does nothing for address types other
     * than 3 or 4. An empty result or a failed request gets the same set/update failure toast.
     */
    public void setHomeCompanyFromLocation(final PoiSelectParam poiSelectParam) {
        fetchDestinationPoiInfo(poiSelectParam, new IHttpListener<ReverseGeoResult>() {
            @Override
            public void onSuccess(ReverseGeoResult result) {
                if (view.isFragmentDetached()) {
                    return;
                }

                if (result != null && result.rego_result != null && result.rego_result.size() > 0) {
                    // 逆地理成功，设置POI点
                    PoiSelectorAddressPresenter.this.selectPoiItem(poiSelectParam, result.rego_result.get(0));
                    return;
                }

                if (poiSelectParam.isHomeAndCompanySet == 1) {
                    ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                } else {
                    ToastHelper.showShortError(context, R.string.set_fail);
                }
            }

            @Override
            public void onFail(IOException ex) {
                if (view.isFragmentDetached()) {
                    return;
                }

                if (poiSelectParam.isHomeAndCompanySet == 1) {
                    ToastHelper.showShortError(context, R.string.info_transit_collect_update_failure);
                } else {
                    ToastHelper.showShortError(context, R.string.set_fail);
                }
            }
        });
    }

    @Override
    public void setLoading(final PoiSelectParam poiSelectParam, final boolean checked) {
        if (poiSelectParam == null) {
            return;
        }

        view.showProgressDialog(view.getString(R.string.poi_one_address_waiting), true);
        model.batchSaveAddress(poiSelectParam, checked, new ResultCallback<HttpResultBase>() {
            @Override
            public void onFailure(IOException e) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();

                view.setBackupSwitchChecked(!checked);

                // 显示请求失败弹层
                view.showToast(view.getString(R.string.backup_server_home_company_fail));
            }

            @Override
            public void onSuccess(HttpResultBase httpResultBase) {
                if (view.isFragmentDetached()) {
                    return;
                }

                view.dismissProgressDialog();
                if (httpResultBase != null && httpResultBase.errno == 0) {
                    //设置成功
                    view.setBackupSwitchChecked(checked);
                } else {
                    view.setBackupSwitchChecked(!checked);
                    // 显示请求失败弹层
                    view.showToast(view.getString(R.string.backup_server_home_company_fail));
                }
            }
        });
    }

}
