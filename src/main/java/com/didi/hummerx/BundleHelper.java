/*
 * Manages JavaScript bundles for an Android app by choosing between a copy packaged in assets and
 * a downloaded copy under app storage, and by downloading newer copies described by Apollo toggle
 * parameters. Remote metadata comes from readRemoteBundleInfo, which uses one toggle per bundle,
 * or from fetchManifest, whose toggle holds a JSON map of such toggle keys. hasNewBundle compares
 * the remote version and sign with the local "info" file. downloadBundle checks the MD5 of the
 * downloaded bytes against bundleSign, then clears, unzips into root/<bundleName> and writes info
 * last, all while holding LOCK. readJsBundle uses the downloaded copy only when its version is
 * strictly higher than the assets version. The script is the first file ending in ".js" returned
 * by the directory listing.
 */
package com.didi.hummerx;

import android.content.Context;
import android.text.TextUtils;

import com.didi.hummerx.bundle.data.BundleInfo;
import com.didi.hummerx.bundle.http.DownloadCallback;
import com.didi.hummerx.bundle.http.HttpMgr;
import com.didi.hummerx.bundle.utils.EncryptUtils;
import com.didi.hummerx.bundle.utils.FilesUtil;
import com.didi.hummerx.bundle.utils.LogUtil;
import com.didi.hummerx.bundle.utils.ZipUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * JS-Bundle相关的工具类
 */
public class BundleHelper {

    public static final String TAG = "BundleHelper";
    /**
     * Sub-directory name passed to FilesUtil.getStorageDir. Every unpacked bundle lives in its own
     * folder below it.
     */
    public static final String BUNDLE_DIR_NAME = "JsBundles";
    /**
     * Held by downloadBundle across the clear, unzip and info-write steps so another download
     * cannot interleave with them. The synchronized static methods lock on BundleHelper.class, not
     * on this object.
     */
    public static final Object LOCK = new Object();

    /**
     * Receives the result of loadJsBundle. The BundleInfo passed in is never null; a failed forced
     * download delivers an empty instance.
     */
    public interface OnJsLoadedCallback {
        void onLoaded(BundleInfo bundleInfo);
    }

    /**
     * updateBundle also calls onSuccess with the unchanged remote info when nothing had to be
     * downloaded, so success does not imply that a download happened.
     */
    public interface OnSingleDownloadCallback {
        void onSuccess(BundleInfo bundleInfo);
        void onError(Exception e);
    }

    /**
     * fetchAllBundles reports one item callback per manifest entry, then calls onCompleted after
     * the item that brings the count to the list size. onFetchFailed is used only when no entries
     * were obtained at all.
     */
    public interface OnAllDownloadCallback {
        void onItemSuccess(BundleInfo bundleInfo);
        void onItemError(Exception e);
        void onFetchFailed(Exception e);
        void onCompleted();
    }

