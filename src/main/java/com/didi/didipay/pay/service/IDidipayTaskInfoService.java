package com.didi.didipay.pay.service;

import android.content.Context;

import com.didi.didipay.pay.model.pay.DDPSDKPayParams;

import java.util.Map;

/**
 * What the running pay task knows: its params, utm info and context.
 */
public interface IDidipayTaskInfoService {

    DDPSDKPayParams getPayParams();

    Map<String, String> getUtmInfo();

    Context getContext();
}
