package com.didi.payment.creditcard.open.auth;

import java.io.Serializable;

/**
 * The card issuer's 3-D Secure step: the page the gateway returned (HTML that posts to the issuer)
 * and the address the issuer returns to when the step ends.
 */
public class DDCreditCardAuthParam implements Serializable {
    public String _3DsRedirectHtml;
    public String redirectUrl;
}
