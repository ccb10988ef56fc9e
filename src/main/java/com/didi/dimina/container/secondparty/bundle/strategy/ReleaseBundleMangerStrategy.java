package com.didi.dimina.container.secondparty.bundle.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.BundleManagerStrategy;
import com.didi.dimina.container.secondparty.bundle.PmInstallManager;
import com.didi.dimina.container.secondparty.bundle.bean.DMConfigBean;
import com.didi.dimina.container.secondparty.bundle.util.PmJsonUtil;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The release way of getting a mini program's packages: the package manager
 * ({@link PmInstallManager}) puts the packages built into the app in place when no newer ones are
 * installed, then asks the package server for newer ones and installs them. The asset folder holds
 * the built-in packages: "config.json" (their ids and versions), "app/" and "DIMINA_JSSDK/".
 * Results come back on the main thread.
 */
public class ReleaseBundleMangerStrategy implements BundleManagerStrategy {

    private static final String TAG = "Dimina-PM ReleaseStrategy";

    private final String mAssetDir;

    public ReleaseBundleMangerStrategy(String assetDir) {
        mAssetDir = assetDir;
    }

    public String getAssetDir() {
        return mAssetDir;
    }

    @Override
    public void install(final DMMina mina, final InstallCallback callback) {
        Context context = mina.getContext().getApplicationContext();
        DMConfigBean builtIn = PmJsonUtil.parseConfig(readAsset(context, mAssetDir + "/config.json"));
        String jsAppId = mina.getConfig().getLaunchConfig().getAppId();
        if (TextUtils.isEmpty(jsAppId) && builtIn != null) {
            jsAppId = builtIn.getJsAppId();
        }
        String jsSdkId = builtIn == null ? null : builtIn.getJsSdkId(mina);
        PmInstallManager.install(mina, jsAppId, jsSdkId, (errCode, modules, extra) ->
            UIHandlerUtil.post(() -> {
                if (extra.getRemote()) {
                    callback.onRemoteInstalled(extra.getJsAppConfig(), extra.getJsSdkConfig());
                } else {
                    callback.onLocalInstalled(extra.getJsAppConfig(), extra.getJsSdkConfig());
                }
            }));
    }

    private static String readAsset(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.eRelease(TAG, "no built-in config at " + path + ": " + e);
            return null;
        }
    }

    @Override
    public String toString() {
        return "ReleaseBundleMangerStrategy{" + mAssetDir + '}';
    }
}
