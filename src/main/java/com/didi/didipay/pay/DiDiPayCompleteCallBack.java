package com.didi.didipay.pay;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

/**
 * Result of a pay SDK page: a code, a message and an extra map.
 */
public interface DiDiPayCompleteCallBack {

    void onComplete(DDPSDKCode code, String msg, Map extra);
}
