/*
 * Handles the scanCode bridge call. It reads an optional camera permission description from the
 * launch config, starts the scanner through ScanActivity.requestCameraAndScan, and answers the JS
 * callback with the decoded text under "result" on success or with a failure on cancel or denial.
 */
package com.didi.dimina.container.secondparty.jsmodule.jsbridge.scan;

import android.app.Activity;
import android.content.Context;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bridge.base.CallbackFunction;
import com.didi.dimina.container.util.CallBackUtil;
import com.didi.dimina.container.util.JSONUtil;
import com.didi.dimina.container.util.LogUtil;

import org.json.JSONObject;

public class ScanSubJSBridge {

    public DMMina dimina;


    /**
     * Leaves dimina null, so scanCode skips the description lookup and passes null.
     */
    public ScanSubJSBridge() {
    }


    public ScanSubJSBridge(Context context, DMMina dimina) {
        this.dimina = dimina;
    }


    public void scanCode(JSONObject data, final CallbackFunction callback, Activity activity) {

        LogUtil.i("ScanSubJSBridge scanCode");

        String permissionDesc = null;
        // Each link in the config chain is checked; if any link is null, permissionDesc stays null
        // and ScanActivity shows no explanation dialog.
        if (dimina != null && dimina.getConfig() != null && dimina.getConfig().getLaunchConfig() != null) {
            if (dimina.getConfig().getLaunchConfig().getPermissionDescProvider() != null) {
                permissionDesc = dimina.getConfig().getLaunchConfig().getPermissionDescProvider().requirePermissionDescription(1);
            }

        }
        ScanActivity.requestCameraAndScan(activity, dimina, permissionDesc, new ScanActivity.ScanResultListener() {
            @Override
            public void onSuccess(String result) {
                JSONObject resp = new JSONObject();
                JSONUtil.put(resp, "result", result);
                CallBackUtil.onSuccess(resp, callback);
            }

            @Override
            public void onCancel() {
                // Permission denial and the back button both arrive here as the same failure
                // message.
                CallBackUtil.onFail("取消扫码", callback);
            }


        });

    }


}
