/*
 * Sets up OmegaSDK through the static init and then forwards each tracking call to it. init uses
 * the application context and turns debug mode off. Only when FoundationSDK.aSn() returns a config
 * does it also pass the app version and suppliers for user id, city id and phone.
 */
package com.didi.ph.foundation.impl.inner.tracker;

import android.content.Context;
import android.text.TextUtils;

import com.didi.ph.foundation.sdk.FoundationConfig;
import com.didi.ph.foundation.sdk.FoundationSDK;
import com.didi.ph.foundation.service.tracker.TrackerService;
import com.didi.ph.serviceloader.ServicePriority;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.util.Map;

@ServicePriority(1)
public class TrackerServiceImpl implements TrackerService {
    public static void init(Context context) {
        OmegaSDK.init(context.getApplicationContext());
        OmegaSDK.setDebugModel(false);
        FoundationConfig config = FoundationSDK.aSn();
        if(config != null) {
            OmegaSDK.setAppVersion(config.getAppVersion());
            // aRT(), aRV() and aRU() are each called once, here. The bound references later call
            // getUserId, getCityId and getPhone on the objects they returned, and a null return
            // throws a NullPointerException at this point.
            OmegaSDK.setGetUid(config.aRT()::getUserId);
            OmegaSDK.setGetCityId(config.aRV()::getCityId);
            OmegaSDK.setGetPhone(config.aRU()::getPhone);
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, Object> params) {
        OmegaSDK.trackEvent(eventName, params);
    }

    @Override
    public void trackError(String errorName, Throwable e) {
        OmegaSDK.trackError(errorName, e);
    }


    @Override
    public void trackError(String eventName,String bizId,String bizDetail,String code,String msg,Map<String,Object> params){
        // A non-empty code wins over bizDetail: code "E1" with detail "timeout" sends "E1", while
        // a null or empty code sends "timeout".
        OmegaSDK.trackError(eventName,bizId,!TextUtils.isEmpty(code)?code:bizDetail,msg,params);
    }
}
