package com.didi.paysdk_business_base.didipay;

/**
 * Result codes the business side sees from the pay SDK.
 */
public enum DDPSDKCode {
    DDPSDKCodeUnknow,
    DDPSDKCodeCancel,
    DDPSDKCodeSuccess,
    DDPSDKCodeFail
}
