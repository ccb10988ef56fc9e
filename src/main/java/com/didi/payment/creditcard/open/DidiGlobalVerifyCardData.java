package com.didi.payment.creditcard.open;

import java.io.Serializable;

public class DidiGlobalVerifyCardData {

    /** The bound card whose ownership the small-amount verification checks. */
    public static class VerifyCardParam implements Serializable {
        public String cardIndex;
        public String cardNo;
        public String productId;
    }
}
