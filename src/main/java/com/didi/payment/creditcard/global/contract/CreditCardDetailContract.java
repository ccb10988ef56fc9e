/*
 * Pairs a card detail view, which shows card fields and a cancel-sign confirmation, with a
 * presenter that takes a card id and sign agreement number to cancel or remove a card.
 */
package com.didi.payment.creditcard.global.contract;

public interface CreditCardDetailContract {

    interface IView extends CreditCardBaseContract.IView {
        void showCardDetail(String unionCardLice, String unionCardNo, String iconUrl, String bankName, String cardName, String cardNo);
        void showCancelSignConfirmDialog();
        void onCancelSignSuccess();
    }

    interface IPresenter {
        void cancelSign(int cardId, String signAgreementNo);
        void removeCard(int cardId, String signAgreementNo);
    }

}
