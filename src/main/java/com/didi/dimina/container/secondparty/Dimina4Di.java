package com.didi.dimina.container.secondparty;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;

/**
 * Sets the container up for this app: the app-wide config plus the bridge modules the app ships.
 */
public class Dimina4Di {

    /** The container's app-wide config for this app: adds the app id the payment bridge uses. */
    public static class Config extends Dimina.Config {
        private String wxAppId;

        public Config setWxAppId(String wxAppId) { this.wxAppId = wxAppId; return this; }

        public String t() { return wxAppId; }
    }

    /** The app's own bridge modules, joined to every mini program. */
    private static final String[] PLUGIN_MODULES = {
            "com.bralavan.dimina.bridge.plugin.lottie.LottieJSBridgeModule",
            "com.bralavan.dimina.bridge.plugin.camera.CameraSubJSBridge",
            "com.bralavan.dimina.bridge.plugin.bluetooth.BluetoothSubJSBridge",
            "com.bralavan.dimina.bridge.plugin.map.MapJSBridgeModule",
            "com.bralavan.dimina.bridge.plugin.share.ShareSubJSBridge",
            "com.bralavan.dimina.bridge.plugin.dd.contact.DDContactSubJSBridge",
    };

    @SuppressWarnings("unchecked")
    public static void init(Config config) {
        Dimina.init(config);
        for (String name : PLUGIN_MODULES) {
            try {
                Class<?> moduleClass = Class.forName(name);
                if (BaseServiceModule.class.isAssignableFrom(moduleClass)) {
                    DMMessenger.registerModule((Class<? extends BaseServiceModule>) moduleClass);
                }
            } catch (ClassNotFoundException e) {
                // plugin not in this build
            }
        }
    }
}
