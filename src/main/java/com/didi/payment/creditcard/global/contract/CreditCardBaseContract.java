/*
 * Base view interface extended by the add, detail and verify contracts, giving presenters dialogs,
 * toasts and the Android Activity and Context.
 */
package com.didi.payment.creditcard.global.contract;

import android.app.Activity;
import android.content.Context;

public interface CreditCardBaseContract {

    interface IView {
        void showTipDialog(String msg);
        void showLoadingDialog(String msg);
        void dismissLoadingDialog();
        void showToast(String msg);
        Activity getActivity();
        Context getContext();

    }
}
