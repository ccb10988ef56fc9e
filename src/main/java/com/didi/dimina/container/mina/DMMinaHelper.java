package com.didi.dimina.container.mina;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;

/**
 * Facts about a running mini program.
 */
public class DMMinaHelper {

    /** The id of the mini program's JS app: the installed package's, else the one it was launched with. */
    public static String getJsAppId(DMMina mina) {
        if (mina == null) {
            return null;
        }
        BundleConfig installed = mina.getAppBundleConfig();
        if (installed != null && installed.id != null) {
            return installed.id;
        }
        return mina.getConfig() == null || mina.getConfig().getLaunchConfig() == null
                ? null : mina.getConfig().getLaunchConfig().getAppId();
    }
}
