package com.didi.payment.creditcard.global.model;

import java.io.Serializable;

/** The bound card the detail page shows and may remove. */
public class CancelCardParam implements Serializable {
    public int cardId;
    public String signAgreementNo;
    public String cardIndex;
    public String cardNo;
    public String bankName;
    public String cardName;
    public String iconUrl;
}
