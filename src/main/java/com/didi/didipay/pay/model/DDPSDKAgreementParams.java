package com.didi.didipay.pay.model;

import java.io.Serializable;

/**
 * The agreement a password page offers to open along with the payment.
 */
public class DDPSDKAgreementParams implements Serializable {

    /** "1" when the page should offer to open the agreement. */
    public String needOpenAgreement;

    /** 1 when the agreement box starts selected. */
    public int agreementSelected;

    public String title;

    public String describe;

    public String agreementName;

    public String agreementInfoUrl;
}
