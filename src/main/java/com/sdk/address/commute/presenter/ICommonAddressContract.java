/*
 * Declares the view and presenter sides of a home and company address screen. The presenter syncs,
 * refreshes, removes and selects addresses and handles activity results. It pushes each address,
 * the loading state and a backup-server switch to the view; either address may be null.
 */
package com.sdk.address.commute.presenter;

import android.app.Activity;
import android.content.Intent;

import com.sdk.poibase.model.common.RpcCommonPoi;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ICommonAddressContract {
    public interface IView {
        boolean isEditMode();

        void showContainer(boolean isLoaded);

        void setCallback(@NotNull Function1<? super Boolean, Unit> function1);

        void showHomeAddress(@Nullable RpcCommonPoi rpcCommonPoi);

        void showCompanyAddress(@Nullable RpcCommonPoi rpcCommonPoi);

        void setLoadingVisible(boolean isVisible);

        void dismissLoadingView();

        void clearAddresses();

        void updateBackupServerSwitch(boolean isOn);
    }

    public interface IPresenter {
        void syncCommonAddress(boolean backupServerOn);

        void refreshAddresses();

        void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

        void removeAddress(int addressType);

        void startAddressSelect(@NotNull Activity activity, int requestCode, boolean isNavi);
    }
}
