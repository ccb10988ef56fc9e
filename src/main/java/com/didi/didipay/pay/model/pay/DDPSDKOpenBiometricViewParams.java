package com.didi.didipay.pay.model.pay;

import java.io.Serializable;

/**
 * Asks the open password page to offer biometric pay; success "1" means it may.
 */
public class DDPSDKOpenBiometricViewParams extends AbsParams implements Serializable {

    public String success;

    public int callbackHashCode;
}
