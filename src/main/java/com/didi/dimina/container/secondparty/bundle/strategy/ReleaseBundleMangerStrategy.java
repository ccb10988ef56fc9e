package com.didi.dimina.container.secondparty.bundle.strategy;

import android.content.Context;
import android.content.res.AssetManager;

import com.didi.dimina.container.DMMina;
import com.didi.dimina.container.bundle.BundleManagerStrategy;
import com.didi.dimina.container.bundle.bean.BundleConfig;
import com.didi.dimina.container.mina.DMThreadPool;
import com.didi.dimina.container.util.LogUtil;
import com.didi.dimina.container.util.UIHandlerUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Installs the packages built into the app: the asset folder holds "app/" (the mini program) and
 * "sdk/" (its JS SDK), each with a config.json giving id, versionCode and versionName. Each is
 * copied once per version under the app's files, then reported as the local install.
 */
public class ReleaseBundleMangerStrategy implements BundleManagerStrategy {

    private static final String TAG = "Dimina-PM ReleaseStrategy";
    private static final String CONFIG = "config.json";

    private final String mAssetDir;

    public ReleaseBundleMangerStrategy(String assetDir) {
        mAssetDir = assetDir;
    }

    public String getAssetDir() {
        return mAssetDir;
    }

    @Override
    public void install(final DMMina mina, final InstallCallback callback) {
        final Context context = mina.getContext().getApplicationContext();
        DMThreadPool.execute(() -> {
            BundleConfig app = installPart(context, "app");
            BundleConfig sdk = installPart(context, "sdk");
            UIHandlerUtil.post(() -> {
                callback.onLocalInstalled2(app, sdk);
                // built-in packages only: there is no newer remote version
                callback.onRemoteInstalled2(BundleConfig.NO_VERSION_BUNDLE_CONFIG, BundleConfig.NO_VERSION_BUNDLE_CONFIG);
            });
        });
    }

    private BundleConfig installPart(Context context, String part) {
        AssetManager assets = context.getAssets();
        String assetPart = mAssetDir + "/" + part;
        try {
            JSONObject config = new JSONObject(readAsset(assets, assetPart + "/" + CONFIG));
            String id = config.getString("id");
            int versionCode = config.optInt("versionCode");
            String versionName = config.optString("versionName");
            File dest = new File(context.getFilesDir(), "dimina/" + part + "/" + id + "/" + versionCode);
            if (!new File(dest, CONFIG).exists()) {
                copyAssetDir(assets, assetPart, dest);
            }
            LogUtil.iRelease(TAG, "installed " + part + " " + id + " v" + versionName + " at " + dest);
            return new BundleConfig(id, versionCode, versionName, dest.getAbsolutePath());
        } catch (Exception e) {
            LogUtil.eRelease(TAG, "install " + assetPart + " failed: " + e);
            return null;
        }
    }

    private static void copyAssetDir(AssetManager assets, String assetPath, File dest) throws IOException {
        String[] children = assets.list(assetPath);
        if (children == null || children.length == 0) {
            File parent = dest.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(dest)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        if (!dest.exists() && !dest.mkdirs()) {
            throw new IOException("cannot create " + dest);
        }
        for (String child : children) {
            copyAssetDir(assets, assetPath + "/" + child, new File(dest, child));
        }
    }

    private static String readAsset(AssetManager assets, String path) throws IOException {
        try (InputStream in = assets.open(path)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    @Override
    public String toString() {
        return "ReleaseBundleMangerStrategy{" + mAssetDir + '}';
    }
}
