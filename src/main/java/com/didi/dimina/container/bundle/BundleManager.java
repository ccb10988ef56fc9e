/*
 * Keeps one install callback per mina in a concurrent map. Each strategy gets a wrapper that looks
 * the callback up whenever it reports, so results reach whatever is registered at that moment and
 * are dropped once unregister has removed the entry. A second install for the same mina replaces
 * the entry, and the earlier wrapper then forwards to the new callback. getBundleFilePath maps a
 * package file to a URL under a remote strategy's base URL, or to a path in the mina's installed
 * folders.
 */
package com.didi.dimina.container.bundle;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.util.LogUtil;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Installs mini programs' packages with each one's configured strategy; results of a mina that
 * has unregistered are dropped.
 */
public class BundleManager {

    private static final String TAG = "Dimina-PM BundleManager";
    private static final BundleManager INSTANCE = new BundleManager();

    /**
     * A concurrent map, so reports arriving on other threads see current entries. It rejects null
     * keys and values, so install needs a non-null callback.
     */
    private final Map<DMMina, BundleManagerStrategy.InstallCallback> mInstalling = new ConcurrentHashMap<>();

    public static BundleManager getInstance() {
        return INSTANCE;
    }

    public void install(final DMMina mina, final BundleManagerStrategy.InstallCallback callback) {
        BundleManagerStrategy strategy = mina.getConfig().getLaunchConfig().getBundleManagerStrategy();
        // With no strategy the caller hears at once of an empty local install (both configs null),
        // and nothing is registered.
        if (strategy == null) {
            LogUtil.eRelease(TAG, "no bundle strategy for mina " + mina.getId());
            callback.onLocalInstalled(null, null);
            return;
        }
        mInstalling.put(mina, callback);
        strategy.install(mina, new BundleManagerStrategy.InstallCallback() {
            @Override
            public void onLocalInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                // Looked up at report time rather than captured, so unregister takes effect for
                // every report still to come; the other two callbacks below do the same.
                BundleManagerStrategy.InstallCallback target = mInstalling.get(mina);
                if (target != null) {
                    target.onLocalInstalled(jsAppConfig, jsSdkConfig);
                }
            }

            @Override
            public void onSubPreInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                BundleManagerStrategy.InstallCallback target = mInstalling.get(mina);
                if (target != null) {
                    target.onSubPreInstalled(jsAppConfig, jsSdkConfig);
                }
            }

            @Override
            public void onRemoteInstalled(BundleConfig jsAppConfig, BundleConfig jsSdkConfig) {
                BundleManagerStrategy.InstallCallback target = mInstalling.get(mina);
                if (target != null) {
                    target.onRemoteInstalled(jsAppConfig, jsSdkConfig);
                }
            }
        });
    }

    /**
     * Where a file of the mini program's package ("app" or the SDK) is: under the installed
     * package's folder, or for packages read from a development server its URL (path then starts
     * with the package's folder there, e.g. "app/img/a.png").
     */
    public String getBundleFilePath(DMMina mina, String type, String path) {
        BundleManagerStrategy strategy = mina.getConfig().getLaunchConfig().getBundleManagerStrategy();
        // For a remote strategy the type is ignored: base "B" and path "app/img/a.png" give
        // "B/app/img/a.png".
        if (strategy instanceof RemoteBundleMangerStrategy) {
            return ((RemoteBundleMangerStrategy) strategy).getBaseUrl() + "/" + path;
        }
        // Any type other than "app" selects the SDK folder. With dir "/d/app" and path "img/a.png"
        // the result is "/d/app/img/a.png".
        String dir = "app".equals(type) ? mina.getAppBundleDir() : mina.getSdkBundleDir();
        return new File(dir, path).getPath();
    }

    public void unregister(DMMina mina) {
        // Later reports for this mina are dropped; nothing here stops the strategy's own work.
        mInstalling.remove(mina);
    }
}
