package com.didi.payment.creditcard.global.model;

import java.io.Serializable;

/**
 * What the business and the server's add-card rules tell the add-card page.
 */
public class SignCardParam implements Serializable {
    public int bindType;
    public String orderId;
    public String productLine;
    public boolean isSignAfterOrder;
    /** Toggle name of the card-number rules. */
    public String apolloName;
    /** Toggle name of the card-number prefixes that are refused. */
    public String blackCardApolloName;
    public String noticeMsg;
    public boolean isSupportOcr;
    public boolean isSupportOcrVerify;
    public int vendorType;
}
