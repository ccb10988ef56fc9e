package com.didi.dimina.container.secondparty;

import com.didi.dimina.container.Dimina;
import com.didi.dimina.container.messager.DMMessenger;
import com.didi.dimina.container.messager.jsmodule.BaseServiceModule;
import com.didi.dimina.container.secondparty.image.DidiImageLoaderServiceManager;
import com.didi.dimina.container.ui.custom.ComponentManager;
import com.didi.dimina.container.ui.custom.CustomComponent;

/**
 * Sets the container up for this app: the app-wide config plus the bridge modules the app ships.
 */
public class Dimina4Di {

    /** The container's app-wide config for this app: adds the app id the payment bridge uses. */
    public static class Config extends Dimina.Config {
        private String wxAppId;

        public Config setWxAppId(String wxAppId) { this.wxAppId = wxAppId; return this; }

        public String getWxAppId() { return wxAppId; }
    }

    /** The app's own bridge modules, joined to every mini program. */
    private static final String[] PLUGIN_MODULES = {
            "com.bralavan.dimina.bridge.plugin.lottie.LottieJSBridgeModule",
            "com.bralavan.dimina.bridge.plugin.camera.CameraSubJSBridge",
            "com.bralavan.dimina.bridge.plugin.bluetooth.BluetoothSubJSBridge",
            "com.bralavan.dimina.bridge.plugin.map.MapJSBridgeModule",
            "com.bralavan.dimina.bridge.plugin.share.ShareSubJSBridge",
            "com.bralavan.dimina.bridge.plugin.dd.contact.DDContactSubJSBridge",
            "com.didi.dimina.container.secondparty.jsmodule.DMSubJSBridgeModule",
            "com.didi.express.pulsar.pay.UniPaySubJSBridge",
            "com.didi.express.pulsar.dimina.FreightBridgeModule",
            "com.didi.express.pulsar.impl.OneLoginSubJSBridge",
    };

    /** The app's native components, by the tag pages use. */
    private static final String[][] PLUGIN_COMPONENTS = {
            {"map", "com.bralavan.dimina.bridge.plugin.map.MapComponent"},
            {"camera", "com.bralavan.dimina.bridge.plugin.camera.CameraComponent"},
            {"lottie", "com.bralavan.dimina.bridge.plugin.lottie.LottieComponent"},
    };

    @SuppressWarnings("unchecked")
    public static void init(Config config) {
        if (config.getImageLoaderService() == null) {
            config.setImageLoaderService(new DidiImageLoaderServiceManager());
        }
        Dimina.init(config);
        for (String[] component : PLUGIN_COMPONENTS) {
            try {
                Class<?> componentClass = Class.forName(component[1]);
                if (CustomComponent.class.isAssignableFrom(componentClass)) {
                    ComponentManager.register(component[0], (Class<? extends CustomComponent>) componentClass);
                }
            } catch (ClassNotFoundException e) {
                // plugin not in this build
            }
        }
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
