/*
 * Pairs a verify view, which has error display, a loading indicator and a cancel-success callback,
 * with a presenter that takes card number, phone and password, or sends a code.
 */
package com.didi.payment.creditcard.global.contract;

public interface CreditCardVerifyContract {

    interface IView extends CreditCardBaseContract.IView {

        void showVerifyError(String alert, String message);
        void showVerifyLoading();
        void hideVerifyLoading();
        void onCancelSignSuccess();
    }

    interface IPresenter {

        void verifyCardInfo(String cardUNmber, String unionPayPhone, String paypassword);
        void sendVerifyCode(String cardNo);
    }

}
