/*
 * Holds the merchant's signed agreement request and gives the page's query string through
 * toString.
 */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;

/**
 * Params of the agreement (sign) page: the merchant's signed request.
 */
public class DDPSDKSignCardPageParams extends DDPSDKPageParams implements Serializable {

    public String merchantId;
    public String merchantAgreementId;
    public String notifyUrl;
    public String noncestr;
    public String timeStamp;
    public String sign;
    public String signType;

    @Override
    public String toString() {
        // Replaces the parent query entirely and joins the raw values without URL encoding, token
        // last. A null field appears as the text null.
        return "merchantId=" + merchantId + "&merchantAgreementId=" + merchantAgreementId
                + "&notifyUrl=" + notifyUrl + "&noncestr=" + noncestr + "&timeStamp=" + timeStamp
                + "&sign=" + sign + "&signType=" + signType + "&token=" + token;
    }
}
