package com.didi.payment.creditcard.base.binrule;

/**
 * What the card number's leading digits (its BIN) tell the add-card form.
 */
public interface ICardBinRule {
    /** The card needs no type choice. */
    int ACTION_NONE = 0;
    /** The card may be credit or debit: the form asks the user to choose. */
    int ACTION_SELECT_TYPE = 1;

    /** 0 unknown, 1 credit or debit (the user chooses), 2 credit, 3 debit. */
    int getCardType(String cardNo);

    /** How many digits a card of this BIN has. */
    int getDigitCount(String cardNo);

    int getBinAction(String cardNo);
}
