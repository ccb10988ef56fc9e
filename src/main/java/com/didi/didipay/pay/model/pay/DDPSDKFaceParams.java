package com.didi.didipay.pay.model.pay;

import java.io.Serializable;

/**
 * Params of a face verification for a payment.
 */
public class DDPSDKFaceParams extends AbsParams implements Serializable {

    public String usageScene;
    public String clientSource;
    public String appSource;
    public int authScene;
    public String biometricScene;
    public String faceSessionId;
    public String amount;
}
