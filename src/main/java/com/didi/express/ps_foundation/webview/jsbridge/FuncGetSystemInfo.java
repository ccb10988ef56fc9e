/*
 * Gathers app version, device identifiers, model, OS version, network type, device name and the
 * login store's country code into one flat JSON object, which is returned as this bridge command's
 * result.
 */
package com.didi.express.ps_foundation.webview.jsbridge;

import android.os.Build;

import com.didi.express.ps_foundation.core.PulsarContext;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.unifylogin.api.OneLoginFacade;
import com.didichuxing.security.safecollector.WsgSecInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncGetSystemInfo extends JavascriptBridge.Function {

    @Override
    public JSONObject handle(JSONObject params) {
        JSONObject data = new JSONObject();
        try {
            data.put("appversion", SystemUtil.getVersionName());
            // Concatenating with an empty string stores the version code as text, while "appid"
            // below is stored as a number.
            data.put("vcode", "" + SystemUtil.getVersionCode());

            // Both keys get the same device id, so a page reading either key finds a value.
            data.put("dviceid", SecurityUtil.getDeviceId());
            data.put("deviceid", SecurityUtil.getDeviceId());

            String model = SystemUtil.getModel();
            data.put("model", model);
            data.put("os", WsgSecInfo.osVersion(PulsarContext.getContext()));
            data.put("imei", SystemUtil.getIMEI());
            data.put("appKey", "taxiPassengerAndroid");
            data.put("net_type", SystemUtil.getNetworkType());
            data.put("appid", 121449);
            data.put("device_name", Build.DEVICE);
            data.put("country_calling_code", OneLoginFacade.getStore().getCountryCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

}
