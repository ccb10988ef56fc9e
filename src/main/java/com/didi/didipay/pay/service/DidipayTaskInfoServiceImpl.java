/*
 * Exposes DidipayTask's current pay params and ext info, plus DidipayAPI's application context,
 * through the task-info interface. Each call reads the live value, and this class caches nothing.
 */
package com.didi.didipay.pay.service;

import android.content.Context;

import com.didi.didipay.pay.DidipayAPI;
import com.didi.didipay.pay.DidipayTask;
import com.didi.didipay.pay.model.pay.DDPSDKPayParams;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.util.Map;

@ServiceProvider(IDidipayTaskInfoService.class)
public class DidipayTaskInfoServiceImpl implements IDidipayTaskInfoService {
    @Override
    public DDPSDKPayParams getPayParams() {
        return DidipayTask.getInstance().getPayParams();
    }

    /**
     * Reported as UTM info but read from the task's ext info map.
     */
    @Override
    public Map<String, String> getUtmInfo() {
        return DidipayTask.getInstance().getExtInfo();
    }


    @Override
    public Context getContext() {
        return DidipayAPI.getApplicationContext();
    }

}
