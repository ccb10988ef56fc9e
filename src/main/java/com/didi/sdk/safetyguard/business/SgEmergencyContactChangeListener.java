/*
 * Registered as a service provider for emergency contact changes; on each change it broadcasts the
 * same main-view refresh action that SafetyGuardCore sends when a delay ends.
 */
package com.didi.sdk.safetyguard.business;

import android.content.Context;

import com.didi.commoninterfacelib.IEmergencyContactChangeListener;
import com.didi.sdk.safetyguard.util.CommonUtil;
import com.didi.sdk.safetyguard.util.SgLog;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(value = IEmergencyContactChangeListener.class)
public class SgEmergencyContactChangeListener implements IEmergencyContactChangeListener {


    private static final String TAG = "EmergencyContactChange";

    @Override
    public void onEmcChange(Object o) {
        // 紧急联系人发生改变，刷新主视图
        Context context = SafetyGuardCore.getInstance().getContext();

        // Before SafetyGuardCore.init the context is null, so changes in that period are dropped
        // without a broadcast.
        if (null != context) {
            CommonUtil.sendLocalBroadCast(context, 
                    "action.REFRESH_MAIN_VIEW");
            SgLog.d(TAG, "onEmcChange called!");
        }
    }
}
