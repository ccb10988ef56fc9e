/*
 * Builds a JSON text report on LSPatch traces inside the running app. getLspatchInfo starts with
 * the app's label, version and manifest package name (from getOriginalPackageName), then looks for
 * an "lspatch" folder among the assets and, failing that, in the cache directory. For each .apk it
 * finds, getApkInfo parses the archive into a summary that includes an MD5 of the first signing
 * certificate from getSignatureMd5. Assets are copied into the cache first, because getApkInfo
 * needs a file path. If no trace is found, the result is null.
 */
package com.didi.security.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * LSPatch environment detection helper utilities.
 */
public class antiLspatch {
    /**
     * Build a JSON summary for one APK file.
     */
    public static JSONObject getApkInfo(PackageManager pm, String apkPath) {
        try {
            // An empty path returns null. A null path throws inside the try and also ends in null.
            if (apkPath.isEmpty()) {
                return null;
            }
            // Parses an APK file that need not be installed. A file that cannot be parsed gives
            // null and is skipped.
            PackageInfo apkPkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (apkPkgInfo != null) {
                JSONObject apkInfo = new JSONObject();
                ApplicationInfo appInfo = apkPkgInfo.applicationInfo;
                // Points the parsed ApplicationInfo at the archive so the label can be resolved
                // from that file.
                appInfo.sourceDir = apkPath;
                apkInfo.put("appName", pm.getApplicationLabel(appInfo).toString());
                apkInfo.put("packageName", apkPkgInfo.packageName);
                apkInfo.put("versionName", apkPkgInfo.versionName);
                apkInfo.put("versionCode", apkPkgInfo.versionCode);
                apkInfo.put("path", apkPath);
                if (apkPkgInfo.signatures != null && apkPkgInfo.signatures.length > 0) {
                    // Only the first signature is hashed. The key is left out when the archive
                    // carries none.
                    apkInfo.put("signatureMd5", getSignatureMd5(apkPkgInfo.signatures[0]));
                }
                return apkInfo;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Read basic LSPatch indicators from assets, cache, and current app metadata.
     */
    public static String getLspatchInfo(Context context) {
        if (context == null) {
            return null;
        }

        // Collect all application information
        JSONObject jsonObject = new JSONObject();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);

            jsonObject.put("appName", packageManager.getApplicationLabel(packageInfo.applicationInfo).toString());
            jsonObject.put("versionCode", packageInfo.versionCode);
            jsonObject.put("versionName", packageInfo.versionName);

            String origPkgName = getOriginalPackageName(context);
            jsonObject.put("origPackageName", origPkgName);

            AssetManager assetManager = context.getAssets();
            String[] assets = assetManager.list("");
            if (assets == null || assets.length == 0) {
                // An app with no assets at all returns null, even though app fields were already
                // collected.
                return null;
            }

            boolean hasLspatchAssets = Arrays.asList(assets).contains("lspatch");
            boolean hasLspatchCache = new File(context.getCacheDir(), "lspatch").exists();

            // Assets win over the cache: the cache is read only when the assets lack an lspatch
            // entry, and null comes back when neither is present.
            if (!hasLspatchAssets) {
                if (!hasLspatchCache) {
                    return null;
                }
                File lspatchDir = new File(context.getCacheDir(), "lspatch");
                // If the cache entry exists but is not a directory, the report holds only the app
                // fields, with no lspatch_cache key.
                if (lspatchDir.isDirectory()) {
                    JSONObject lspatchCacheObj = new JSONObject();
                    File[] files = lspatchDir.listFiles();
                    if (files != null && files.length > 0) {
                        JSONArray apkArray = new JSONArray();
                        // Scans one level deep: .apk files at the top and .apk files directly
                        // inside subdirectories. Deeper files are ignored.
                        for (File file : files) {
                            // Direct APK file case
                            if (file.getName().endsWith(".apk")) {
                                JSONObject apkInfo = getApkInfo(packageManager, file.getAbsolutePath());
                                if (apkInfo != null) {
                                    apkArray.put(apkInfo);
                                }
                            }
                            // Directory containing APK case
                            if (file.isDirectory()) {
                                File[] subFiles = file.listFiles();
                                if (subFiles != null) {
                                    for (File subFile : subFiles) {
                                        if (subFile.getName().endsWith(".apk")) {
                                            JSONObject apkInfo = getApkInfo(packageManager, subFile.getAbsolutePath());
                                            if (apkInfo != null) {
                                                apkArray.put(apkInfo);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // An empty result omits apk_info, leaving lspatch_cache as {}.
                        if (apkArray.length() > 0) {
                            lspatchCacheObj.put("apk_info", apkArray);
                        }
                    }
                    jsonObject.put("lspatch_cache", lspatchCacheObj);
                }
                return jsonObject.toString().trim();
            }

            // Initialize JSON objects for the assets section
            JSONObject assetsObj = new JSONObject();
            JSONArray apkArray = new JSONArray();

            // Check for assets/lspatch directory
            String lspatchDir = "lspatch";
            // Non-.apk names in this folder are skipped below.
            String[] lspatchFiles = assetManager.list(lspatchDir);
            if (lspatchFiles != null && lspatchFiles.length > 0) {
                // Parse each APK file and extract info
                for (String fileName : lspatchFiles) {
                    if (!fileName.endsWith(".apk")) {
                        continue;
                    }

                    // Copy APK to cache directory
                    String cacheApkPath = context.getCacheDir() + "/" + fileName;
                    // Try-with-resources closes both streams before the copy is parsed, so
                    // getApkInfo reads a complete file.
                    try (InputStream in = assetManager.open(lspatchDir + "/" + fileName);
                         FileOutputStream out = new FileOutputStream(cacheApkPath)) {
                        byte[] buffer = new byte[1024];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                        }
                    }

                    // Get APK info using helper method
                    JSONObject apkInfo = getApkInfo(packageManager, cacheApkPath);
                    if (apkInfo != null) {
                        apkArray.put(apkInfo);
                    }

                    // Clean up cache file
                    new File(cacheApkPath).delete();
                }
            }

            // Add apk info array to assets object if it has entries
            if (apkArray.length() > 0) {
                assetsObj.put("apkFiles", apkArray);
            }

            // Add assets info
            jsonObject.put("lspatch_assets", assetsObj);

        } catch (Exception e) {
            try {
                // The report keeps every field set before the failure. A null message adds no
                // error key, because put with a null value removes it.
                jsonObject.put("error", e.getMessage());
            } catch (Exception ex) {
                // Fixed fallback used only if even the error entry cannot be written.
                return "{\"error\":\"Failed to construct error message\"}";
            }
        }

        return jsonObject.toString().trim();
    }

    /**
     * Resolve package name from current installed APK path.
     */
    public static String getOriginalPackageName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = context.getApplicationInfo();

            // Reads the package name declared inside the installed APK file instead of taking it
            // from the running context.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(appInfo.sourceDir, 0);
            if (packageInfo != null) {
                return packageInfo.packageName;
            }
        } catch (Exception ignored) {
            // Fall back to the current package name.
        }
        // Used when parsing fails or yields null.
        return context.getPackageName();
    }

    /**
     * Generate MD5 of the given signing certificate.
     */
    public static String getSignatureMd5(Signature signature) {
        try {
            // Any failure, including a null signature, gives the literal "unknown".
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(signature.toByteArray());
            byte[] digest = md.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte b : digest) {
                // With a byte argument, %02x writes negative values as unsigned, so -1 becomes
                // "ff" and 5 becomes "05". This keeps each byte at two digits.
                hexString.append(String.format("%02x", b));
            }
            return hexString.toString();
        } catch (Exception e) {
            return "unknown";
        }
    }
}
