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
     * 显示提示弹窗
     */
    @Override
    void showDialogMessage(@Nullable String msg);

    /**
     * 搜索列表 返回POI信息
     */
    @Override
    void showPoiAt(int position, @Nullable RpcPoi rpcPoi);

    /**
     * 展示当前已选地址
     */
    @Override
    void showSelectedPoi(@Nullable RpcPoi rpcPoi);

    /**
     * Several members below only restate IAddressView methods, with nullness annotations added for
     * callers.
     */
    @Override
    void dismissProgressDialog();

    /**
     * 更新or添加 常用地址
     */
    @Override
    void setCommonPoi(@Nullable RpcCommonPoi rpcCommonPoi);

    /**
     * 显示提示信息
     *
     * @param info           提示信息
     * @param cancelableText 提示信息
     */
    @Override
    void showTipsBarInfo(@Nullable TipsBarInfo info, @Nullable String cancelableText);

    /**
     * The POI to remove may be null, as it may for setCommonPoi.
     */
    @Override
    void removeCommonPoi(@Nullable RpcCommonPoi rpcCommonPoi);

    /**
     * Must never return null. getStringOrEmpty in DefaultImpls falls back to an empty string to
     * keep this contract.
     */
    @Override
    @NotNull
    String getString(int id);

    /**
     * 显示/取消加载框
     */
    @Override
    void setProgressMessage(boolean isShow, @Nullable String msg);

    @Override
    void hideCityContent();

    /**
     * 有查询结果时 显示 tips
     */
    @Override
    void showTipsInfo(@Nullable TipsInfo info);

    /**
     * The default isDetached returns false, so a view that delegates to it always counts as
     * attached.
     */
    @Override
    boolean isFragmentDetached();

    /**
     * 显示&关闭 加载动画
     */
    @Override
    void setProgressShown(boolean isShow);

    /**
     * The bundle may be null; implementations must load without saved state.
     */
    @Override
    void loadContentView(@Nullable Bundle bundle);

    /**
     * 更改当前页面状态
     */
    @Override
    void setPageStatus(int type);

    @Override
    void setCommonAddressViewShow(boolean isShow);

    @Override
    void showCityContent();

    @Override
    void showContentView();

    @Override
    void showEmptyView();

    /**
     * Both showProgressDialog overloads must be implemented, and only this one takes a message,
     * which may be null.
     */
    @Override
    void showProgressDialog(@Nullable String msg, boolean flag);

    @Override
    void showProgressDialog(boolean flag);

    @Override
    void showProgressView();

    /**
     * The text may be null in both toast overloads.
     */
    @Override
    void showToast(@Nullable String text);

    @Override
    void showToast(@Nullable String text, boolean flag);

    /**
     * 地址搜索页 城市信息已获取
     */
    @Override
    void showCityInfo(@Nullable RpcCity rpcCity);

    @Override
    void toLogin();

    /**
     * The list may be null as well as empty.
     */
    @Override
    void updateCommonAddress(@Nullable ArrayList<RpcPoi> rpcPois);

    /**
     * 设置错误提示信息
     */
    @Override
    void setErrorMessage(boolean isShow, @Nullable String msg);

    /**
     * 选点展示 确定 按钮是否显示
     */
    @Override
    void setConfirmShown(boolean isShow);

    /**
     * 展示无网络页面
     */
    @Override
    void showNoNetworkView();

    /**
     * ISimpleAddressView 相关的默认实现
     */
    final class DefaultImpls {

        /**
         * Every helper in DefaultImpls is a no-op, so delegating to one ignores the call. Names do
         * not always match interface methods: hideAll and showDialogWithFlag have no counterpart
         * in this interface, and others such as showToastMessage or showProgressView2 use
         * different names.
         */
        public static void hideAll(@NotNull ISimpleAddressView view) {

        }

        public static void updateCommonAddressList(@NotNull ISimpleAddressView view, @Nullable ArrayList<RpcPoi> rpcPois) {
        }

        public static void setCommonPoi(@NotNull ISimpleAddressView view, @Nullable RpcCommonPoi rpcCommonPoi) {
        }

        public static void removeCommonPoi(@NotNull ISimpleAddressView view, @Nullable RpcCommonPoi rpcCommonPoi) {
        }

        public static void setProgressShown(@NotNull ISimpleAddressView view, boolean isShow) {
        }

        public static void setProgressMessage(@NotNull ISimpleAddressView view, boolean isShow, @Nullable String msg) {
        }

        public static void showProgressView2(@NotNull ISimpleAddressView view) {
        }

        public static @NotNull
        String getStringOrEmpty(@NotNull ISimpleAddressView view, int id) {
            // An empty string, not null, so the @NotNull contract of getString holds.
            return "";
        }

        public static void showEmptyView2(@NotNull ISimpleAddressView view) {
        }

        public static boolean isDetached(@NotNull ISimpleAddressView view) {
            // Always false: delegating views never report themselves detached.
            return false;
        }

        public static void loadContent(@NotNull ISimpleAddressView view, @Nullable Bundle bundle) {
        }

        public static void setCommonAddressShown(@NotNull ISimpleAddressView view, boolean isShow) {
        }

        public static void showSelectedPoi(@NotNull ISimpleAddressView view, @Nullable RpcPoi rpcPoi) {
        }

        public static void showPoiAt(@NotNull ISimpleAddressView view, int position, @Nullable RpcPoi rpcPoi) {
        }

        public static void showCityInfo(@NotNull ISimpleAddressView view, @Nullable RpcCity rpcCity) {
        }

        public static void setPageStatus(@NotNull ISimpleAddressView view, int type) {
        }

        public static void showTipsInfo(@NotNull ISimpleAddressView view, @Nullable TipsInfo info) {
        }

        public static void showTipsBarInfo(@NotNull ISimpleAddressView view, @Nullable TipsBarInfo info, @Nullable String cancelableText) {
        }

        public static void setConfirmShown(@NotNull ISimpleAddressView view, boolean isShow) {
        }

        public static void showContent(@NotNull ISimpleAddressView view) {
        }

        public static void showLoadingView(@NotNull ISimpleAddressView view) {
        }

        public static void hideCityContent2(@NotNull ISimpleAddressView view) {
        }

        public static void setErrorMessage(@NotNull ISimpleAddressView view, boolean isShow, @Nullable String msg) {
        }

        public static void showCityContent2(@NotNull ISimpleAddressView view) {
        }

        public static void showToastMessage(@NotNull ISimpleAddressView view, @Nullable String text) {
        }

        public static void showToastWithFlag(@NotNull ISimpleAddressView view, @Nullable String text, boolean flag) {
        }

        public static void setCommonAddressVisible(@NotNull ISimpleAddressView view, boolean isShow) {
        }

        public static void showNoNetworkView(@NotNull ISimpleAddressView view) {
        }

        public static void showDialogMessage(@NotNull ISimpleAddressView view, @Nullable String msg) {
        }

        public static void showDialogWithFlag(@NotNull ISimpleAddressView view, @Nullable String msg, boolean flag) {

        }

    }
}
