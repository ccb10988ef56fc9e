package com.didi.dimina.container.bundle;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;

/**
 * The debugging way of getting a mini program's packages: they stay on a development server and
 * are read from its URL, the app package under baseUrl/app and the SDK under baseUrl/sdk; nothing
 * is installed on the device.
 */
public class RemoteBundleMangerStrategy implements BundleManagerStrategy {

    private final String baseUrl;

    public RemoteBundleMangerStrategy(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public void install(DMMina mina, InstallCallback callback) {
        String appId = mina.getConfig().getLaunchConfig().getAppId();
        callback.onRemoteInstalled(new BundleConfig(appId, 0, null, baseUrl + "/app"),
                new BundleConfig(null, 0, null, baseUrl + "/sdk"));
    }
}
