/*
 * Exposes openCardOcr to H5 pages through the hybrid JS bridge: the call is logged and passed to
 * open, which sets the JS callback as the callback of the GodManager singleton.
 */
package com.didi.safety.shannon.fusion;

import android.app.Activity;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.util.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class OneSDKModule extends BaseHybridModule implements  Serializable{

    private Activity mActivity;

    public OneSDKModule(HybridableContainer container) {
        super(container);
        // The activity is read once from the container when the module is constructed.
        mActivity = container.getActivity();
    }

    public static void open(JSONObject params,final CallbackFunction function,Activity act) {
        GodManager.getInstance().setCallback(function);

    }

    @JsInterface("openCardOcr")
    public void openCardOcr(JSONObject params, CallbackFunction function){
        // The log line records the incoming params together with a fixed SDK version string.
        LogUtils.log("H5 openCardOcr called"+", params==="+params+", sdkVer="+"4.6.15.53");
        OneSDKModule.open(params, function,mActivity);
    }
}
