/*
 * Loads one file synchronously and reports through the listener. It finds the module named by the
 * URL's host in the given config, then checks the module's success mark under the bundle folder of
 * the given env. It maps the URL path to a file in that module's version folder and fills a
 * BundleResult. Each failure goes to onLoadFailed and ends the load. With a null listener, results
 * and failures are silently dropped.
 */
package com.didi.mait.sdk.loader;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.didi.mait.sdk.bean.BundleResult;
import com.didi.mait.sdk.utils.BundleUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Resolves "mait://&lt;module&gt;/&lt;path&gt;" against the installed bundle of an app: the file
 * &lt;bundleDir&gt;/&lt;module&gt;/&lt;version&gt;/&lt;path&gt;, read unless ignoreContent.
 */
public final class Loader {

    private Loader() {
    }

    public static void load(Context context, String appId, String url, BundleConfig config,
                            boolean ignoreContent, int env, OnLoadListener listener) {
        BundleConfig.Module module = BundleUtil.findModuleByUrl(config, url);
        String bundleDir = BundleUtil.getBundleDir(context, appId, env);
        if (module == null) {
            fail(listener, new IllegalStateException("no module of app " + appId + " for url: " + url));
            return;
        }
        // A module listed in the config but lacking its .SUCCESS mark fails here, before any file
        // is looked up.
        if (!BundleUtil.isModuleInstalled(bundleDir, module.moduleName, module.version)) {
            fail(listener, new IllegalStateException("module not installed: " + module.moduleName));
            return;
        }
        String path = Uri.parse(url).getPath();
        File file = new File(bundleDir + "/" + module.moduleName + "/" + module.version,
                TextUtils.isEmpty(path) ? "" : path);
        if (!file.isFile()) {
            fail(listener, new FileNotFoundException(file.getPath()));
            return;
        }
        BundleResult result = new BundleResult();
        result.appId = appId;
        result.module = module;
        result.jsFilePath = file.getAbsolutePath();
        result.jsVersion = module.version;
        // With ignoreContent set, only the path and version are returned and jsContent stays
        // unset.
        if (!ignoreContent) {
            try (InputStream in = new FileInputStream(file)) {
                result.jsContent = BundleUtil.readText(in);
            } catch (Exception e) {
                fail(listener, e);
                return;
            }
        }
        if (listener != null) {
            listener.onLoadSuccess(result);
        }
    }

    private static void fail(OnLoadListener listener, Exception e) {
        if (listener != null) {
            listener.onLoadFailed(e);
        }
    }
}
