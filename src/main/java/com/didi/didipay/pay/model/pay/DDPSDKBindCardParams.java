/*
 * Carries the bind-card page's token and whether an agreement is needed and preselected.
 */
package com.didi.didipay.pay.model.pay;

import java.io.Serializable;

/**
 * Params of the bind-card page.
 */
public class DDPSDKBindCardParams extends AbsParams implements Serializable {

    public String token;

    public String needAgreement;

    public boolean agreementSelected;
}
