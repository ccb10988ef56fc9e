package com.didi.payment.wallet.china.signlist.contract;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.didi.payment.wallet.china.signlist.server.bean.AutoPayInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignInfo;
import com.didi.payment.wallet.china.signlist.server.bean.SignStatus;

/** Between the sign list page and its presenter. */
public interface SignListContract {

    interface View {
        void showEmptyView();

        void showLoadingDialog(String message);

        void showProgressDialog(String message, boolean cancelable);

        void dismissLoadingDialog();

        void onSignStatusLoaded(SignStatus data);

        void openWebUrl(String url);

        void showErrorToast(String errorHint);

        Context getContext();

        FragmentActivity getActivity();
    }

    interface Presenter {
        void requestSignStatus();

        void sign(SignInfo signInfo);

        void setDefaultPay(int channelId, String signScene);

        void openNoPassword(SignInfo signInfo, int accountType);

        void cancelSign(int channelId, int accountType, String signScene);

        void switchAutoPay(AutoPayInfo autoPayInfo, boolean isOpen);
    }
}
