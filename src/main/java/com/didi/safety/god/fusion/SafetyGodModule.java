/*
 * Lets web pages in a hybrid container start card OCR. The two JavaScript entry points,
 * openCardOcr and openCardOcr2, each store the page's callback in the GodManager singleton and
 * then launch PermissionActivity with the page's parameters. The static open method offers the
 * first path to native callers that already hold an Activity.
 */
package com.didi.safety.god.fusion;

import android.app.Activity;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onehybrid.jsbridge.CallbackFunction;
import com.didi.onehybrid.jsbridge.JsInterface;
import com.didi.safety.god.manager.GodManager;
import com.didi.safety.god.permission.PermissionActivity;
import com.didi.safety.god.util.LogUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SafetyGodModule extends BaseHybridModule implements Serializable {

    /**
     * Taken from the container once, at construction, and used as the launch context for both
     * entry points.
     */
    private Activity mActivity;

    public static void open(final JSONObject params, final CallbackFunction callbackFunction, Activity activity) {
        // The callback is stored before the activity is launched.
        GodManager.getInstance().setCallback(callbackFunction);
        PermissionActivity.launchCardOcr(activity, params);
    }

    public SafetyGodModule(HybridableContainer container) {
        super(container);
        mActivity = container.getActivity();
    }

    @JsInterface("openCardOcr")
    public void openCardOcr(final JSONObject params, final CallbackFunction callbackFunction) {
        LogUtils.log( "H5 openCardOcr called, params===" + params + ", sdkVer=4.6.15.53");
        open(params, callbackFunction, mActivity);
    }

    /**
     * Same steps as openCardOcr, but it calls the second PermissionActivity launcher.
     */
    @JsInterface("openCardOcr2")
    public void openCardOcr2(final JSONObject params, final CallbackFunction callbackFunction) {
        LogUtils.log("H5 openCardOcr2 called, params===" + params + ", sdkVer=4.6.15.53");
        GodManager.getInstance().setCallback(callbackFunction);
        PermissionActivity.launchCardOcr2(mActivity, params);
    }
}
