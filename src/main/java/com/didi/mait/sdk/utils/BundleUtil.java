/*
 * Holds the file-system rules shared by the remote installer, the module install manager and the
 * loader. These rules say where an app's bundle and staging folders live and how config.json is
 * read from disk or assets and written with Gson. They also decide when a module counts as
 * installed and how a bundle is verified. The read methods catch errors and return null, while
 * saveBundleConfig lets its IOException reach the caller.
 */
package com.didi.mait.sdk.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.didi.mait.sdk.bean.BundleConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Layout of an installed app: bundleDir/config.json names the modules; module m of version v is
 * unpacked in bundleDir/m/v, which holds a ".SUCCESS" mark once it is complete.
 */
public final class BundleUtil {
    public static final String CONFIG_FILE = "config.json";
    public static final String SUCCESS_MARK = ".SUCCESS";

    private BundleUtil() {
    }

    public static String getBundleDir(Context context, String appId, int env) {
        // Separated by env: app "a" in env 2 lives in <filesDir>/mait/a/2, so each environment
        // keeps its own installed modules.
        return new File(context.getFilesDir(), "mait/" + appId + "/" + env).getAbsolutePath();
    }

    public static String getTempDir(Context context, String appId, String type) {
        // Staging lives in the cache folder under a type such as "remote", so each install kind
        // gets its own folder.
        return new File(context.getCacheDir(), "mait_tmp/" + appId + "/" + type).getAbsolutePath();
    }

    public static BundleConfig readBundleConfig(String dir) {
        if (TextUtils.isEmpty(dir)) {
            return null;
        }
        File file = new File(dir, CONFIG_FILE);
        // A missing file returns null without logging; only read or parse errors are logged.
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return parse(readText(in));
        } catch (Exception e) {
            LogUtil.error("BundleUtil", "readBundleConfig, e: " + e);
            return null;
        }
    }

    public static BundleConfig readAssetsBundleConfig(Context context, String assetsDir) {
        if (TextUtils.isEmpty(assetsDir)) {
            return null;
        }
        try (InputStream in = context.getAssets().open(assetsDir + "/" + CONFIG_FILE)) {
            return parse(readText(in));
        } catch (Exception e) {
            LogUtil.d("BundleUtil", "readAssetsBundleConfig, e: " + e);
            return null;
        }
    }

    public static void saveBundleConfig(String dir, BundleConfig config) throws IOException {
        // A null config writes nothing and does not create the folder.
        if (config == null) {
            return;
        }
        File file = new File(dir, CONFIG_FILE);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            // The file is overwritten, not appended to, and holds Gson's JSON of the config.
            out.write(new Gson().toJson(config).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static BundleConfig.Module findModule(BundleConfig config, String moduleName) {
        if (config == null || config.modules == null || moduleName == null) {
            return null;
        }
        for (BundleConfig.Module module : config.modules) {
            // If the config lists a name twice, the first module with that name is returned.
            if (moduleName.equals(module.moduleName)) {
                return module;
            }
        }
        return null;
    }

    /** A url "mait://module/path/file.js" belongs to the module named by its host. */
    public static BundleConfig.Module findModuleByUrl(BundleConfig config, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return findModule(config, Uri.parse(url).getHost());
    }

    public static boolean isModuleInstalled(String appDir, String moduleName, String version) {
        // Only the mark file is checked, not the module's contents. A version folder without the
        // mark counts as not installed.
        return new File(appDir + "/" + moduleName + "/" + version, SUCCESS_MARK).exists();
    }

    /** Every module that is not downloaded lazily must be installed completely. */
    public static boolean verifyBundle(BundleConfig config, String targetDir) {
        if (config == null || config.modules == null) {
            return false;
        }
        for (BundleConfig.Module module : config.modules) {
            // Lazy modules are skipped, so a config whose modules are all lazy, or whose module
            // list is empty, verifies as true with nothing on disk.
            if (module.lazy_download != 1 && !isModuleInstalled(targetDir, module.moduleName, module.version)) {
                return false;
            }
        }
        return true;
    }

    /** Compares dotted versions part by part as numbers; a missing version is the oldest. */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) || TextUtils.isEmpty(v2)) {
            // Empty or null versions sort lowest: ("", "1") gives -1, ("1", "") gives 1, and two
            // empties give 0.
            return TextUtils.isEmpty(v1) ? (TextUtils.isEmpty(v2) ? 0 : -1) : 1;
        }
        String[] a = v1.split("\\.");
        String[] b = v2.split("\\.");
        // The shorter version is padded with zeros, so 1.2 equals 1.2.0, and 1.10 is newer than
        // 1.9 because 10 > 9 as numbers.
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? toNumber(a[i]) : 0;
            long y = i < b.length ? toNumber(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static long toNumber(String part) {
        try {
            return Long.parseLong(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        // Decodes as UTF-8 only once all bytes are in, so a multibyte character split across two
        // buffer reads stays intact.
        return out.toString("UTF-8");
    }

    private static BundleConfig parse(String json) {
        // Gson returns null for empty input and throws on malformed JSON; both read methods catch
        // the exception and return null.
        return new Gson().fromJson(json, BundleConfig.class);
    }
}
