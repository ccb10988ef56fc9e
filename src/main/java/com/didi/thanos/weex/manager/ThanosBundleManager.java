/*
 * Keeps an in-memory registry of module bundles, indexed both by module name and by URL key, built
 * from "info.conf" files in per-module directories under the cache path plus the built-in asset
 * bundles. getBundleUrlByUrl is the main entry point. It drops non-thanos URLs, looks up the
 * matching bundle entry, and then picks one source: a signed thanos_js override, the remote update
 * path, a local page or module cache, or a built-in bundle. It starts background downloads when a
 * cache is missing or stale. Listeners registered before loading finishes are held until
 * notifyCompleteOnce posts onComplete on the main thread, and notifyUpdate reaches them only after
 * that.
 */
package com.didi.thanos.weex.manager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.didi.crossplatform.track.PTracker;
import com.didi.crossplatform.track.model.EngineItem;
import com.didi.crossplatform.track.model.TrackConfig;
import com.didi.onehybrid.util.MD5Util;
import com.didi.thanos.weex.debug.DebugSwitch;
import com.didi.thanos.weex.model.ThanosBundle;
import com.didi.thanos.weex.util.FileUtils;
import com.didi.thanos.weex.util.LogUtil;
import com.didi.thanos.weex.util.PathUtils;
import com.didi.thanos.weex.util.ThanosOmegaReporter;
import com.didi.thanos.weex.util.UriUtil;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.bridge.WXBridgeManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThanosBundleManager {

    /**
     * Maps a URL key to the bundle that declares it, so several keys can point at one bundle, one
     * per urlList entry. parseModuleFromDir stores the raw remotePath, while lookups use
     * UriUtil.getKey of the page URL, so a lookup hits only when the two strings are equal.
     */
    private static ConcurrentHashMap<String, ThanosBundle> sUrlToBundleMap = new ConcurrentHashMap<>();//key->bundle
    /**
     * Maps a module name to its bundle; getBundles hands out this map itself, so changes made
     * through it change the registry.
     */
    private static ConcurrentHashMap<String, ThanosBundle> sCodeToBundleMap = new ConcurrentHashMap<>();//key->bundle
    /**
     * Set by notifyCompleteOnce and never reset in this class; it gates notifyUpdate and makes
     * registerLoadListener answer at once.
     */
    private static boolean sIsCompleted;
    /**
     * Listeners queued before the first completion; they stay in the list afterwards, so
     * notifyUpdate keeps reaching them until removeLoadListener.
     */
    private static final List<ILoadListener> sLoadListeners = new ArrayList<>();
    /**
     * Every listener callback is posted through this main-looper handler, so listeners run on the
     * UI thread whichever thread notifies.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ThanosBundleManager() {
    }

    /**
     * 添加bundle到配置中
     */
    public static void addBundleToCodeMap(String key, ThanosBundle thanosBundle) {
        // Null bundles and empty keys are dropped silently; a repeated key replaces the earlier
        // bundle.
        if (thanosBundle == null || TextUtils.isEmpty(key)) {
            return;
        }
        sCodeToBundleMap.put(key, thanosBundle);
    }

    /**
     * 添加bundle url到配置中
     */
    public static void addBundleToUrlMap(String remotePath, ThanosBundle thanosBundle) {
        if (thanosBundle == null || TextUtils.isEmpty(remotePath)) {
            return;
        }
        sUrlToBundleMap.put(remotePath, thanosBundle);
    }

    /**
     * Rebuilds the expected key as the MD5 of module_code, thanos_js, bundle_version and
     * signature, joined in that order with a fixed suffix, and compares it case-insensitively with
     * secure_key. A missing parameter is joined as the text "null". A missing secure_key gives
     * false, because equalsIgnoreCase(null) is false.
     */
    private static boolean checkSecureKey(HashMap<String, String> paramMap) {
        String secureKeyParam = paramMap.get("secure_key");
        String originSecureKey = paramMap.get("module_code")
                + paramMap.get("thanos_js")
                + paramMap.get("bundle_version")
                + paramMap.get("signature")
                + "SECURE_KEY_SALT_PLACEHOLDER";
        originSecureKey = MD5Util.getMD5(originSecureKey);
        LogUtil.log("secureKeyParam: " + secureKeyParam);
        LogUtil.log("originSecureKey: " + originSecureKey);
        return originSecureKey.equalsIgnoreCase(secureKeyParam);
    }

    /**
     * 根据bundle code获取bundle信息
     *
     * @param code 这里的code是模块的bundle code
     */
    public static ThanosBundle getBundleByCode(String code) {
        return sCodeToBundleMap.get(code);
    }

    public static ThanosBundle getBundleByOriginUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            return null;
        }
        return getBundleByOriginUrlInner(originUrl);
    }

    private static ThanosBundle getBundleByOriginUrlInner(String originUrl) {
        // The lookup key is UriUtil.getKey of the URL, not the URL text itself.
        return sUrlToBundleMap.get(UriUtil.getKey(originUrl));
    }

    /**
     * 根据url获取目标bundle url
     */
    public static String getBundleUrlByUrl(String originUrl) {
        // Returns the bundle URL to render for a page URL, with "" as the failure result. Every
        // failure after the thanos check is also reported through trackPageEnterError.
        LogUtil.log("getBundleUrlByUrl:" + originUrl);

        if (TextUtils.isEmpty(originUrl)) {
            LogUtil.log("url is empty");
            return "";
        }

        Uri uri = Uri.parse(originUrl);
        if (!isThanosUrl(uri)) {
            LogUtil.log("not thanos url");
            return "";
        }

        // Gives up only when the JS framework is uninitialised and the re-init count is above 10;
        // with 10 or fewer attempts it carries on even while uninitialised.
        if (!WXEnvironment.JsFrameworkInit && WXBridgeManager.reInitCount > 10) {
            LogUtil.log("jsframework not init");
            trackPageEnterError(originUrl, "jsframework not init");
            return "";
        }

        try {
            String finalUrl;
            // A bundle hit is not enough: the bundle must also hold a BundleUrl for this URL, or
            // control falls through to the unmatched path.
            ThanosBundle bundleInfo = getBundleByOriginUrl(originUrl);
            if (bundleInfo != null) {
                ThanosBundle.BundleUrl bundleUrl = bundleInfo.getBundleByUrl(originUrl);
                if (bundleUrl != null) {
                    finalUrl = getMatchedBundleUrl(uri, bundleUrl, bundleInfo);
                    if (TextUtils.isEmpty(finalUrl)) {
                        trackPageEnterError(originUrl, "updatePath in config is empty");
                    }
                    // The preload runs on every mapped hit, even when finalUrl came back empty.
                    WXPreLoadManager.getInstance().preloadUrl(originUrl);
                    return finalUrl;
                }
            }

            // Unmapped URLs can still load through a signed thanos_js parameter, or through a
            // built-in bundle for the thanos scheme.
            finalUrl = getUnMatchedBundleUrl(uri);
            if (TextUtils.isEmpty(finalUrl)) {
                trackPageEnterError(originUrl, "not find mapping");
            }
            return finalUrl;
        } catch (Exception e) {
            LogUtil.log("getBundleUrlByUrl error", e);
            trackPageEnterError(originUrl, e.getMessage());
        }
        return "";
    }

    @NonNull
    public static Map<String, ThanosBundle> getBundles() {
        return sCodeToBundleMap;
    }

    public static File getConfigFileFromDir(File dir) {
        return new File(dir, "info.conf");
    }

    /**
     * Only the "thanos" scheme has a built-in fallback; a URL accepted through _thanos=1 on
     * another scheme gets "".
     */
    private static String getDefaultBundleUrl(Uri uri) {
        if ("thanos".equals(uri.getScheme())) {
            String url = ThanosBuiltInBundleManager.getBuildinFromOriginUrl(uri.toString());
            LogUtil.log("use built-in bundle url: " + url);
            return url;
        }
        LogUtil.log("get empty bundle url");
        return "";
    }

    private static String getMatchedBundleUrl(Uri uri, ThanosBundle.BundleUrl bundleUrl, ThanosBundle bundle) {
        LogUtil.log("hit mapping table");
        // Configured params go in first and the URL's query params second, so a query value
        // overrides a configured one with the same name. For example, config thanos_js=a with
        // query thanos_js=b gives b.
        HashMap<String, String> paramMap = new HashMap<>();
        if (bundleUrl.getParams() != null) {
            paramMap.putAll(bundleUrl.getParams());
        }
        paramMap.putAll(UriUtil.getQueryMap(uri));
        LogUtil.log("show all params: " + paramMap);

        String thanosJs;
        String signature;
        String remotePath;
        String localPath;

        String thanosParam = paramMap.get("_thanos");
        thanosJs = paramMap.get("thanos_js");
        signature = paramMap.get("signature");
        remotePath = bundleUrl.getUpdatePath();
        localPath = bundleUrl.getLocalPath();

        // 配置了thanos_js且校验通过时，本地文件不存在或签名不一致则使用thanos_js
        if (!TextUtils.isEmpty(thanosJs) && checkSecureKey(paramMap)) {
            if (!FileUtils.isFileExists(localPath)
                    || !TextUtils.equals(signature, bundleUrl.getSignature())) {
                LogUtil.log("use thanos_js: " + thanosJs);
                return thanosJs;
            }
        }

        // cacheType comes from info.conf; a cache is used only when pageOffline for this URL is
        // also 1.
        int cacheType = bundle.getCacheType();

        // An empty updatePath means there is no remote source, so only a built-in bundle can serve
        // the page.
        if (!TextUtils.isEmpty(remotePath)) {
            // 1, 单页面缓存；2， 全量缓存
            if (DebugSwitch.remoteModeEnabled) {
                LogUtil.log("use remote path: " + remotePath);
                return remotePath;
            } else if (cacheType == 1 && bundleUrl.getPageOffline() == 1) {
                return getPageCacheUrl(bundleUrl);
            } else if (cacheType == 2 && bundleUrl.getPageOffline() == 1) {
                return getModuleCacheUrl(bundleUrl, bundle);
            }

            // Any other cacheType, or a pageOffline other than 1, loads straight from the update
            // path.
            LogUtil.log("use remote path: " + remotePath);
            return remotePath;
        } else {
            // 根据schema获取自带的bundle的path
            return getDefaultBundleUrl(uri);
        }
    }

    /**
     * Returns the local file if it exists, else the update path. Separately, it starts a download
     * of the module zip when a zip path is set and either the local file is missing or the saved
     * download version differs from thanosIdentifier. The URL is chosen before the download
     * starts, so this load never waits; a fresh zip only serves later loads.
     */
    private static String getModuleCacheUrl(final ThanosBundle.BundleUrl bundleUrl, final ThanosBundle thanosBundle) {
        final String localPath = bundleUrl.getLocalPath();
        String remotePath = bundleUrl.getUpdatePath();
        final String moduleName = thanosBundle.getModuleName();
        final String bundleVersion = thanosBundle.getThanosIdentifier();
        final String moduleUrl = bundleUrl.getRemotePath();
        final String moduleZipPath = thanosBundle.getModuleZipPath();

        // Without a module name there is no saved version or temp dir to use, so the update path
        // is returned and nothing is downloaded.
        if (TextUtils.isEmpty(moduleName)) {
            return remotePath;
        }

        String downloadVersion = ModuleDownloadSP.getDownloadVersion(moduleName);
        LogUtil.log("module cache localPath:" + localPath
                + ", download version:" + downloadVersion
                + ", bundle version:" + bundleVersion);
        boolean isFileExist = FileUtils.isFileExists(localPath);
        String url = localPath;
        if (!isFileExist) {
            url = remotePath;
        } else {
            LogUtil.log("use module cache file: " + localPath);
        }

        // Example: the local file exists, the saved version is "3" and the identifier is "4". The
        // local path is returned now, and the zip is downloaded to refresh it.
        if (!TextUtils.isEmpty(moduleZipPath)
                && (!isFileExist || !downloadVersion.equals(bundleVersion))) {
            // The temp dir is wiped first so leftovers from an earlier attempt are not mixed into
            // the unzip. If it cannot be deleted or recreated, the download is skipped and url is
            // still returned.
            final File tempDir = PathUtils.getModuleZipTempDir(moduleName);
            if (tempDir.exists()) {
                try {
                    FileUtils.deleteDirectory(tempDir);
                } catch (Exception e) {
                    return url;
                }
            }

            if (!tempDir.mkdirs()) {
                return url;
            }

            final File moduleZipFile = new File(tempDir, "module.zip");
            // One tracker per download, tagged with the module name and identifier, times the
            // download and unzip steps.
            final PTracker tracker = getTracker(moduleName, bundleVersion);

            DownloadManager.getInstance().execFileDownload(moduleZipPath, moduleZipFile, new DownloadManager.FileDownListener() {
                @Override
                public void onComplete() {
                    tracker.trackEnd(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, true, "");
                    // Takes the per-module write lock, so the unzip and copy exclude other holders
                    // of this module's lock; it is released at the end of onComplete.
                    ReentrantReadWriteLock.WriteLock fileLock = FileLockManager.getInstance().getFileLock(moduleName).writeLock();
                    fileLock.lock();

                    boolean isUnzipSuccess = false;
                    // The registry is read again after the download, since it may have changed
                    // meanwhile. The unzip runs only if the bundle for moduleUrl still has the
                    // requested identifier or no longer has a zip path; otherwise the zip is left
                    // in tempDir unused.
                    ThanosBundle bundleByOriginUrl = ThanosBundleManager.getBundleByOriginUrl(moduleUrl);
                    if (bundleByOriginUrl != null && (bundleByOriginUrl.getThanosIdentifier().equals(bundleVersion)
                            || TextUtils.isEmpty(bundleByOriginUrl.getModuleZipPath()))) {
                        try {
                            long fileLength = moduleZipFile.length();
                            ThanosOmegaReporter.trackDownloadModuleZip(thanosBundle, fileLength);
                            tracker.trackStart(EngineItem.CommonIndicator.UNZIP_BUNDLE);
                            isUnzipSuccess = FileUtils.unzip(moduleZipFile, tempDir);
                        } catch (Throwable throwable) {
                            LogUtil.log("module unzip failed", throwable);
                        }
                        if (isUnzipSuccess) {
                            tracker.trackEnd(EngineItem.CommonIndicator.UNZIP_BUNDLE, true, "");
                            try {
                                // Copies the unzipped files over the module's base dir and then
                                // saves the version, so later calls see matching versions and skip
                                // the download. If the copy throws, the version is not saved and
                                // the next call downloads again.
                                FileUtils.copyFiles(tempDir, thanosBundle.getBaseDir());
                                // 保存模块下载的版本
                                ModuleDownloadSP.saveDownloadVersion(thanosBundle.getModuleName(), thanosBundle.getThanosIdentifier());
                            } catch (Exception e) {
                                LogUtil.log("module copy files error", e);
                            }
                        } else {
                            tracker.trackEnd(EngineItem.CommonIndicator.UNZIP_BUNDLE, false, "");
                            try {
                                // A failed unzip empties the temp dir; the saved version stays
                                // stale, so a later call retries.
                                FileUtils.cleanDirectory(tempDir);
                            } catch (Exception e) {
                                // ignore
                            }
                        }
                    }

                    fileLock.unlock();
                }

                @Override
                public void onError(Exception e) {
                    // A failed download is only tracked. The saved version stays unchanged, so the
                    // next qualifying call starts another download.
                    tracker.trackEnd(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE, false, e.getMessage());
                }

                @Override
                public void onStart() {
                    tracker.trackStart(EngineItem.CommonIndicator.DOWNLOAD_BUNDLE);
                }

            });
        }

        return url;
    }

    private static String getPageCacheUrl(ThanosBundle.BundleUrl bundleUrl) {
        String localPath = bundleUrl.getLocalPath();
        String remotePath = bundleUrl.getUpdatePath();
        if (FileUtils.isFileExists(localPath)) {
            LogUtil.log("use page cache file: " + localPath);
            return "page://" + localPath;
        }
        DownloadManager.getInstance().execFileDownload(remotePath, new File(localPath), null);
        return remotePath;
    }

    private static PTracker getTracker(String moduleName, String bundleVersion) {
        // The engine name and version are fixed; every business and module id is the module name,
        // and both versions are the bundle identifier.
        TrackConfig config = new TrackConfig();
        config.engineVersion = "2.2.5.9";
        config.engineName = "Thanos";
        config.bizChannel = moduleName;
        config.bizName = moduleName;
        config.bizVersion = bundleVersion;
        config.moduleId = moduleName;
        config.moduleVersion = bundleVersion;
        return new PTracker(config);
    }

    private static String getUnMatchedBundleUrl(Uri uri) {
        // Stricter than the mapped path: _thanos=1 must be in the URL itself, even for
        // thanos-scheme URLs, and the key is checked against the query params alone, since no
        // configured params exist.
        LogUtil.log("cannot find bundle url from mapping table");
        try {
            String thanosJs;
            String thanosParam = uri.getQueryParameter("_thanos");
            thanosJs = uri.getQueryParameter("thanos_js");
            if ("1".equals(thanosParam)
                    && !TextUtils.isEmpty(thanosJs)
                    && checkSecureKey(UriUtil.getQueryMap(uri))) {
                LogUtil.log("use thanos_js: " + thanosJs);
                return thanosJs;
            }
        } catch (Exception e) {
            LogUtil.log("get parameters error", e);
        }

        return getDefaultBundleUrl(uri);
    }

    public static void init() {
        // Reads from disk only while the URL map is empty. If the loaded modules have empty
        // urlLists, the map stays empty and each call scans again, skipping modules already in the
        // code map.
        if (sUrlToBundleMap.isEmpty()) {
            loadLocalConfig();
        }
    }

    private static boolean isThanosUrl(@NonNull Uri uri) {
        // A thanos URL either has the "thanos" scheme or carries _thanos=1. getQueryParameter
        // throws on opaque URIs, and that case counts as not thanos.
        if ("thanos".equals(uri.getScheme())) {
            return true;
        }
        try {
            String thanosParam = uri.getQueryParameter("_thanos");
            return "1".equals(thanosParam);
        } catch (Exception e) {

        }
        return false;
    }

    private static void loadLocalConfig() {
        LogUtil.log("开始解析配置");
        // Each subdirectory of the cache path is parsed as one module. A directory is skipped when
        // its name is already a module-name key. A failing directory is logged and skipped, so one
        // bad config does not stop the others. Built-in assets are parsed after the disk.
        String cachePath = PathUtils.getCachePath(ThanosManager.getInstance().getContext());
        File file = new File(cachePath);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory() && !sCodeToBundleMap.containsKey(f.getName())) {
                        try {
                            parseModuleFromDir(f);
                        } catch (Exception e) {
                            LogUtil.log("解析错误:" + f.getAbsolutePath(), e);
                        }
                    }
                }
            }
        }

        LogUtil.log("开始解析assets里的配置");
        ThanosBuiltInBundleManager.parseBuiltinModuleFromAsset();
    }

    /**
     * 通知监听器初始化完成，仅通知一次
     */
    public static void notifyCompleteOnce() {
        // The flag is never reset, so later calls return at once; each queued listener gets
        // exactly one posted onComplete.
        if (sIsCompleted) {
            return;
        }
        sIsCompleted = true;

        for (final ILoadListener listener : sLoadListeners) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });

        }
    }

    public static void notifyUpdate(final String moduleName) {
        // Updates arriving before the first completion are dropped, not queued.
        if (!sIsCompleted) {
            return;
        }

        // 更新的时机，都等初始化后
        for (final ILoadListener listener : sLoadListeners) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onUpdate(moduleName);
                }
            });
        }
    }

    /**
     * 从目录里解析bundle
     */
    public static boolean parseModuleFromDir(File dir) throws Exception {
        // readConfigFromDir returns "" when info.conf is missing, and new JSONObject("") throws.
        // So a directory without a config fails with an exception rather than returning false.
        String configStr = readConfigFromDir(dir);
        LogUtil.log("ThanosBundleManager parseModuleFormDir configStr:" + configStr);
        JSONObject configObj = new JSONObject(configStr);

        ThanosBundle thanosBundle = new ThanosBundle();
        thanosBundle.setThanosIdentifier(configObj.optString("thanosIdentifier"));
        thanosBundle.setModuleName(configObj.optString("moduleName"));
        thanosBundle.setIsIncrement(configObj.optInt("isIncrement"));
        thanosBundle.setCacheType(configObj.optInt("cacheType"));
        thanosBundle.setModuleZipPath(configObj.optString("moduleZipPath"));
        thanosBundle.setAutoDowngrade(configObj.optInt("autoDowngrade"));
        // The base dir is where module zips are copied and what rollbackBundle deletes.
        thanosBundle.setBaseDir(dir);

        if (TextUtils.isEmpty(thanosBundle.getModuleName())) {
            LogUtil.log("ThanosBundleManager parseModuleFormDir module name is empty: " + dir.getAbsolutePath());
            return false;
        }

        // A missing urlList rejects the whole module before it enters either map.
        JSONArray urlArray = configObj.optJSONArray("urlList");
        if (urlArray == null) {
            LogUtil.log("ThanosBundleManager parseModuleFormDir urlList is illegal: " + dir.getAbsolutePath());
            return false;
        }
        int len = urlArray.length();
        for (int index = 0; index < len; index++) {
            JSONObject urlObj = urlArray.optJSONObject(index);
            if (urlObj == null) {
                continue;
            }

            String remotePath = urlObj.optString("remotePath");
            String localPath = urlObj.optString("localPath");
            String signature = urlObj.optString("signature");
            String updatePath = urlObj.optString("updatePath");
            int useOffline = urlObj.optInt("useOffline");
            int isShortLink = urlObj.optInt("isShortLink");

            // Entries without remotePath are skipped, because remotePath is the URL-map key.
            if (TextUtils.isEmpty(remotePath)) {
                continue;
            }

            // localPath is resolved against the module directory; an empty localPath resolves to
            // the directory itself.
            File localFile = new File(dir, localPath);

            ThanosBundle.BundleUrl bundleUrl = new ThanosBundle.BundleUrl();
            bundleUrl.setRemotePath(remotePath);
            bundleUrl.setLocalPath(localFile.getAbsolutePath());
            bundleUrl.setSignature(signature);
            bundleUrl.setUpdatePath(updatePath);
            bundleUrl.setUsesOffline(useOffline);
            bundleUrl.setIsShortLink(isShortLink);
            bundleUrl.setPageOffline(urlObj.optInt("pageOffline"));

            // Param values are read with optString, so numbers and booleans are stored as text.
            JSONObject paramObj = urlObj.optJSONObject("params");
            if (paramObj != null) {
                JSONArray names = paramObj.names();
                if (names != null && names.length() > 0) {
                    JSONArray namesArray = names;
                    for (int i = 0; i < namesArray.length(); i++) {
                        String key = namesArray.optString(i);
                        if (!TextUtils.isEmpty(key)) {
                            String value = paramObj.optString(key);
                            bundleUrl.addParams(key, value);
                        }
                    }
                }
            }
            thanosBundle.addBundleUrl(remotePath, bundleUrl);
            // A URL already claimed by another module is overwritten by the module parsed last.
            addBundleToUrlMap(remotePath, thanosBundle);
        }

        // The code map is keyed by the moduleName from the config, not by the directory name.
        addBundleToCodeMap(thanosBundle.getModuleName(), thanosBundle);

        return true;
    }

    public static String readConfigFromDir(File dir) throws IOException {
        // Missing config yields "" rather than an exception; IO errors from reading an existing
        // file propagate.
        File configFile = new File(dir, "info.conf");
        if (!configFile.exists()) {
            LogUtil.log("ThanosBundleManager parseModuleFormDir configFile is not exist: " + configFile.getAbsolutePath());
            return "";
        }

        return FileUtils.readFile(configFile);
    }

    /**
     * 注册加载监听器
     */
    public static void registerLoadListener(final ILoadListener listener) {
        if (listener == null) {
            return;
        }

        // If bundles are already loaded or completion has happened, onComplete is posted at once
        // and the listener is not stored. Such a listener therefore receives no later notifyUpdate
        // calls.
        if (!sUrlToBundleMap.isEmpty() || sIsCompleted) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });
        } else {
            sLoadListeners.add(listener);
        }
    }

    /**
     * 从code Map里移除bundle配置
     */
    public static void removeBundleFromCodeMap(String code, boolean deleteFile) throws IOException {
        if (TextUtils.isEmpty(code)) {
            return;
        }
        // Removes the code entry, then every URL key from the bundle's urlList. A deletion
        // IOException propagates only after both maps are updated.
        ThanosBundle bundle = sCodeToBundleMap.remove(code);
        if (bundle != null) {
            for (String key : bundle.getUrlList().keySet()) {
                removeBundleFromUrlMap(key);
            }
            if (deleteFile) {
                FileUtils.deleteDirectory(bundle.getBaseDir());
            }
        }
    }

    /**
     * 从url Map里移除bundle的url
     */
    private static void removeBundleFromUrlMap(String remotePath) {
        if (!TextUtils.isEmpty(remotePath)) {
            sUrlToBundleMap.remove(remotePath);
        }
    }

    public static boolean removeConfigFromDir(File dir) {
        File configFile = new File(dir, "info.conf");
        // Returns false when info.conf is missing or cannot be deleted.
        return configFile.delete();
    }

    /**
     * 移除监听器
     */
    public static void removeLoadListener(ILoadListener listener) {
        if (listener != null) {
            sLoadListeners.remove(listener);
        }
    }

    /**
     * Rollback drops the module from both maps and deletes its directory.
     */
    public static void rollbackBundle(String code) throws IOException {
        // 移除配置
        removeBundleFromCodeMap(code, true);
    }

    private static void trackPageEnterError(String url, String errorMsg) {
        // Reports the failed page entry with a null first argument and the "web" label.
        ThanosOmegaReporter.trackThanosEnter(null, url, "web", errorMsg);
    }
}
