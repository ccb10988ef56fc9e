/*
 * Adapts IAddressView for the map address page by giving each method it overrides a default body,
 * so an implementer overrides only the calls its page handles. Every void default does nothing,
 * and the two defaults that return a value give fixed answers.
 */
package com.sdk.address.address.confirm.search.page;

import android.os.Bundle;

import com.sdk.address.address.view.IAddressView;
import com.sdk.poibase.model.RpcPoi;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.TipsBarInfo;
import com.sdk.poibase.model.recsug.TipsInfo;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 地图地址选择页面交互
 */
public interface ISimpleAddressView extends IAddressView {

    /**
     * Dialog, toast and progress requests sent to an implementer that does not override them are
     * dropped without effect.
     */
    @Override
    default void showDialogMessage(@Nullable String msg) {
    }

    @Override
    default void showPoiAt(int position, @Nullable RpcPoi rpcPoi) {
    }

    @Override
    default void showSelectedPoi(@Nullable RpcPoi rpcPoi) {
    }

    @Override
    default void dismissProgressDialog() {
    }

    @Override
    default void setCommonPoi(@Nullable RpcCommonPoi rpcCommonPoi) {
    }

    @Override
    default void showTipsBarInfo(@Nullable TipsBarInfo info, @Nullable String cancelableText) {
    }

    @Override
    default void removeCommonPoi(@Nullable RpcCommonPoi rpcCommonPoi) {
    }

    @Override
    @NotNull
    default String getString(int id) {
        // Ignores the resource id and always returns an empty string, which keeps the NotNull
        // contract without any resource lookup.
        return "";
    }

    @Override
    default void setProgressMessage(boolean isShow, @Nullable String msg) {
    }

    @Override
    default void hideCityContent() {
    }

    @Override
    default void showTipsInfo(@Nullable TipsInfo info) {
    }

    @Override
    default boolean isFragmentDetached() {
        // Reports the view as attached by default, so callers that check this before updating the
        // UI go ahead.
        return false;
    }

    @Override
    default void setProgressShown(boolean isShow) {
    }

    @Override
    default void loadContentView(@Nullable Bundle bundle) {
    }

    @Override
    default void setPageStatus(int type) {
    }

    @Override
    default void setCommonAddressViewShow(boolean isShow) {
    }

    @Override
    default void showCityContent() {
    }

    /**
     * Content, empty, progress and no-network view requests have no visible effect unless
     * overridden.
     */
    @Override
    default void showContentView() {
    }

    @Override
    default void showEmptyView() {
    }

    @Override
    default void showProgressDialog(@Nullable String msg, boolean flag) {
    }

    @Override
    default void showProgressDialog(boolean flag) {
    }

    @Override
    default void showProgressView() {
    }

    @Override
    default void showToast(@Nullable String text) {
    }

    @Override
    default void showToast(@Nullable String text, boolean flag) {
    }

    @Override
    default void showCityInfo(@Nullable RpcCity rpcCity) {
    }

    @Override
    default void toLogin() {
    }

    @Override
    default void updateCommonAddress(@Nullable ArrayList<RpcPoi> rpcPois) {
    }

    @Override
    default void setErrorMessage(boolean isShow, @Nullable String msg) {
    }

    @Override
    default void setConfirmShown(boolean isShow) {
    }

    @Override
    default void showNoNetworkView() {
    }
}