    /**
     * @param context           Context
     * @param name              Bundle名称
     * @param assetsBundleDir   内置JS存放路径
     * @return 内置 或者 本地路径的 JS 文件的BundleInfo实例
     */
    public static BundleInfo readJsBundle(Context context, String name,
                                          String assetsBundleDir) {
        LogUtil.d(TAG, "readJs <<<< bundleName = " + name);
        BundleInfo info = null;
        // 优先判断是否有本地下载过的
        if (bundleExists(context, name)) {
            info = readLocalBundleInfo(context, name);
        }
        // 有可能 assetsBundleDir 为 empty, 这种情况下，直接使用本地的 JS ，即使为空
        if (info == null && TextUtils.isEmpty(assetsBundleDir)) {
            LogUtil.d(TAG, "readJs 111");
            // With no usable local info and no assets dir, the result carries only the local
            // script, which may be null, and has no name, url or version.
            info = new BundleInfo();
            info.strJs = readLocalJs(context, name);
        } else {
            // The assets copy wins unless the local version is strictly higher. For example, local
            // "1.2.0" against assets "1.2" compares 0, so assets are used, while local "1.3"
            // against "1.2" gives 1, so the local copy is used. With an empty assets dir,
            // assetsVersion is null, so a non-empty local version always gives 1. An empty local
            // version gives 0, which selects this branch with a null script.
            String assetsVersion = readAssetsVersion(context, name, assetsBundleDir);
            if (info == null ||
                compareVersion(info.version, assetsVersion) != 1) {
                // 使用assets的js（info可能为null，也可能有值）
                LogUtil.d(TAG, "readJs 333");
                String jsCode = readAssetsJs(context, name, assetsBundleDir);
                info = new BundleInfo();
                info.bundleName = name;
                // The literal "assets" in bundleUrl marks a result built from packaged files
                // rather than a download.
                info.bundleUrl = "assets";
                info.version = assetsVersion;
                info.strJs = jsCode;

            } else {
                // 使用本地js
                LogUtil.d(TAG, "readJs 222");
                // The stored info keeps its name, url, sign and version; only the script text is
                // filled in here.
                info.strJs = readLocalJs(context, name);
            }
        }
        LogUtil.d(TAG, "readJs >>>> info = " + info);
        return info;
    }

    /**
     * Returns null when the bundle folder is missing, is not a directory, or contains no ".js"
     * file.
     */
    public static String getLocalJs(Context context, String name) {
        return readLocalJs(context, name);
    }

