/*
 * Defines the view and presenter pair for adding a card. The presenter works from sign parameters
 * and phone, code and ID inputs, and reports back through view callbacks for card info, OCR
 * results, verify info, success, errors and messages. The view also supplies the typed card number
 * and inherits dialog, toast and context access from the base view.
 */
package com.didi.payment.creditcard.global.contract;

import com.didi.payment.creditcard.global.model.SignCardParam;
import com.didi.payment.creditcard.global.model.bean.OCRVerifyInfo;

public interface CreditCardAddContract {

    interface IView extends CreditCardBaseContract.IView{

        void showVerifyInfo(String cardNo, String vcc, String unionPayPhone);
        void showOcrVerifyInfo(OCRVerifyInfo info);
        String getCardNumber();
        void showSignSuccess();
        void onSignError();
        void showCardInfo(String cardNumber, String expireMonth, String expireYear, String cvv);
        void showErrorMessage(String errorMsg);
    }

    interface IPresenter {
        void start();
        void verifySignCard(SignCardParam signCardParam);
        /**
         * submitSignCardSimple takes the same arguments as submitSignCard except the int cardType.
         */
        void submitSignCard(String cardNo, String phone, String verifyCode, int agreed, int cardType, boolean isSpanish,
                String identifyNo, SignCardParam signCardParam);
        void submitSignCardSimple(String cardNo, String phone, String verifyCode, int agreed, boolean isSpanish,
                String identifyNo, SignCardParam signCardParam);
        boolean isSignCardValid(SignCardParam signCardParam);
    }
}
