/*
 * Exposes the device identifier to hybrid web pages: obtainDeviceprintData reads it from the
 * PhoneTokenManager singleton and answers with a JSON object under "deviceid".
 * PhoneTokenManager.init passes this class to FusionEngine under the name DeviceprintFusionModule.
 */
package com.didi.security.device;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceprintFusionModule extends BaseHybridModule {
    private static final String DEVICEID = "deviceid";

    public DeviceprintFusionModule(HybridableContainer container) {
        super(container);
    }

    /**
     * The incoming params are ignored.
     */
    @JsInterface("obtainDeviceprintData")
    public void obtainDeviceprintData(JSONObject params, CallbackFunction callback) {
        JSONObject jo = new JSONObject();
        String deviceId = PhoneTokenManager.getInstance().getDeviceId();
        try {
            // A null deviceId makes JSONObject.put remove the key, so before an id is stored the
            // callback receives an empty object.
            jo.put(DEVICEID, deviceId);
        }catch (JSONException je){
            je.printStackTrace();
        }
        callback.onCallBack(jo);
    }
}
