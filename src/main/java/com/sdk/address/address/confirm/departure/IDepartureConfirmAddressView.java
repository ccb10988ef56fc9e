/*
 * Declares the operations that drive a departure-address confirmation screen: address text and
 * hints, loading states, suggestion and recommendation lists, common addresses, tips, the confirm
 * button, progress dialogs, toasts and a login step. Only the contract is given, so each
 * implementer decides how these calls are rendered.
 */
package com.sdk.address.address.confirm.departure;

import androidx.annotation.Nullable;

import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * 表示出发地确认的View
 */
public interface IDepartureConfirmAddressView {
    void showAddressHint(@Nullable String addressHint);

    void hideRecommendList();

    void showSugResult(boolean hasHistory, RpcRecSug.TrackParameterForChild data, ArrayList<RpcPoi> poiSugList, String query);

    /**
     * Sets enablement, label and loading together, whereas setButtonEnabled changes only
     * enablement.
     */
    void updateConfirmButton(boolean enabled, String text, boolean isLoading);

    void showAddress(String address);

    void setDeparturePoi(RpcPoi poi);

    void refreshView();

    void dismissProgressDialog();

    void showCommonAddress(RpcCommonPoi commonPoi);

    void showTipsBar(TipsBarInfo tipsBarInfo, String toastContent);

    void setCommonAddress(RpcCommonPoi commonPoi);

    String getString(int id);

    /**
     * The hint may be null, as in showAddressHint.
     */
    void showAddressLoading(boolean loading, @Nullable String addressHint);

    /**
     * The index picks which entry to replace; this contract declares no valid range for it.
     */
    void updateAddress(int index, RpcPoiBaseInfo poiBaseInfo);

    void setLoadingState(boolean isLoading);

    void hideCityContent();

    void showTips(TipsInfo tips);

    /**
     * Returns a flag callers can check before issuing further view updates.
     */
    boolean isFragmentDetached();

    void setButtonEnabled(boolean enabled);

    void setCommonAddressViewShow(boolean isShow);

    void showCityContent();

    /**
     * 展示推荐列表
     *
     * @param isJustForStation 是否仅为站点刷新推荐列表
     * @param recSug           推荐列表
     * @param addressName      地址信息
     */
    void showRecommendList(boolean isJustForStation, @Nullable RpcRecSug recSug, @Nullable String addressName);

    void showProgressDialog(String message, boolean isCancelable);

    void showToast(String message);

    /**
     * Overload that also passes whether the long toast is shown.
     */
    void showToast(String message, boolean showLongToast);

    void toLogin();

    void refreshAddressList();
}
