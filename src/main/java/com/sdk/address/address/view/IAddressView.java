/*
 * Of the methods declared here, nine have no body and must be written by every page; all the
 * others are defaults that do nothing or return false, 0 or null, so a page picks the callbacks it
 * shows. Many callbacks come in overload pairs, and each of a pair is its own default: a page that
 * overrides one does not receive calls made through the other.
 */
package com.sdk.address.address.view;

import android.os.Bundle;

import com.sdk.address.fastframe.IView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

/**
 * What the address presenters tell the page that shows them: its content states, the search
 * results, home / company and the other frequent addresses, and the POI the user picked.
 * A page overrides what it shows; the rest does nothing for it.
 */
public interface IAddressView extends IView {

    /**
     * AddressActivity returns true once it is finishing or destroyed.
     */
    boolean isFragmentDetached();

    /**
     * Same signature as Context.getString, so an Activity implementing this interface already has
     * it.
     */
    String getString(int resId);

    /**
     * AddressActivity hides both the progress bar and the message line here.
     */
    void showContentView();

    void showProgressView();

    void hideCityContent();

    void showCityContent();

    void setCommonAddressViewShow(boolean isShow);

    void updateCommonAddress(ArrayList<RpcPoi> list);

    void toLogin();

    /**
     * AddressActivity calls this itself from onCreate, with the saved instance state.
     */
    default void loadContentView(Bundle savedInstanceState) {
    }

    /**
     * AddressActivity routes this to showNoResult(null); showEmptyView(String) below stays empty
     * there.
     */
    default void showEmptyView() {
    }

    default void showEmptyView(String searchId) {
    }

    default void showEmptySearchView(String searchId) {
    }

    default void showErrorView() {
    }

    default void showErrorView(boolean show, String message) {
    }

    /**
     * showErrorView and showErrorMessage are separate defaults; AddressActivity overrides only
     * showErrorMessage.
     */
    default void showErrorMessage(boolean show, String message) {
    }

    /**
     * AddressActivity overrides only this overload, so showNoResult(boolean, String) still does
     * nothing there.
     */
    default void showNoResult(String searchId) {
    }

    default void showNoResult(boolean isShow, String searchId) {
    }

    default void showNoNetworkView() {
    }

    /**
     * AddressActivity shows an inline progress bar for both overloads and does not read the
     * cancelable flag.
     */
    default void showProgressDialog(boolean isCancelable) {
    }

    default void showProgressDialog(String message, boolean isCancelable) {
    }

    default void dismissProgressDialog() {
    }

    default void setProgressShown(boolean isShow) {
    }

    default void setProgressMessage(boolean isShow, String message) {
    }

    default void showToast(String message) {
    }

    default void showToast(String message, boolean longTime) {
    }

    default void showDialogMessage(String message) {
    }

    default void setErrorMessage(boolean isShow, String message) {
    }

    /**
     * Takes the whole RpcRecSug; the next overload takes the list alone, and AddressActivity
     * overrides only that one.
     */
    default void showPoiList(boolean isRec, RpcRecSug recSug, String lang) {
    }

    default void showPoiList(boolean isRec, String queryId, ArrayList<RpcPoi> list, String lang) {
    }

    default void showPoiAt(int position, RpcPoi rpcPoi) {
    }

    /**
     * AddressActivity overrides only the overload with a type, which is the one that sets its
     * result.
     */
    default void showSelectedPoi(RpcPoi rpcPoi) {
    }

    default void showSelectedPoi(int type, RpcPoi rpcPoi) {
    }

    default void selectPoi(int type, RpcPoi rpcPoi) {
    }

    default void returnPoi(int type, RpcPoi rpcPoi) {
    }

    default void returnPoiResult(int type, RpcPoi rpcPoi) {
    }

    default void onAddressSelected(int type, RpcPoi rpcPoi) {
    }

    default void onPoiRemoved(RpcPoi rpcPoi) {
    }

    default void onSearchFinished(boolean success, String searchId) {
    }

    default void onSearchResult(boolean success, String searchId) {
    }

    default void onSugResult(boolean success, String searchId) {
    }

    default void onListLoaded(boolean success, String searchId) {
    }

    default void onErrorCacheShown() {
    }

    default void setResultListShow(boolean isShow, String searchId) {
    }

    default void setResultState(int state) {
    }

    default void updateResultState(int state) {
    }

    default void setListState(int state) {
    }

    default void setSearchResultType(int type) {
    }

    default void setRecommendMode(boolean isRecommend) {
    }

    default void setVoiceFailState(int state) {
    }

    default void setDestinationMapEntranceVisible(boolean visible) {
    }

    default void showTips(TipsInfo tipsInfo) {
    }

    default void showTipsInfo(TipsInfo tipsInfo) {
    }

    default void setTipsVisible(boolean visible) {
    }

    default void showTipsBar(TipsBarInfo tipsBarInfo, String searchId) {
    }

    default void showTipsBarInfo(TipsBarInfo tipsBarInfo, String cancelableText) {
    }

    default void setHomeAddress(RpcCommonPoi home) {
    }

    default void setCompanyAddress(RpcCommonPoi company) {
    }

    default void setHomePoi(RpcCommonPoi home) {
    }

    default void setCompanyPoi(RpcCommonPoi company) {
    }

    default void setCommonPoi(RpcCommonPoi commonPoi) {
    }

    default void removeCommonPoi(RpcCommonPoi commonPoi) {
    }

    default void refreshCommonAddressView() {
    }

    default void refreshHomeCompanyView() {
    }

    default void onCommonAddressChanged() {
    }

    default void onCommonAddressShown() {
    }

    default void setHomeCompanySwitch(boolean isShow, boolean isChecked) {
    }

    /**
     * Defaults to false, so a page without the switch reads as unchecked.
     */
    default boolean isHomeCompanySwitchChecked() {
        return false;
    }

    default void setSwitchChecked(boolean checked) {
    }

    default void setSwitchBtn(boolean isOpen) {
    }

    default void setBackupSwitchChecked(boolean checked) {
    }

    default void setSearchRecordSwitchShow(boolean isShow) {
    }

    default void setSearchRecordSwitchVisible(boolean visible) {
    }

    /**
     * A page that overrides neither of these reports 0 items and a null list, not an empty one.
     */
    default int getItemCount() {
        return 0;
    }

    default ArrayList<RpcPoi> getPoiList() {
        return null;
    }

    default void showCityInfo(RpcCity rpcCity) {
    }

    default void setPageStatus(int type) {
    }

    default void setConfirmShown(boolean isShow) {
    }
}
