/*
 * Links the PayPal account detail screen as View to a Presenter; the screen calls removeSign after
 * the user confirms removal.
 */
package com.didi.payment.paymethod.sign.channel.paypal.contract;

import android.app.Activity;

public interface PayPalSignDetailContract {

    interface View {
        void showLoadingDialog();

        void dismissLoadingDialog();

        Activity getActivity();

        void showErrorToast(String error);

        void showSuccessAndFinish(String msg);
    }

    interface Presenter {
        void removeSign();
    }
}