    public static void loadJsBundle(Context context, String key, String bundleName, String bundleDir, OnJsLoadedCallback callback) {
        BundleInfo bundleInfo = readRemoteBundleInfo(key);
        // hasNewBundle returns false for null, so the short circuit keeps forceMode from being
        // read on a missing remote info. Without force_mode, an available update is not fetched
        // here, and the current choice of readJsBundle is returned synchronously. hasNewBundle may
        // already delete the local copy when its sign differs.
        if (hasNewBundle(context, bundleInfo) && bundleInfo.forceMode) {
            downloadBundle(context, bundleInfo, new OnSingleDownloadCallback() {
                @Override
                public void onSuccess(BundleInfo info) {
                    // The script is read using the bundleName argument rather than
                    // info.bundleName, so the two must name the same folder.
                    info.strJs = getLocalJs(context, bundleName);
                    if (callback != null) {
                        callback.onLoaded(info);
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (callback != null) {
                        // The earlier local copy may already have been removed by hasNewBundle, so
                        // an empty BundleInfo is delivered instead of falling back to it.
                        callback.onLoaded(new BundleInfo());
                    }
                }
            });
        } else {
            BundleInfo jsInfo = readJsBundle(context, bundleName, bundleDir);
            if (callback != null) {
                callback.onLoaded(jsInfo);
            }
        }
    }

    /**
     * 获取本地的Bundle-Info
     *
     * @param context Context
     * @param name    Bundle名称
     * @return Bundle-Info实例
     */
    public static synchronized BundleInfo readLocalBundleInfo(Context context, String name) {
        // The info file is the Gson JSON written by writeBundleInfo into the bundle's own folder.
        String outDir = getBundleRootDir(context) + "/" + name;
        String infoPath = outDir + "/info";
        String infoStr = FilesUtil.readFile(infoPath);
        BundleInfo info = null;
        try {
            // Gson returns null for a null or empty string and parse errors are caught, so every
            // caller must handle a null result.
            info = new Gson().fromJson(infoStr, BundleInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public static Object getLock() {
        return LOCK;
    }

    /**
     * 重置更新的Bundle
     *
     * @param context   Context
     * @param bundleName Bundle名称
     */
    public static void clearBundle(Context context, String bundleName) {
        deleteBundle(context, bundleName);
    }

    /**
     * No result is reported. Callers check bundleExists afterwards, as downloadBundle does,
     * because a failed unzip removes the folder.
     */
    public static void saveBundleZip(Context context, BundleInfo bundleInfo, byte[] bytes) {
        writeBundleZip(context, bundleInfo, bytes);
    }

    public static void saveBundleInfo(Context context, BundleInfo bundleInfo) {
        writeBundleInfo(context, bundleInfo);
    }

    /**
     * 本地Bundle的签名是否与服务器一致
     *
     * @param context    Context
     * @param bundleInfo 服务器版本的Bundle-Info实例
     * @return true:签名一致; false:本地没有，或者签名不一致
     */
    public static boolean isSameSign(Context context, BundleInfo bundleInfo) {
        boolean isSame = false;
        BundleInfo infoTmp = readLocalBundleInfo(context, bundleInfo.bundleName);
        if (infoTmp != null) {
            if (infoTmp.bundleSign != null) {
                isSame = infoTmp.bundleSign.equals(bundleInfo.bundleSign);
            }
        }
        return isSame;
    }

    /**
     * 是否已经更新
     *
     * @param context    Context
     * @param bundleInfo Bundle-Info实例
     * @return true:已经是最新; false:本地没有，或者不是最新版本
     */
    public static boolean isVersionUpToDate(Context context, BundleInfo bundleInfo) {
        boolean isSame = false;
        BundleInfo infoTmp = readLocalBundleInfo(context, bundleInfo.bundleName);
        if (infoTmp != null) {
            LogUtil.d(TAG, "checkBundleVersion, remoteInfo: " + bundleInfo);
            LogUtil.d(TAG, "checkBundleVersion, localInfo: " + infoTmp);
            int compareRet = compareVersion(bundleInfo.version, infoTmp.version);
            LogUtil.d(TAG, "checkBundleVersion, compareRet: " + compareRet);
            isSame = compareRet == 0;
        }
        return isSame;
    }

    /**
     * 更新Remote-Bundle-Info
     *
     * @param context    Context
     * @param bundleInfo Bundle-Info实例
     * @param callback 下载回调
     */
    public static void updateBundle(final Context context, final BundleInfo bundleInfo,
                                    final OnSingleDownloadCallback callback) {
        // When no update is needed, the remote info is passed to onSuccess as it came in, without
        // its script filled in. In that case the callback runs synchronously on the caller's
        // thread.
        if (hasNewBundle(context, bundleInfo)) {
            // 有更新，下载
            downloadBundle(context, bundleInfo, callback);
        } else {
            if (callback != null) {
                callback.onSuccess(bundleInfo);
            }
        }
    }

    /*
     * 比较版本号
     * @param v1 : 版本号
     * @param v2 : 比较的版本号
     * @return -1小于；0等于；1大于
     */
    public static int compareVersion(String v1, String v2) {
        if (TextUtils.isEmpty(v1) && TextUtils.isEmpty(v2)) {
            return 0;
        } else if (TextUtils.isEmpty(v1)) {
            return -1;
        } else if (TextUtils.isEmpty(v2)) {
            return 1;
        } else {
            if (v1.equals(v2)) {
                return 0;
            }
        }

        int diff = 0;
        try {
            // The dot is escaped because split takes a regular expression.
            String[] version1Array = v1.split("\\.");
            String[] version2Array = v2.split("\\.");
            final int minLen = Math.min(version1Array.length, version2Array.length);
            long diffTmp = 0;
            int index = 0;
            // Numeric, not textual, comparison of segments: "1.10" against "1.9" stops at index 1
            // with 10 - 9 = 1, so the result is 1. The loop ends either at the first differing
            // segment or when the shorter array runs out with diffTmp still 0.
            while (index < minLen
                    && (diffTmp = Integer.parseInt(version1Array[index])
                    - Integer.parseInt(version2Array[index])) == 0) {
                index++;
            }
            // Example: "1.2.1" against "1.2" matches on both common segments, and the extra "1" is
            // above zero, so the result is 1. "1.2.0" against "1.2" finds only a zero and returns
            // 0.
            if (diffTmp == 0) {
                // 公共部分相同，较长的版本号多出的段中有非零值则更大
                for (int i = index; i < version1Array.length; i++) {
                    if (Integer.parseInt(version1Array[i]) > 0) {
                        return 1;
                    }
                }
                for (int i = index; i < version2Array.length; i++) {
                    if (Integer.parseInt(version2Array[i]) > 0) {
                        return -1;
                    }
                }
                return 0;
            }
            diff = (int) diffTmp;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        // Only the sign of the difference is kept, so callers always see -1, 0 or 1.
        return diff > 0 ? 1 : -1;
    }

    /**
     * 删除本地Bundle
     *
     * @param context    Context
     * @param bundleName Bundle名称
     */
    public static synchronized void deleteBundle(Context context, String bundleName) {
        String rootDir = getBundleRootDir(context);
        String folder = rootDir + "/" + bundleName;
        // This rejects names that resolve to the root itself or outside it, such as "" or "../x".
        // Without the check, FilesUtil.delete could remove the whole bundle root or an unrelated
        // folder.
        if (!isInsideDir(rootDir, folder)) {
            LogUtil.d(TAG, "deleteBundle, invalid bundle name: " + bundleName);
            return;
        }
        FilesUtil.delete(folder);
    }

    private static boolean isInsideDir(String baseDir, String path) {
        try {
            // getCanonicalPath resolves "." and ".." segments and symbolic links before the prefix
            // test.
            String base = new File(baseDir + "/").getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator keeps a sibling such as "JsBundlesOld" from passing as inside
            // "JsBundles". The length test rejects the base directory itself. Failure to resolve a
            // path counts as outside.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix) && target.length() > prefix.length();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Manifest keys are ignored; each value is a toggle key. Entries whose toggle is off still add
     * a null element. The order follows the HashMap from Gson, which is not defined. The result is
     * empty, never null, when no manifest is available.
     */
    public static List<BundleInfo> fetchAllBundleInfos(String xKey) {
        List<BundleInfo> infoList = new ArrayList<>();
        Map<String, String> manifest = fetchManifest(xKey);
        if (manifest != null) {
            for (Map.Entry<String, String> entry : manifest.entrySet()) {
                String key = entry.getValue();
                BundleInfo info = BundleHelper.readRemoteBundleInfo(key);
                infoList.add(info);
            }
        }
        LogUtil.d(TAG, "fetchAllJsBundleInfos, " + infoList);
        return infoList;
    }

    /**
     * Downloads still run with no callback, so results are observable only through the files on
     * disk.
     */
    public static void fetchAllBundlesQuietly(Context context, String xKey) {
        fetchAllBundles(context, xKey, null);
    }

    public static void fetchAllBundles(final Context context, String xKey, final OnAllDownloadCallback callback) {
        LogUtil.d(TAG, "fetchAllJsBundles, manifestKey = " + xKey);
        // A one-element array lets the anonymous callbacks increment a shared count that a
        // captured local variable could not hold. Null entries and every completed item each add
        // one.
        final int[] counter = {0};
        final List<BundleInfo> infos = BundleHelper.fetchAllBundleInfos(xKey);
        if (infos != null && !infos.isEmpty()) {
            for (final BundleInfo info : infos) {
                if (info != null) {
                    // Items needing no download call back synchronously inside this loop.
                    // Downloads call back whenever HttpMgr delivers its result.
                    updateBundle(context, info, new OnSingleDownloadCallback() {
                        @Override
                        public void onError(Exception e) {
                            if (callback != null) {
                                callback.onItemError(e);
                            }
                            counter[0]++;
                            if (counter[0] >= infos.size()) {
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }
                        }

                        @Override
                        public void onSuccess(BundleInfo bundleInfo) {
                            if (callback != null) {
                                callback.onItemSuccess(bundleInfo);
                            }
                            counter[0]++;
                            if (counter[0] >= infos.size()) {
                                if (callback != null) {
                                    callback.onCompleted();
                                }
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.onItemError(new RuntimeException("fetch bundle info failed"));
                    }
                    counter[0]++;
                    if (counter[0] >= infos.size()) {
                        if (callback != null) {
                            callback.onCompleted();
                        }
                    }
                }
            }
        } else {
            if (callback != null) {
                callback.onFetchFailed(new RuntimeException("fetch bundle info failed"));
            }
        }
    }

    /**
     * 更新指定的Bundle
     *
     * @param context  Context
     * @param clientKey 远程Bundle节点
     */
    public static void fetchBundleQuietly(Context context, String clientKey) {
        fetchBundle(context, clientKey, null);
    }

    /**
     * A toggle that is off or has no experiment yields null info, which is reported through
     * onError rather than by downloading.
     */
    public static void fetchBundle(Context context, String clientKey, OnSingleDownloadCallback callback) {
        LogUtil.d(TAG, "fetchJsBundle, bundleKey = " + clientKey);
        BundleInfo info = BundleHelper.readRemoteBundleInfo(clientKey);
        if (info != null) {
            updateBundle(context, info, callback);
        } else {
            if (callback != null) {
                callback.onError(new RuntimeException("fetch bundle info failed"));
            }
        }
    }

    /**
     * 获取远程的Bundle-Info
     *
     * @param key clientKey
     * @return Bundle-Info实例
     */
    public static BundleInfo readRemoteBundleInfo(String key) {
        BundleInfo info = null;
        if (!TextUtils.isEmpty(key)) {
            IToggle newToggle = Apollo.getToggle(key);
            if (newToggle != null && newToggle.allow()) {
                IExperiment mExperiment = newToggle.getExperiment();
                if (mExperiment != null) {
                    info = new BundleInfo();
                    int forceMode = mExperiment.getParam("force_mode", 0);
                    info.forceMode = (forceMode == 1);
                    info.bundleName = mExperiment.getParam("bundle_name", "");
                    info.bundleUrl = mExperiment.getParam("bundle_url", "");
                    info.bundleSign = mExperiment.getParam("bundle_sign", "");
                    info.version = mExperiment.getParam("version", "");
                }
            }
        }
        return info;
    }

    /**
     * 获取拉Bundle的描述清单
     *
     * @param xKey Xkey
     * @return 描述清单
     */
    public static Map<String, String> fetchManifest(String xKey) {
        Map<String, String> map = null;
        String manifest = null;
        IToggle mToggle = Apollo.getToggle(xKey);
        if (mToggle != null && mToggle.allow()) {
            IExperiment mExperiment = mToggle.getExperiment();
            if (mExperiment != null) {
                manifest = mExperiment.getParam("manifest", "");
                LogUtil.d(TAG, "fetchJsBundleManifest, manifest = " + manifest);
            }
        }

        if (!TextUtils.isEmpty(manifest)) {
            Gson gson = new Gson();
            try {
                map = gson.fromJson(manifest, new TypeToken<HashMap<String, String>>() {
                }.getType());
                LogUtil.d(TAG, "fetchJsBundleManifest, map = " + map);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Falls back to "" when FilesUtil yields no directory. Every bundle path is built by appending
     * "/" and a name to this value.
     */
    public static String getBundleRootDir(Context context) {
        File rootDir = FilesUtil.getStorageDir(context, BUNDLE_DIR_NAME);
        return (rootDir != null) ? rootDir.getAbsolutePath() : "";
    }

    /**
     * Storage directory with no sub-name. writeBundleZip places the temporary "<name>.zip" here,
     * outside the bundle root.
     */
    public static String getAppDirPath(Context context) {
        File rootDir = FilesUtil.getStorageDir(context, null);
        return (rootDir != null) ? rootDir.getAbsolutePath() : "";
    }

    /**
     * 是否有新Bundle需要下载更新
     *
     * @param context    Context
     * @param bundleInfo Bundle-Info实例
     * @return true:有更新；false:没有更新
     */
    public static boolean hasNewBundle(Context context, BundleInfo bundleInfo) {
        LogUtil.d(TAG, "hasNewJsBundle: 1");
        boolean needUpdate = false;
        if (bundleInfo != null) {
            LogUtil.d(TAG, "hasNewJsBundle: 3");
            if (bundleExists(context, bundleInfo.bundleName)) {
                LogUtil.d(TAG, "hasNewJsBundle: 5");

                if (!isVersionUpToDate(context, bundleInfo)) {
                    // 本地没有或者不是最新
                    LogUtil.d(TAG, "hasNewJsBundle: 6");
                    needUpdate = true;
                } else {
                    LogUtil.d(TAG, "hasNewJsBundle: 7");
                    if (!isSameSign(context, bundleInfo)) {
                        LogUtil.d(TAG, "hasNewJsBundle: 8");
                        // 清理本地
                        deleteBundle(context, bundleInfo.bundleName);
                        needUpdate = true;
                    } else {
                        LogUtil.d(TAG, "hasNewJsBundle: 9");
                        // 不需要下载
                    }
                }
            } else {
                LogUtil.d(TAG, "hasNewJsBundle: 4");
                // 本地没有下载过
                needUpdate = true;
            }
        } else {
            LogUtil.d(TAG, "hasNewJsBundle: 2");
        }
        return needUpdate;
    }

    /**
     * 检测本地是否存在
     *
     * @param context  Context
     * @param bundleName Bundle名称
     * @return true:存在；false:不存在
     */
    public static boolean bundleExists(Context context, String bundleName) {
        String outDir = getBundleRootDir(context) + "/" + bundleName;
        File file = new File(outDir);
        return file.exists();
    }

    /**
     * 读取内置的JS
     *
     * @param context         Context
     * @param name            Bundle名称
     * @param assetsBundleDir 存放路径
     * @return JS内容
     */
    public static String readAssetsJs(Context context, String name, String assetsBundleDir) {
        if (TextUtils.isEmpty(assetsBundleDir)) {
            return null;
        }
        String jsPath = null;
        try {
            String dir = assetsBundleDir + "/" + name;
            String[] files = context.getAssets().list(dir);
            if (files != null) {
                for (String file : files) {
                    if (file.endsWith(".js")) {
                        jsPath = dir + "/" + file;
                        break;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(jsPath)) {
            return null;
        }
        return FilesUtil.readAssetFile(context, jsPath);
    }

    /**
     * 读取本地下载的JS
     *
     * @param context  Context
     * @param bundleName Bundle名称
     * @return JS的内容
     */
    public static String readLocalJs(Context context, String bundleName) {
        String outDir = getBundleRootDir(context) + "/" + bundleName;
        String jsPath = null;
        File dir = new File(outDir);
        // File.list returns null when the folder is missing or is not a directory, so this one
        // check covers both cases.
        String[] files = dir.list();
        if (files == null) {
            return null;
        }
        for (String file : files) {
            if (file.endsWith(".js")) {
                jsPath = outDir + "/" + file;
                break;
            }
        }
        if (TextUtils.isEmpty(jsPath)) {
            return null;
        }
        return FilesUtil.readFile(jsPath);
    }

    /**
     * 下载更新
     *
     * @param context    Context
     * @param bundleInfo Bundle-Info实例
     * @param callback 下载回调
     */
    public static void downloadBundle(final Context context, final BundleInfo bundleInfo,
                                      final OnSingleDownloadCallback callback) {
        HttpMgr httpMgr = new HttpMgr();
        httpMgr.download(bundleInfo.bundleUrl, new DownloadCallback() {
            @Override
            public void onSuccess(byte[] bytes) {
                String base64 = EncryptUtils.md5ToString(bytes);
                LogUtil.d(TAG, "loadServerJs, md5 = " + base64);
                // 下载内容的MD5需与bundleSign一致才保存
                if (!TextUtils.isEmpty(bundleInfo.bundleSign)
                    && bundleInfo.bundleSign.toUpperCase().equals(base64)) {
                    boolean saved;
                    // Clearing first means files left from an older version cannot mix with the
                    // new ones. Writing info only after the folder exists keeps version checks
                    // from trusting a failed unpack.
                    synchronized (getLock()) {
                        // 清理当前的
                        clearBundle(context, bundleInfo.bundleName);
                        saveBundleZip(context, bundleInfo, bytes);
                        // writeBundleZip removes the bundle directory when unzipping fails
                        saved = bundleExists(context, bundleInfo.bundleName);
                        if (saved) {
                            saveBundleInfo(context, bundleInfo);
                        }
                    }
                    // Callbacks run after the lock is released, so a callback that starts another
                    // download does not run while this one still holds LOCK.
                    if (callback != null) {
                        if (saved) {
                            callback.onSuccess(bundleInfo);
                        } else {
                            callback.onError(new RuntimeException("unzip bundle failed"));
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onError(new RuntimeException("download bundle failed"));
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e);
                }
            }
        });
    }

    /**
     * The bytes are written as appDir/<name>.zip and unpacked into root/<name>, then the zip is
     * deleted. An invalid name returns before anything is written, which leaves the folder
     * missing, and downloadBundle then reports an unzip failure.
     */
    public static synchronized void writeBundleZip(Context context, BundleInfo mBundleInfo, byte[] bytes) {
        String appDirPath = getAppDirPath(context);
        String outZip = appDirPath + "/" + mBundleInfo.bundleName + ".zip";
        String rootDir = getBundleRootDir(context);
        String outDir = rootDir + "/" + mBundleInfo.bundleName;
        if (!isInsideDir(appDirPath, outZip) || !isInsideDir(rootDir, outDir)) {
            LogUtil.d(TAG, "writeBundleZip, invalid bundle name: " + mBundleInfo.bundleName);
            return;
        }
        FilesUtil.writeBytes(outZip,
                        bytes);
        File file = new File(outDir);
        if(!file.exists()) {
            // The target folder is created before unzipping, so the unpack writes into an existing
            // directory.
            file.mkdirs();
        }
        // unzip
        try {
            ZipUtils.unzipFile(outZip, outDir);
            // delete zip
            FilesUtil.delete(outZip);
        } catch (IOException e) {
            e.printStackTrace();
            // drop the partly unpacked bundle directory
            FilesUtil.delete(outDir);
        }
    }

    /**
     * 写入Bundle-Info实例信息到本地
     *
     * @param context    Context
     * @param bundleInfo Bundle-Info实例
     */
    public static synchronized void writeBundleInfo(Context context, BundleInfo bundleInfo) {
        String rootDir = getBundleRootDir(context);
        String outDir = rootDir + "/" + bundleInfo.bundleName;
        if (!isInsideDir(rootDir, outDir)) {
            LogUtil.d(TAG, "writeBundleInfo, invalid bundle name: " + bundleInfo.bundleName);
            return;
        }
        String infoPath = outDir + "/info";
        String infoStr = null;
        try {
            infoStr = new Gson().toJson(bundleInfo);
            FilesUtil.writeString(infoPath, infoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context         Context
     * @param name            Bundle名称
     * @param assetsBundleDir 内置JS存放路径
     * @return 内置JS的版本
     */
    public static String readAssetsVersion(Context context, String name, String assetsBundleDir) {
        if (TextUtils.isEmpty(assetsBundleDir)) {
            return null;
        }
        String version = null;
        try {
            String dir = assetsBundleDir + "/" + name;
            String[] files = context.getAssets().list(dir);
            if (files != null) {
                for (String file : files) {
                    if (file.endsWith(".js")) {
                        int i = file.lastIndexOf("_");
                        int j = file.lastIndexOf(".js");
                        version = file.substring(i + 1, j);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "readAssetsBundleVersion, version: " + version);
        return version;
    }

    /**
     * With no assets dir, a stored non-empty version returns the downloaded script with its stored
     * info. Otherwise the result holds only the local script, which may be null.
     */
    public static BundleInfo readJsBundleDefault(Context context, String bundleName) {
        return readJsBundle(context, bundleName, null);
    }

}
