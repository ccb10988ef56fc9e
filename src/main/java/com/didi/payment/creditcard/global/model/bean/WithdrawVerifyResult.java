package com.didi.payment.creditcard.global.model.bean;

import java.io.Serializable;

/** Answer to the amount the user read from the card statement. */
public class WithdrawVerifyResult implements Serializable {
    public WithdrawContent content;

    /** The page the user is sent to after a failed verification, if the gateway names one. */
    public String getVerifyInfo() {
        if (content == null || content.extend == null || content.extend.isEmpty()) {
            return null;
        }
        return content.extend.get(0).verifyInfo;
    }
}
