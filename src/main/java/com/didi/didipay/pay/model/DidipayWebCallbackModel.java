package com.didi.didipay.pay.model;

import com.didi.didipay.pay.model.pay.DDPSDKCode;

import java.util.Map;

/**
 * A page result passed between pages as JSON: code, message and result map.
 */
public class DidipayWebCallbackModel {

    public DDPSDKCode code;

    public String message;

    public Map resultMap;
}
