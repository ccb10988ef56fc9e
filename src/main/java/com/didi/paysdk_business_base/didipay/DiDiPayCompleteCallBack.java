/*
 * One outcome call: a result code, a message and an untyped extra map.
 */
package com.didi.paysdk_business_base.didipay;

import java.util.Map;

public interface DiDiPayCompleteCallBack {

    void onComplete(DDPSDKCode code, String msg, Map extra);
}
