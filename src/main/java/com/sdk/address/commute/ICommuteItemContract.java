/*
 * Defines the two-way contract between a host screen and an embeddable commute item. The host
 * implements ICommuteActivity to give the item its activity, fragment manager, loading indicator
 * and visibility callback. The item implements ICommuteItemContainer so the host can bind it into
 * a LinearLayout with an AddressParam, refresh it and forward activity results. The item reports
 * its first load's success back through onInitLoadResult.
 */
package com.sdk.address.commute;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;

import com.sdk.poibase.AddressParam;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICommuteItemContract {

    /**
     * ICommuteActivity 暴露给 ICommuteItemContainer 的接口
     */
    public interface ICommuteActivity {

        @NotNull
        Activity getHostActivity();

        @NotNull
        FragmentManager getSupportFragmentManager();

        void dismissLoadingView();

        void showLoadingView(boolean isCancelable, @Nullable DialogInterface.OnCancelListener listener);

        /**
         * Convenience overload that shows the loading view with no cancel listener.
         */
        default void showLoadingView(boolean isCancelable) {
            this.showLoadingView(isCancelable, null);
        }

        void setVisibilityListener(@NotNull Function1<? super Boolean, Unit> callback);

        void onInitLoadResult(@NotNull ICommuteItemContainer container, boolean success);

        void clearCommuteItems();
    }

    /**
     * 暴露给 ICommuteActivity 的接口
     */
    public interface ICommuteItemContainer {

        /**
         * Defaults to false, so a container that does not override it counts as not shown.
         */
        default boolean isCommuteItemShown() {
            return false;
        }

        /**
         * 绑定CommuteItem
         */
        void bindCommuteItem(@NotNull LayoutInflater layoutInflater, @NotNull LinearLayout layout, @NotNull AddressParam<?, ?> param);

        void refreshCommuteItem();

        /**
         * 让 CommuteItem 处理 onActivityResult
         */
        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);
    }
}
