/*
 * Defines view and presenter roles for a PayPal sign web screen, in which the presenter handles
 * the page's result and request codes.
 */
package com.didi.payment.paymethod.sign.channel.paypal.contract;

import android.app.Activity;

public interface PayPalSignWebContract {

    interface View {
        void showLoadingDialog();

        void dismissLoadingDialog();

        Activity getActivity();

        void showError(String errorContent);

        void loadUrl(String url);
    }

    interface Presenter {
        void handleWebResult(final int resultCode, int requestCode);
    }
}
